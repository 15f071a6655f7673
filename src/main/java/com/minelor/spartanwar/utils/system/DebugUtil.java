/*
 * Static wrappers, one per android.util.Log level from verbose to error, each passing tag and
 * message straight through; one more method logs a Throwable at error level as its full stack
 * trace text.
 */
package com.minelor.spartanwar.utils.system;

import android.util.Log;

/**
 * The project's logging, over android.util.Log.
 */
public class DebugUtil {

    public static void LogVerbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void LogDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LogInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LogWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void LogErr(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogException(String tag, Throwable e) {
        // getStackTraceString turns the trace, with its causes, into one string, so it is logged
        // as a single message.
        Log.e(tag, Log.getStackTraceString(e));
    }
}
