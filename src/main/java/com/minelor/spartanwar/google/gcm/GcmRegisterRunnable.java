/*
 * Delayed job posted by GCMUtils.scheduleRegistration; when it runs, it logs and starts GCM
 * registration with GameActivity.instance as the context.
 */
package com.minelor.spartanwar.google.gcm;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class GcmRegisterRunnable implements Runnable{

    @Override
    public void run() {

        DebugUtil.LogInfo("GCMUtils", "start to registerGCMService");
        GCMUtils.registerGcmService(GameActivity.instance);
    }
}
