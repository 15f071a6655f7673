/*
 * Collects a one-time snapshot of the device, the app and its environment, and serves it through
 * static getters. init builds the single shared instance from GameActivity.instance. Its
 * constructor fetches the activity and connectivity managers, then initSelf fills the phone,
 * memory, screen, locale, package and storage-path fields in a fixed sequence. Every getter reads
 * that shared instance, so init must run before any of them. After purge the getters fail, except
 * the two screen-size getters, which return 0 when no instance exists.
 */
package com.minelor.spartanwar.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.network.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    private static final boolean DEBUG_APP_INFO = true;
    /**
     * DEBUG_MEM_INFO, DEBUG_PATH, DEBUG_PHONE_INFO and DEBUG_SYS_INFO each gate one init step;
     * when one is false, that step's fields keep their initial values.
     */
    private static final boolean DEBUG_MEM_INFO = true;
    private static final boolean DEBUG_PATH = true;
    private static final boolean DEBUG_PHONE_INFO = true;
    private static final boolean DEBUG_SYS_INFO = true;

    /**
     * This is the single shared instance; init creates it, purge clears it, and every static
     * getter dereferences it.
     */
    private static DeviceInfo mDeviceInfo = null;
    private String keyHash = "";

    public static final String APP_SUB_PATH = "/minelor/sw2_minelor/AppOriginalData";
    public static final String DOC_SUB_PATH = "/minelor/sw2_minelor/Documents";

    private ActivityManager activityManager = null;
    private ConnectivityManager connectManager = null;

    private int screenWidth;
    private int screenHeight;
    /**
     * These are the design-stage size in pixels; initScreenInfo replaces these defaults with one
     * of three presets chosen from the screen's aspect ratio.
     */
    private float STAGE_WIDTH = 960;
    private float STAGE_HEIGHT = 640;
    private String osVersion = "";
    private String deviceVersion = "";
    private long cpuMaxFreq = 0;

    private String macAddress = "";
    private String androidId = "";
    private String udid = "";
    private String deviceId = "";
    private long totalMem = 0;
    private int heapSize = 0;
    private long availMem = 0;
    private long threshold = 0;

    /**
     * Each is the screen size divided by the stage size on one axis, and stays 1 until
     * initScreenInfo runs.
     */
    private float heightScale = 1;
    private float widthScale = 1;

    private String language = null;
    private String country = null;
    private String timeZone = null;

    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;
    private String appName = "";

    private String docPath = null;
    private String appPath = null;
    private String homePath = null;
    private String tempPath = null;

    public static void init() {
        // Calling init again replaces any earlier instance, rerunning every probe and the
        // directory creation.
        mDeviceInfo = new DeviceInfo(GameActivity.instance);
    }

    public static void purge() {
        if (mDeviceInfo != null) {
            // Once the reference is dropped, every getter except getScreenWidth and
            // getScreenHeight throws NullPointerException until init runs again.
            mDeviceInfo.activityManager = null;
            mDeviceInfo = null;
        }
    }

    public DeviceInfo(Activity activity) {
        // The managers are fetched before initSelf because initMemInfo queries activityManager;
        // the helper methods read GameActivity.instance rather than this activity.
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        connectManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        initSelf();
    }

    private void ensurePathExists(String path) {
        try {
            File dir = new File(path);
            // mkdirs also creates missing parents and simply returns false when the directory
            // already exists, so an existing path is harmless; only exceptions are logged.
            dir.mkdirs();
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
    }

    public static ActivityManager getActivityManager() {
        return mDeviceInfo.activityManager;
    }

    public static String getAndroidId() {
        return mDeviceInfo.androidId;
    }

    public static String getAppName() {
        return mDeviceInfo.appName;
    }

    public static String getAppPath() {
        return mDeviceInfo.appPath;
    }

    public static long getAvailMem() {
        return mDeviceInfo.availMem;
    }

    public static ConnectivityManager getConnectManager() {
        return mDeviceInfo.connectManager;
    }

    public static String getCountry() {
        return mDeviceInfo.country;
    }

    public static long getCpuMaxFreq() {
        return mDeviceInfo.cpuMaxFreq;
    }

    private long getCpuMaxFrequence() {
        String result = "";
        InputStream is = null;
        try {
            // Runs cat on cpu0's cpuinfo_max_freq and reads the output in 24-byte chunks; an
            // IOException resets the text to empty, so the method returns 0.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            while (is.read(re) != -1) {
                result += new String(re);
            }
            is.close();
        } catch (IOException e) {
            DebugUtil.LogException(TAG, e);
            result = "";
        }

        if (result.equals("")) return 0;

        long returnResult = 0;
        try {
            // trim strips the trailing newline and padding before parsing; text that cannot be
            // parsed is logged and leaves the result at 0.
            returnResult = Long.valueOf(result.trim());
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        return returnResult;
    }

    private String getDeviceID() {
        TelephonyManager tm = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String szDevId = tm.getDeviceId();

        // A null device ID becomes an empty string, so callers never see null.
        if (szDevId == null) {
            szDevId = "";
        }

        DebugUtil.LogDebug(TAG, "DeviceID: " + szDevId);
        return szDevId;
    }

    public static String getDeviceId() {
        return mDeviceInfo.deviceId;
    }

    public static String getDeviceVersion() {
        return mDeviceInfo.deviceVersion;
    }

    public static String getDocPath() {
        return mDeviceInfo.docPath;
    }

    public static int getHeapSize() {
        return mDeviceInfo.heapSize;
    }

    public static float getHeightScale() {
        return mDeviceInfo.heightScale;
    }

    public static String getHomePath() {
        return mDeviceInfo.homePath;
    }

    public static String getKeyHash() {
        return mDeviceInfo.keyHash;
    }

    public static String getLanguage() {
        return mDeviceInfo.language;
    }

    public static String getMacAddress() {
        return mDeviceInfo.macAddress;
    }

    private String getMac_Address() {
        String Mac_Address = "";
        //  Querying WiFi details
        WifiManager wcManager = (WifiManager) GameActivity.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wcManager.getConnectionInfo();
        // Returns an empty string when there is no connection info or the connection info reports
        // no MAC address.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null)
            Mac_Address = wifiInfo.getMacAddress();
        else
            DebugUtil.LogDebug(TAG, String.format("wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s",
                    wifiInfo == null, wifiInfo == null || wifiInfo.getMacAddress() == null));
        return Mac_Address;
    }

    public static float getMaxScale() {
        // With widthScale 1.690 and heightScale 1.6875 this returns 1.690, while getMinScale
        // returns 1.6875.
        return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.widthScale : mDeviceInfo.heightScale;
    }

    public static float getMinScale() {
        return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.heightScale : mDeviceInfo.widthScale;
    }

    public static String getOsVersion() {
        return mDeviceInfo.osVersion;
    }

    public static String getPackageName() {
        return mDeviceInfo.packageName;
    }

    public static int getScreenHeight() {
        // Unlike the other getters, the two screen-size getters tolerate a missing instance and
        // return 0.
        if (mDeviceInfo != null)
            return mDeviceInfo.screenHeight;
        else
            return 0;
    }

    public static int getScreenWidth() {
        if (mDeviceInfo != null)
            return mDeviceInfo.screenWidth;
        else
            return 0;
    }

    public static String getTempPath() {
        return mDeviceInfo.tempPath;
    }

    public static long getThreshold() {
        return mDeviceInfo.threshold;
    }

    public static String getTimeZone() {
        return mDeviceInfo.timeZone;
    }

    public static long getTotalMem() {
        return mDeviceInfo.totalMem;
    }

    private long getTotalMemory() {
        long totalMemory = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            // Only the first line of /proc/meminfo is parsed. For example, "MemTotal:  2048000 kB"
            // becomes "2048000 kB" after the colon and trim, then 2048000 before " kB". The value
            // is in kB, and an IOException leaves 0.
            String line = reader.readLine();
            line = line.substring(line.indexOf(":") + 1);
            line = line.trim();
            totalMemory = Long.valueOf(line.substring(0, line.indexOf(" kB")));
            reader.close();
        } catch (IOException e) {
            DebugUtil.LogException(TAG, e);
        }
        return totalMemory;
    }

    private String getUDID() {
        // Besides returning the UDID, this stores the Android ID in the androidId field, which
        // getAndroidId serves later.
        androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        DebugUtil.LogDebug(TAG, String.format("AndroidID: %s", androidId));

        String serial = "";
        // Build.SERIAL is read by reflection only above API level 8; if that fails, serial stays
        // empty and the hash covers the Android ID alone.
        if (Build.VERSION.SDK_INT > 8) {
            try {
                serial = (Build.class.getField("SERIAL").get(null)).toString();
                DebugUtil.LogDebug(TAG, "Serial: " + serial);
            } catch (Exception e) {
                DebugUtil.LogException(TAG, e);
            }
        }
        // The UDID is the MD5 of the Android ID followed by the serial, so it changes if either
        // value changes.
        return NetUtils.md5Encode(androidId + serial);
    }

    public static String getUdid() {
        return mDeviceInfo.udid;
    }

    public static int getVersionCode() {
        return mDeviceInfo.versionCode;
    }

    public static String getVersionName() {
        return mDeviceInfo.versionName;
    }

    public static float getWidthScale() {
        return mDeviceInfo.widthScale;
    }

    private void initAppInfo() {
        appName = GameActivity.instance.getString(R.string.app_name);
        packageName = GameActivity.instance.getPackageName();
        PackageManager pm = GameActivity.instance.getPackageManager();
        try {
            // GET_SIGNATURES makes packageInfo.signatures available for the key hash below.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            // Each signing certificate is SHA-1 digested, its digest bytes decoded as UTF-8 text
            // and then MD5-encoded. With several signatures the last hash is kept, and keyHash
            // stays empty if the lookup throws.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                String cert = new String(md.digest(), "UTF-8");
                keyHash = NetUtils.md5Encode(cert);
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.LogException(TAG, e);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
        DebugUtil.LogVerbose(TAG, String.format("VersionName: %s, versionCode: %d", versionName, versionCode));
        DebugUtil.LogVerbose(TAG, String.format("KEY Hash: %s", keyHash));
    }

    private void initMemInfo() {
        if (DEBUG_MEM_INFO) {
            // getTotalMemory yields kB, so multiplying by 1024 gives bytes; for example, 2048000
            // kB becomes 2097152000. heapSize comes from getMemoryClass and is logged in
            // megabytes.
            totalMem = getTotalMemory() * 1024;
            heapSize = activityManager.getMemoryClass();
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            availMem = mi.availMem;
            threshold = mi.threshold;
            DebugUtil.LogVerbose(TAG, String.format("Total memory: %s", DataUtils.formatSize(totalMem)));
            DebugUtil.LogVerbose(TAG, String.format("Heapsize per app: %dMB", heapSize));
            DebugUtil.LogVerbose(TAG, String.format("Current available memory: %s", DataUtils.formatSize(availMem)));
            DebugUtil.LogVerbose(TAG, String.format("Threshold of available memory: %s", DataUtils.formatSize(threshold)));
            DebugUtil.LogVerbose(TAG, "Is current state low memory: " + mi.lowMemory);
        }
    }

    private void initPaths() {
        if (DEBUG_PATH) {
            File sdcard = Environment.getExternalStorageDirectory();
            // appPath and docPath sit under external storage, while homePath and tempPath are the
            // app's private files and cache directories; all four are created if missing.
            appPath = sdcard.getAbsolutePath() + APP_SUB_PATH;
            docPath = sdcard.getAbsolutePath() + DOC_SUB_PATH;
            homePath = GameActivity.instance.getFilesDir().getAbsolutePath();
            tempPath = GameActivity.instance.getCacheDir().getAbsolutePath();

            ensurePathExists(appPath);
            ensurePathExists(docPath);
            ensurePathExists(homePath);
            ensurePathExists(tempPath);

            DebugUtil.LogInfo(TAG, String.format("appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s",
                    appPath, docPath, homePath, tempPath));
        }
    }

    private void initPhoneInfo() {
        if (DEBUG_PHONE_INFO) {
            osVersion = Build.VERSION.RELEASE;
            // deviceVersion joins brand, model and product with underscores.
            deviceVersion = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
            cpuMaxFreq = getCpuMaxFrequence();
            macAddress = getMac_Address();
            // getUDID runs here and also sets androidId as a side effect.
            udid = getUDID();
            deviceId = getDeviceID();
            DebugUtil.LogVerbose(TAG, String.format("osVersion: %s", osVersion));
            DebugUtil.LogVerbose(TAG, String.format("deviceVersion: %s", deviceVersion));
            DebugUtil.LogVerbose(TAG, String.format("CPU max frequence: %d", cpuMaxFreq));
            DebugUtil.LogVerbose(TAG, String.format("Mac Address: %s", macAddress));
            DebugUtil.LogVerbose(TAG, String.format("UDID: %s", udid));
            DebugUtil.LogVerbose(TAG, String.format("CPU_ABI: %s", Build.CPU_ABI));
            DebugUtil.LogVerbose(TAG, String.format("CPU_ABI2: %s", Build.CPU_ABI2));
        }
    }

    private void initScreenInfo() {
        Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();
        boolean isLandscape = false;
        // Landscape means strictly wider than tall, so a square display counts as portrait.
        if (display.getWidth() > display.getHeight())
            isLandscape = true;

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        float ratio;
        // The ratio is always the long side over the short side, so it is at least 1 in either
        // orientation.
        if (isLandscape)
            ratio = ((float) screenWidth) / screenHeight;
        else
            ratio = ((float) screenHeight) / screenWidth;

        // Three bands pick the stage: above 1.63888888 gives 1136x640, below 1.416666667 gives
        // 1024x768, and anything else gives 960x640, each swapped for portrait. For example,
        // 1920x1080 has ratio 1.778, so the stage is 1136x640, widthScale is 1920/1136 ≈ 1.690 and
        // heightScale is 1080/640 = 1.6875.
        if (ratio > 1.63888888f) {
            STAGE_WIDTH = isLandscape ? 1136 : 640;
            STAGE_HEIGHT = isLandscape ? 640 : 1136;
        } else if (ratio < 1.416666667f) {
            STAGE_WIDTH = isLandscape ? 1024 : 768;
            STAGE_HEIGHT = isLandscape ? 768 : 1024;
        } else {
            STAGE_WIDTH = isLandscape ? 960 : 640;
            STAGE_HEIGHT = isLandscape ? 640 : 960;
        }
        // STAGE_WIDTH is a float, so the division keeps the fraction instead of truncating.
        widthScale = screenWidth / STAGE_WIDTH;
        heightScale = screenHeight / STAGE_HEIGHT;

        DebugUtil.LogVerbose(TAG, String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f",
                screenWidth, screenHeight, widthScale, heightScale));
    }

    private void initSelf() {
        // No flag gates initAppInfo, so it always runs. initPaths runs last, so the directories
        // are created only after every other field is filled.
        initPhoneInfo();
        initMemInfo();
        initScreenInfo();
        initSysInfo();
        initAppInfo();
        initPaths();
    }

    private void initSysInfo() {
        if (DEBUG_SYS_INFO) {
            // The language comes from DataUtils, while the country and time-zone ID come from the
            // JVM default Locale and TimeZone.
            language = DataUtils.getDefaultLanguage();
            country = Locale.getDefault().getCountry();
            timeZone = TimeZone.getDefault().getID();
            DebugUtil.LogVerbose(TAG, "Language: " + language);
            DebugUtil.LogVerbose(TAG, "Country: " + country);
            DebugUtil.LogVerbose(TAG, "TimeZone: " + timeZone);
        }
    }

}
