package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobileAppTracking service, which is not rebuilt here: it logs each action.
 */
public class MobileAppTracker {

    /**
     * The context is ignored and no event is ever sent.
     */
    public MobileAppTracker(Context context) {
    }

    public void measureAction(String event) {
        Log.i("MobileAppTracker", "measureAction(" + event + ")");
    }

    public void measureAction(String event, double revenue, String currency) {
        Log.i("MobileAppTracker", "measureAction(" + event + ", " + revenue + ", " + currency + ")");
    }
}
