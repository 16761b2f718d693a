/*
 * Background poller that sleeps in 200 ms steps while the owner's busy flag is false, then posts a
 * DialogDismissRunnable to its uiHandler.
 */
package com.welsalio;

final class DismissWaitRunnable implements Runnable
{
	final BaseActivity owner;
	DismissWaitRunnable(BaseActivity activity)
	{
		owner = activity;
	}

	@Override
	public void run() {
		while ( !owner.busy )
		{
			try {
			    Thread.sleep(200);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		owner.uiHandler.post(new DialogDismissRunnable(this));
	}

}
