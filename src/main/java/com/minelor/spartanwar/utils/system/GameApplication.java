package com.minelor.spartanwar.utils.system;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.minelor.spartanwar.utils.common.CommonUtils;

/**
 * Installs itself as the process-wide handler for uncaught exceptions in onCreate.
 */
public class GameApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final boolean DEBUG = false;
    private static final String TAG = "GameApplication";
    private static final float HEAP_UTILIZATION = 0.7f;
    private static final long MIN_HEAP_SIZE = 64 * 1024 * 1024L;

    /**
     * Always false, so every uncaught exception takes the crash path.
     */
    private boolean isIgnoredException(Throwable throwable) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The handler that was the default before onCreate replaced it; crashes are handed on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the stack trace and kills the app. It then passes the exception to the handler
        // that was the default before onCreate and finally exits with status 10.
        if (!isIgnoredException(ex)) {
            DebugUtil.LogErr(TAG, String.format("Application crashed on thread: %s\nwith uncaught exception: %s",
                    thread.getName(), Log.getStackTraceString(ex)));

            CommonUtils.killApp();

            mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);

            System.exit(10);
        } else
            DebugUtil.LogWarn(TAG, String.format("Ignoring on thread: %s\n,exception: %s",
                    thread.getName(), Log.getStackTraceString(ex)));
    }
}
