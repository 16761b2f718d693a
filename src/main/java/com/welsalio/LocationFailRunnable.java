/*
 * Gives up on finding the user's location. Unless the activity is finishing or locationTimedOut is
 * already set, it stops the finder, marks loading done and shows a long failure toast.
 */
package com.welsalio;

import android.widget.Toast;

final class LocationFailRunnable implements Runnable
{
    final MyMapActivity activity;

    LocationFailRunnable(MyMapActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        if ((!this.activity.isFinishing()) && (!this.activity.locationTimedOut))
        {
            this.activity.stopLocationFinder();
            this.activity.markLoaded();
            Toast.makeText(this.activity, this.activity.getString(R.string.user_location_get_failded), Toast.LENGTH_LONG).show();
        }
    }
}
