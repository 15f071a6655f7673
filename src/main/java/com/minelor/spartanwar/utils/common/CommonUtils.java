/*
 * Static bridge between the game and Android services. Work that touches views is posted to the UI
 * thread with runOnUiThread, and calls into the native Lua side are queued on glView with
 * queueEvent. The web view methods, showAlertView and handleBackPressed block their caller: each
 * clears a volatile flag, posts a task, then waits on a lock object until that task sets the flag
 * and notifies, so they must not be called from the thread that runs the task. initialize must run
 * before addUmengEvent, which writes into the map it creates.
 */
package com.minelor.spartanwar.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.util.HashMap;

public class CommonUtils
{
  /**
   * Null until initialize creates it; keys are event ids.
   */
  public static HashMap<String, String> umengEvents;
  /**
   * Set by BackPressedTask; volatile so the thread waiting in handleBackPressed sees the write.
   */
  static volatile boolean backPressDone = false;
  /**
   * Holds the native handler's answer for handleBackPressed to return.
   */
  static volatile boolean backPressResult = false;
  /**
   * Monitor for the wait/notify handshake between handleBackPressed and BackPressedTask.
   */
  static String backPressLock = "";
  /**
   * Monitor shared by the web view and alert tasks and the callers waiting on them; wait()
   * releases it so the posted task can enter.
   */
  static String webviewLock = "";
  /**
   * Cleared by each caller before it posts its task, and set by that task when it finishes.
   */
  static volatile boolean webviewReady = false;

  public static void DoTrackNanigansEventWithValue(String paramString1, String paramString2, String paramString3, String paramString4)
  {
  }

  public static void UMengEventBegin(String eventId)
  {
  }

  public static void UMengEventEnd(String eventId)
  {
  }

  /**
   * The text is 18sp white and centered.
   */
  public static TextView createLabel(int textRes)
  {
    TextView label = new TextView(GameActivity.instance);
    label.setText(textRes);
    // Padding is 10 raw pixels on each side, not scaled for screen density.
    label.setPadding(10, 10, 10, 10);
    label.setGravity(Gravity.CENTER);
    label.setTextColor(Color.WHITE);
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
    return label;
  }

	private static native void initJNI();
	
  /**
   * Calls initJNI, then creates umengEvents; addUmengEvent throws NullPointerException if called
   * before this.
   */
  public static void initialize()
  {
    initJNI();
    umengEvents = new HashMap<String, String>();
  }

  public static void runOnUiThread(Runnable task)
  {
    GameActivity.instance.runOnUiThread(task);
  }

  public static void addADXEvent(String event)
  {
  }

  public static void addFlurryError(String errorId, String message, String stackTrace)
  {
    // FlurryErrorTask runs on the UI thread, so the caller does not wait for the report.
    GameActivity.instance.runOnUiThread(new FlurryErrorTask(errorId, message, stackTrace));
  }

  public static void addUmengEvent(String eventId, String value)
  {
    // Stores in memory only; a repeated eventId replaces the earlier value.
    umengEvents.put(eventId, value);
  }

  public static void killApp()
  {
    // Kills this process at once; none of this class's pause or shutdown steps run first.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  public static void notifyResume()
  {
    // Queued on glView so callLuaOnResume runs on the thread that handles glView events rather
    // than the caller's.
    GameActivity.instance.glView.queueEvent(new ResumeTask());
  }

	public static native void callLuaHandleWebViewURL(String url);
	
	static native void callLuaOnAlertViewCanceled(int titleRes);
	
	static native boolean callLuaOnBackPressed();
	
	static native void callLuaOnPause();
	
	static native void callLuaOnResume();
	
	static native void callRegisterGcmId(String gcmId);
	
  public static boolean createWebview(String url, int left, int top, int width, int height)
  {
    // Cleared before posting so a ready flag left by an earlier task cannot end this wait early.
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new WebviewCreateTask(url, left, top, width, height));
    synchronized (webviewLock)
    {
      // The flag is checked under the lock before each wait, so a notify that came before wait()
      // is not missed and spurious wakeups loop back.
      while (true)
      {
        if (webviewReady)
          return true;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException e)
        {
          // An interrupt is logged and the wait resumes, so this returns only after the task has
          // run; the result is always true.
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }

  public static void notifyPause()
  {
    // Queued on glView like notifyResume, so PauseTask runs there in order with other queued
    // events.
    GameActivity.instance.glView.queueEvent(new PauseTask());
  }

  /**
   * Clears webviewReady, posts the destroy to the UI thread, then waits on webviewLock until
   * webviewReady is true.
   */
  public static void destroyWebview()
  {
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new DestroyWebviewTask());
    synchronized (webviewLock)
    {
      while (true)
      {
        if (webviewReady)
          return;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException e)
        {
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }

  public static void disableIdleTimer(boolean disable)
  {
    if (disable)
    {
      // Only posts a message code to GameActivity.handler; the handler decides what 1004 and 1005
      // do.
      GameActivity.handler.sendEmptyMessage(1004);
      return;
    }
    GameActivity.handler.sendEmptyMessage(1005);
  }

  public static boolean handleBackPressed()
  {
    // Both flags are reset before queuing, so a result or done flag left from the last call is
    // never returned.
    backPressResult = false;
    backPressDone = false;
    GameActivity.instance.glView.queueEvent(new BackPressedTask());
    synchronized (backPressLock)
    {
      while (true)
      {
        // Returns what BackPressedTask stored; the caller blocks until then, so this must not run
        // on glView's event thread.
        if (backPressDone)
          return backPressResult;
        try
        {
          backPressLock.wait();
        }
        catch (InterruptedException e)
        {
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }

  public static void shutdown()
  {
    // Queued on glView so releaseJNI runs after the events already queued there.
    GameActivity.instance.glView.queueEvent(new ReleaseJniTask());
  }

  public static String getAppVersion()
  {
    return DeviceInfo.getVersionName();
  }

  public static String getBundleIdentifier()
  {
    return DeviceInfo.getPackageName();
  }

  public static long getDeviceAvailMemSize()
  {
    return DeviceInfo.getAvailMem();
  }

  public static String getDeviceLanguage()
  {
    return DeviceInfo.getLanguage();
  }

  public static long getDeviceTotalMemSize()
  {
    return DeviceInfo.getTotalMem();
  }

  public static String getDeviceVersion()
  {
    return DeviceInfo.getDeviceVersion();
  }

  public static int getDragPixes()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Scales 6 pixels by vertical dpi against a 132 dpi base, truncating: ydpi 264 gives 12, ydpi
    // 160 gives 7 (7.27 cut down).
    return (int)(6.0F * metrics.ydpi / 132.0F);
  }

  public static String getGameName()
  {
    return DeviceInfo.getAppName();
  }

  public static String getMacAddress()
  {
    return DeviceInfo.getMacAddress();
  }

  public static String getOSVersion()
  {
    return DeviceInfo.getOsVersion();
  }

  public static String getTimeZone()
  {
    return DeviceInfo.getTimeZone();
  }

  public static String getUDID()
  {
    return DeviceInfo.getUdid();
  }

  public static void hideWebview(boolean hidden)
  {
    // Same handshake as createWebview, with HideWebviewTask setting the flag.
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new HideWebviewTask(hidden));
    synchronized (webviewLock)
    {
      while (true)
      {
        if (webviewReady)
          return;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException e)
        {
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }

  /**
   * Returns 1 if mobile is connected, otherwise checks Wi-Fi. Returns 0 when neither is
   * connected.
   */
  public static int isNetConnected()
  {
    int connected = 0;
    // A null NetworkInfo, returned when the device lacks that network type, counts as not
    // connected.
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE))
    {
      NetworkInfo mobile = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if ((mobile != null) && (mobile.isConnected()))
        connected = 1;
    }
    // Wi-Fi is checked only when mobile is not connected; either one being connected gives 1.
    if ((connected == 0) && (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)))
    {
      NetworkInfo wifi = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if ((wifi != null) && (wifi.isConnected()))
        return 1;
    }
    return connected;
  }

  /**
   * Returns 1 only for a connected Wi-Fi network.
   */
  public static int isReachableWifi()
  {
    DeviceInfo.getConnectManager();
    if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
    {
      NetworkInfo wifi = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if ((wifi != null) && (wifi.isConnected()))
        return 1;
    }
    return 0;
  }

  public static boolean isUsingReleaseKey()
  {
    // Exact, case-sensitive match against one fixed hash string; any other hash gives false.
    return DeviceInfo.getKeyHash().equals("A384FCF32E40DA181665699E1A9F3584");
  }

  public static void moveWebview(int left, int top)
  {
    // Same handshake as createWebview, with MoveWebviewTask setting the flag.
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new MoveWebviewTask(left, top));
    synchronized (webviewLock)
    {
      while (true)
      {
        if (webviewReady)
          return;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException e)
        {
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }

  public static void onGameLoadingFinished()
  {
    // Posted to the UI thread; this returns before the pending purchases are checked.
    runOnUiThread(new LoadingFinishedTask());
  }

  public static void onTutorialFinished()
  {
    runOnUiThread(new TutorialFinishedTask());
  }

  public static void registerGcmId(String gcmId)
  {
    // Queued on glView so callRegisterGcmId runs there, not on the caller's thread.
    GameActivity.instance.glView.queueEvent(new RegisterGcmTask(gcmId));
  }

  static native void releaseJNI();
  
  public static boolean sendMail(String address, String subject, String body)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("plain/text");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    // Opens a chooser and returns at once; true means only that the chooser was started, not that
    // mail was sent.
    GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(R.string.send_mail_tip)));
    return true;
  }

  public static void sentUMengEvent(String eventId)
  {
  }

  public static void setLocale(Activity activity, String newLocale)
  {
    // Writes KEY_USER_SET_LANGUAGE only when the value differs from getUserLanguage(), sparing a
    // needless commit; a null newLocale throws NullPointerException.
    if (!newLocale.equals(DataUtils.getUserLanguage()))
    	DataUtils.saveString("KEY_USER_SET_LANGUAGE", newLocale);
  }

  public static void setLocale(String languageCode)
  {
    // Maps the game code first, e.g. "jp" to "ja"; unknown codes become "en".
    setLocale(GameActivity.instance, LanguageUtils.toLocaleCode(languageCode));
  }

  public static void showAlertView(String message, int titleRes)
  {
    // Same handshake as createWebview; AlertViewTask sets the flag once the dialog is shown, so
    // this returns before the user presses OK.
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new AlertViewTask(titleRes, message));
    synchronized (webviewLock)
    {
      while (true)
      {
        if (webviewReady)
          return;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException e)
        {
          DebugUtil.LogException("CommonUtils", e);
        }
      }
    }
  }
}
