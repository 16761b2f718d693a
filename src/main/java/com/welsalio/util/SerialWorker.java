package com.welsalio.util;

final class SerialWorker extends Thread
{
	final ImageLoader manager;

	SerialWorker(ImageLoader manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		// Runs waiting tasks one at a time on this thread, in the order they were added.
		for(int i = 0; i < this.manager.keys.size(); ++i)
		{
			String key = (String ) manager.keys.get(i);
			TaskState state = (TaskState ) this.manager.states.get(key);

			//ImageLoader에 등록된 작업이 아직 작업큐에서 대기중이면...
			//1: 작업Queue 대기중 (대기중이면서 서로 간의 순서가 존재)
			//2: 작업 수행중
			//3: 결과 처리를 handler에 post함
			if(null != state && 1 == state.state)
			{
				Task task = (Task) this.manager.tasks.get(key);
				if(null != task)
				{
					// State 2 keeps later workers from picking this task again. State 3 is set
					// right after posting, possibly before describe() has run.
					state.state = 2;
					state.result = task.compute();
					ImageLoader.handler.post(new ResultRunnable(this, task));
					state.state = 3;
				}
			}
		}
	}
}
