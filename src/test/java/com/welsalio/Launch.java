package com.welsalio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: runs the app from its launcher with the stand-ins and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        AppHost.backend();
        AppHost.social();
        // Stops when no new screen opens within 3000 ms. Each screen is printed once.
        for (Activity screen = AppHost.start(); screen != null; screen = AppHost.next(3000)) {
            System.out.println("screen: " + AppHost.describe(screen));
        }
    }
}
