/*
 * Runs on the Timer thread each second and does nothing while no tasks are registered. In serial
 * mode it starts one SerialWorker to walk keys in order; in parallel mode it starts one LoadThread
 * for each id currently in keys.
 */
package com.welsalio.util;

import java.util.TimerTask;

//Refresh Queue
final class PollTask extends TimerTask
{
	final ImageLoader manager;

	PollTask(ImageLoader manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		if(this.manager.tasks.size() <= 0) return;  
		
		if (this.manager.tasks.size() == 0) {
			return;
		}

		if (ImageLoader.mode == ExecutionMode.MODE_SERIAL) {
			SerialWorker worker = new SerialWorker(this.manager);
			worker.start();
		} else {
			if (ImageLoader.mode != ExecutionMode.MODE_PARALLEL)
				return;
			
			for (int i = 0; i < this.manager.keys.size(); ++i) {
				Object id = this.manager.keys.get(i);
				LoadThread worker = new LoadThread(this.manager, (String) id);
				worker.start();
			}
		}
	}
}
