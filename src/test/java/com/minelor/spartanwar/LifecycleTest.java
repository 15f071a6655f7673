/*
 * Drives GameActivity and GameApplication through pause, resume, back, destroy, a crash and
 * incoming broadcasts, and checks each result in the logs that the engine and the service shadows
 * write. Engine.await is used for work that arrives on the GL thread, and plain log reads after
 * idling are used for work on the main looper. Device facts come from Robolectric's qualifiers,
 * settings and system-service shadows, set before the activity starts so that its startup reads
 * them.
 */
package com.minelor.spartanwar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.minelor.rosandroid.R;
import com.minelor.signin.SignInService;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.common.LanguageUtils;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.socail.SoCailUtils;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.system.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * Kept so a test can move the same activity through later lifecycle steps.
     */
    private ActivityController<GameActivity> game;
    private GameActivity a;

    private void start() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        a = game.get();
    }

    /**
     * Every message is followed by a newline, so exact compares must include the trailing one.
     */
    private static String log(String tag) {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag))
            b.append(i.msg).append('\n');
        return b.toString();
    }

    @Test
    public void pauseAndResumeReachTheEngine() {
        start();
        game.pause();
        // inBackground changes as soon as pause returns, while the engine hears of it later on the
        // GL thread.
        assertTrue(a.inBackground);
        Engine.await("CommonUtils.callLuaOnPause() on GLThread");
        // Clearing means the resume call is matched only against what follows.
        ShadowLog.clear();
        game.resume();
        assertFalse(a.inBackground);
        Engine.await("CommonUtils.callLuaOnResume() on GLThread");
    }

    @Test
    public void backAsksTheEngineFirst() {
        start();
        // The property makes the engine answer true for this press; it is cleared in finally so
        // the second press gets false.
        System.setProperty("game.back.handled", "true");
        try {
            a.onBackPressed();
        } finally {
            System.clearProperty("game.back.handled");
        }
        Engine.await("CommonUtils.callLuaOnBackPressed() = true on GLThread");
        // A handled back leaves the activity running; an unhandled one finishes it.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        Engine.await("CommonUtils.callLuaOnBackPressed() = false on GLThread");
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyReleasesEveryPart() {
        start();
        // Two minutes of looper time run delayed work, such as the registration call checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(log("GCMRegistrar").contains("register("));
        // Teardown runs in the order Android uses.
        game.pause().stop().destroy();
        for (String p : new String[] { "CommonUtils", "AudioEngine", "ExtHttpConnection", "NetUtils",
                "NotificationUtils", "TextInput", "StoreUtils" })
            Engine.await(p + ".releaseJNI() on GLThread");
        // onDestroy must be the registrar's last log line.
        assertTrue(log("GCMRegistrar").endsWith("onDestroy\n"));
        // After destroy the stored state is cleared: no preferences and a zero screen width.
        assertNull(DataUtils.getPrefs());
        assertEquals(0, DeviceInfo.getScreenWidth());
    }

    /**
     * Thrown by the test's handler after it records; as an Error subclass, code that catches only
     * Exception lets it through.
     */
    private static final class Stop extends Error {
    }

    @Test
    public void crashIsLoggedKillsAndHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> got = new ArrayList<Throwable>();
        // Installed before onCreate, so it is the handler the application's own crash handler
        // hands the throwable on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            got.add(e);
            throw new Stop();
        });
        // Calling onCreate again installs the application's crash handler over the one set above.
        try {
            ((GameApplication) RuntimeEnvironment.getApplication()).onCreate();
            RuntimeException boom = new IllegalStateException("boom");
            // The worker's only job is to throw the prepared exception, so it dies uncaught.
            Thread t = new Thread(() -> {
                throw boom;
            }, "worker");
            t.start();
            // join waits until the handlers have run, since they run on the dying thread.
            t.join();
            // The very same throwable, exactly once, with nothing else.
            assertEquals(List.of(boom), got);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // The log must name the thread, then the exception line, then its first frame from
            // this test class.
            assertTrue(log("GameApplication").contains("thread: worker\nwith uncaught exception: "
                    + "java.lang.IllegalStateException: boom\n\tat com.minelor.spartanwar.LifecycleTest"));
        } finally {
            // Restored so later tests get the handler that was there before.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void installReferrerReachesEveryTracker() {
        Context c = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers.
        c.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(c.getPackageName())
                .putExtra("referrer", "utm_source=ad"));
        // Idling delivers the broadcast to the receivers.
        shadowOf(Looper.getMainLooper()).idle();
        // Each tracker must log the referrer exactly once.
        for (String t : new String[] { "Tracker", "IMAdTrackerReceiver", "AppsFlyerLib" })
            assertEquals("onReceive referrer utm_source=ad\n", log(t));
    }

    @Test
    public void eventsReachTheirServices() {
        start();
        // Called off the main thread, as the engine would call them.
        Engine.fromGlThread(() -> {
            CommonUtils.addFlurryError("E1", "msg", "Cls");
            CommonUtils.onTutorialFinished();
            CommonUtils.addUmengEvent("level", "5");
        });
        // A brief idle lets work posted to the main looper run before the logs are read.
        Engine.idleFor(10);
        assertEquals("onError(E1, msg, Cls)\n", log("FlurryAgent"));
        assertEquals("measureAction(Tutorial_end)\n", log("MobileAppTracker"));
        // umengEvents records the value under the event name.
        assertEquals("5", CommonUtils.umengEvents.get("level"));
    }

    /**
     * Runs call on its own thread and joins it; the empty log right after shows the service work
     * was posted to the main looper rather than done in the call, and the idle then runs it.
     */
    private static void viaUi(Runnable call, String expect) throws Exception {
        ShadowLog.clear();
        Thread t = new Thread(call);
        t.start();
        t.join();
        assertEquals("", log("SignInService"));
        Engine.idleFor(10);
        assertEquals(expect + "\n", log("SignInService"));
    }

    /**
     * One round per platform: a login while signed out reports false with empty fields, setAccount
     * makes the next login report id, name and token, and a logout ends the round.
     */
    private static void signIn(int p, Runnable in, Runnable out, String result) throws Exception {
        viaUi(in, "login(" + p + ") not signed in");
        Engine.await("SoCailUtils." + result + "(false, , , ) on GLThread");
        // Account id 7, name Ann and token tok; the engine call lists them in that order.
        SignInService.setAccount(p, "7", "Ann", "tok");
        viaUi(in, "login(" + p + ") signed in");
        Engine.await("SoCailUtils." + result + "(true, 7, Ann, tok) on GLThread");
        viaUi(out, "logout(" + p + ")");
    }

    @Test
    public void signInResultsReachTheEngine() throws Exception {
        start();
        signIn(SignInService.FACEBOOK, SoCailUtils::FaceBookLogin, SoCailUtils::CloseSession, "onFBLoginSucess");
        signIn(SignInService.GOOGLE_PLUS, SoCailUtils::GooglePlusLogin, SoCailUtils::GooglePlusLogout,
                "onGPLoginSucess");
    }

    /**
     * Builds a NetworkInfo of the given type that is connected or not.
     */
    private static NetworkInfo net(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        // Set before start so DeviceInfo reads this size when the activity comes up.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER42");
        ShadowBuild.setBrand("Br");
        ShadowBuild.setModel("Mo");
        ShadowBuild.setProduct("Pr");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("12:34:56:78:9a:bc");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 123456789L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        start();
        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals("com.minelor.rosandroid", CommonUtils.getBundleIdentifier());
        assertEquals("1C3B6894F59BDA7AEA517AE62657F13F", CommonUtils.getUDID());
        assertEquals("12:34:56:78:9a:bc", CommonUtils.getMacAddress());
        assertEquals(Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals("Br_Mo_Pr", CommonUtils.getDeviceVersion());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        assertEquals("en", CommonUtils.getDeviceLanguage());
        assertEquals(123456789L, CommonUtils.getDeviceAvailMemSize());
        // The first token of /proc/meminfo is the MemTotal label and the next is its size in kB,
        // hence the factor of 1024.
        Scanner s = new Scanner(new File("/proc/meminfo"));
        s.next();
        assertEquals(s.nextLong() * 1024, CommonUtils.getDeviceTotalMemSize());
        assertEquals(7, CommonUtils.getDragPixes());
        assertFalse(CommonUtils.isUsingReleaseKey());
        // Width scale is screen width over 1136 and height scale is screen height over 640: 1280
        // gives about 1.127 and 720 gives 1.125.
        assertEquals(1280 / 1136f, DeviceInfo.getWidthScale(), 1e-5);
        assertEquals(720 / 640f, DeviceInfo.getHeightScale(), 1e-5);
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
        // Run again after the qualifiers change, since DeviceInfo keeps what it read before.
        DeviceInfo.init();
        assertEquals(1f, DeviceInfo.getMinScale(), 0);
        assertEquals(1f, DeviceInfo.getMaxScale(), 0);

        ShadowConnectivityManager cm = shadowOf(DeviceInfo.getConnectManager());
        // Type 0 is mobile and 1 is Wi-Fi; with mobile up and Wi-Fi down the device is online but
        // not on Wi-Fi.
        cm.setNetworkInfo(0, net(0, true));
        cm.setNetworkInfo(1, net(1, false));
        assertArrayEquals(new int[] { 1, 0 }, new int[] { CommonUtils.isNetConnected(), CommonUtils.isReachableWifi() });
        cm.setNetworkInfo(0, net(0, false));
        cm.setNetworkInfo(1, net(1, true));
        // Wi-Fi alone counts for both.
        assertArrayEquals(new int[] { 1, 1 }, new int[] { CommonUtils.isNetConnected(), CommonUtils.isReachableWifi() });
        cm.setNetworkInfo(1, net(1, false));
        // With both down, both report 0.
        assertArrayEquals(new int[] { 0, 0 }, new int[] { CommonUtils.isNetConnected(), CommonUtils.isReachableWifi() });
    }

    @Test
    public void languageIsMappedAndStored() {
        start();
        // The engine's code ger is stored as de under KEY_USER_SET_LANGUAGE in sw2_config.
        CommonUtils.setLocale("ger");
        assertEquals("de", a.getSharedPreferences("sw2_config", 0).getString("KEY_USER_SET_LANGUAGE", null));
        assertEquals("de", DataUtils.getUserLanguage());
        // An unknown code falls back to en.
        CommonUtils.setLocale("xx");
        assertEquals("en", DataUtils.getUserLanguage());
        assertEquals(a.getString(R.string.language), LanguageUtils.getLanguageName("ZH"));
    }
}
