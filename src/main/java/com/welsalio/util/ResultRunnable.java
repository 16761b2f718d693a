/*
 * Posted by SerialWorker to ImageLoader.handler; it calls describe on the finished task on that
 * handler's thread.
 */
package com.welsalio.util;

//handler의 thread에서 Task의 결과 처리를 실행함.
final class ResultRunnable implements Runnable
{
	final SerialWorker worker;
	private final Task task;

	ResultRunnable(SerialWorker worker, Task task)
	{
		this.worker = worker;
		this.task = task;
	}

	@Override
	public final void run()
	{
		this.task.describe();
	}
}
