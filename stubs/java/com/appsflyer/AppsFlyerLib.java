package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer tracking service, which is not rebuilt here: it logs the install
 * referrer and each event.
 */
public class AppsFlyerLib extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AppsFlyerLib", "onReceive referrer " + intent.getStringExtra("referrer"));
    }

    /**
     * Only logs here; AppsFlyer's library sends the event to its servers.
     */
    public static void sendTrackingWithEvent(Context context, String event, String value) {
        Log.i("AppsFlyerLib", "sendTrackingWithEvent(" + event + ", " + value + ")");
    }
}
