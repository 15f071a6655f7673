package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for MobileAppTracking's install receiver, which is not rebuilt here: it logs the
 * install referrer.
 */
public class Tracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tracker", "onReceive referrer " + intent.getStringExtra("referrer"));
    }
}
