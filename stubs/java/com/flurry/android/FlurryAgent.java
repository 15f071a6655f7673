package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics service, which is not rebuilt here: it logs each error.
 */
public final class FlurryAgent {

    /**
     * Only logs; Flurry reports errors remotely.
     */
    public static void onError(String errorId, String message, String errorClass) {
        Log.i("FlurryAgent", "onError(" + errorId + ", " + message + ", " + errorClass + ")");
    }
}
