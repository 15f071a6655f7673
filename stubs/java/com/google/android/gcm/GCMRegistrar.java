package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the push registrar, with the members that the game calls; the push service itself
 * can't be had here. Its state is kept on the device in the "gcm" preferences. A registration
 * request is logged but never answered, so the registration id stays "" unless a test's own
 * call gives one (onRegistered).
 */
public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    /** Checks the device; the stand-in accepts every device. */
    public static void checkDevice(Context context) {
        Log.i(TAG, "checkDevice");
    }

    /** The registration id, "" when none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        Log.i(TAG, "register(" + String.join(",", senderIds) + ")");
    }

    /** For tests only: the push service's answer to register. */
    public static void onRegistered(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    /** Whether the id is registered on the game's server. */
    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        Log.i(TAG, "setRegisteredOnServer(" + flag + ")");
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    /** Unregisters: the id is dropped. */
    public static void unregister(Context context) {
        Log.i(TAG, "unregister");
        // Clears the id and the server flag at once, unlike GCMRegistrar, which asks the push
        // service to unregister and clears the id only when the service answers.
        prefs(context).edit().remove("regId").remove("onServer").commit();
    }

    /** Releases what the registrar holds, on stop. */
    public static void onDestroy(Context context) {
        // Only logs; GCMRegistrar unregisters its retry receiver here.
        Log.i(TAG, "onDestroy");
    }
}
