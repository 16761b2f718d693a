/*
 * Stand-in for the GCM client library, which no registry serves: the intent service base that
 * GCMIntentService extends. It stores the registration id it is handed and dispatches
 * registration, unregistration, message and error intents to the subclass.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + senderIds[0]);
    }

    /** Registered with the given id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Unregistered from the given id. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** A pushed message. */
    protected abstract void onMessage(Intent intent);

    /** A registration error. */
    protected abstract void onError(String errorId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.store(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                GCMRegistrar.store(context, "");
                onUnregistered(context, unregistered);
            } else if (error != null) {
                // This stub passes every error straight to onError, unlike the GCM library, which
                // retries SERVICE_NOT_AVAILABLE with backoff first.
                onError(error);
            }
        } else if (RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        }
    }
}
