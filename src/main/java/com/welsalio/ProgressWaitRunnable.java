/*
 * Background loop started by showProgress. It checks loadingDone once a second and, once it is
 * set, sends message 0 to the activity's DismissHandler to close the spinner.
 */
package com.welsalio;

final class ProgressWaitRunnable implements Runnable
{
    final BaseMapActivity activity;

    ProgressWaitRunnable(BaseMapActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        while (!this.activity.loadingDone)
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        this.activity.handler.sendEmptyMessage(0);
    }
}
