/*
 * Stand-in for the GCM client library, which the app names by its obfuscated names and no
 * registry serves: the intent service base that GCMIntentService extends. It stores the
 * registration id it is handed and dispatches registration, unregistration, message and error
 * intents to the subclass.
 */
package com.google.a.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected a(String... senderIds) {
        super("GCMIntentService-" + senderIds[0]);
    }

    /** Registered with the given id. */
    protected abstract void a(Context context, String registrationId);

    /** Unregistered from the given id. */
    protected abstract void b(Context context, String registrationId);

    /** A pushed message. */
    protected abstract void a(Intent intent);

    /** A registration error. */
    protected abstract void a(String errorId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                c.store(context, registrationId);
                a(context, registrationId);
            } else if (unregistered != null) {
                c.store(context, "");
                b(context, unregistered);
            } else if (error != null) {
                a(error);
            }
        } else if (RECEIVE.equals(intent.getAction())) {
            a(intent);
        }
    }
}
