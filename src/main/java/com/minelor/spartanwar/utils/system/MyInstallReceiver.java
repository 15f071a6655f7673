/*
 * Forwards each received broadcast in turn to three tracking receivers, Tracker,
 * IMAdTrackerReceiver and AppsFlyerLib, passing each the same context and intent.
 */
package com.minelor.spartanwar.utils.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.inmobi.adtracker.androidsdk.IMAdTrackerReceiver;
import com.mobileapptracker.Tracker;

public class MyInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "MyInstallReceiver";
    private static final boolean DEBUG = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugUtil.LogVerbose(TAG, "MyInstallReceiver onReceive");

        try {
            new Tracker().onReceive(context, intent);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        // Unlike the other two, this call has no try block, so an exception here skips the
        // AppsFlyerLib step.
        new IMAdTrackerReceiver().onReceive(context, intent);

        try {
            new AppsFlyerLib().onReceive(context, intent);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
    }
}
