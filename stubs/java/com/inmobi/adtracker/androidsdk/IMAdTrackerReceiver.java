package com.inmobi.adtracker.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for InMobi's ad tracker, which is not rebuilt here: it logs the install referrer.
 */
public class IMAdTrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IMAdTrackerReceiver", "onReceive referrer " + intent.getStringExtra("referrer"));
    }
}
