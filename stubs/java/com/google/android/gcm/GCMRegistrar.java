/*
 * Stand-in for the GCM client library, which no registry serves: the registrar. Registering makes
 * a registration id on this device and delivers it to the app as a REGISTRATION broadcast, as the
 * push service would; the id the app stored is read back with getRegistrationId(context).
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    /** Registers for the given senders. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        // Only the first sender id is used; the library sends them all.
        intent.putExtra("registration_id", "APA91-" + senderIds[0] + "-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void store(Context context, String registrationId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
    }
}
