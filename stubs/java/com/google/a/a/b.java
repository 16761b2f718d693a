/*
 * Stand-in for the GCM client library, which the app names by its obfuscated names and no
 * registry serves: the broadcast receiver that hands c2dm intents on to the app's intent
 * service, whose class name the subclass gives.
 */
package com.google.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, a(context));
        context.startService(service);
    }

    /** The intent service's class name. */
    protected String a(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
