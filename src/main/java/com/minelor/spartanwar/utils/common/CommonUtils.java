package com.minelor.spartanwar.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.util.HashMap;

/**
 * Bridge between native code and Android. Calls that need a result post work to the UI or GL
 * thread and block on a lock until the posted task signals back.
 */
public class CommonUtils
{
  public static HashMap<String, String> umengEvents;
  static volatile boolean backPressDone = false;
  static volatile boolean backPressResult = false;
  static String backPressLock = "";
  static String webviewLock = "";
  static volatile boolean webviewReady = false;

  public static void DoTrackNanigansEventWithValue(String paramString1, String paramString2, String paramString3, String paramString4)
  {
  }

  public static void UMengEventBegin(String paramString)
  {
  }

  public static void UMengEventEnd(String paramString)
  {
  }

  /**
   * Gravity 17 is CENTER, color -1 is opaque white, and unit 2 is sp, so the text is 18sp white
   * and centered.
   */
  public static TextView createLabel(int paramInt)
  {
    TextView localTextView = new TextView(GameActivity.instance);
    localTextView.setText(paramInt);
    localTextView.setPadding(10, 10, 10, 10);
    localTextView.setGravity(17);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(2, 18.0F);
    return localTextView;
  }

	private static native void initJNI();
	
  /**
   * umengEvents is created here, so addUmengEvent throws NullPointerException if called before
   * initialize.
   */
  public static void initialize()
  {
    initJNI();
    umengEvents = new HashMap<String, String>();
  }

  public static void runOnUiThread(Runnable paramRunnable)
  {
    GameActivity.instance.runOnUiThread(paramRunnable);
  }

  public static void addADXEvent(String paramString)
  {
  }

  public static void addFlurryError(String paramString1, String paramString2, String paramString3)
  {
    GameActivity.instance.runOnUiThread(new FlurryErrorTask(paramString1, paramString2, paramString3));
  }

  public static void addUmengEvent(String paramString1, String paramString2)
  {
    umengEvents.put(paramString1, paramString2);
  }

  /**
   * Ends the process at once, with no further activity lifecycle callbacks.
   */
  public static void killApp()
  {
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  /**
   * Native lifecycle callbacks run on the GL thread, the same thread as the renderer.
   */
  public static void notifyResume()
  {
    GameActivity.instance.glView.queueEvent(new ResumeTask());
  }

	public static native void callLuaHandleWebViewURL(String paramString);
	
	static native void callLuaOnAlertViewCanceled(int paramInt);
	
	static native boolean callLuaOnBackPressed();
	
	static native void callLuaOnPause();
	
	static native void callLuaOnResume();
	
	static native void callRegisterGcmId(String paramString);
	
  public static boolean createWebview(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Reset before posting so a true left by an earlier call cannot end the wait early.
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new WebviewCreateTask(paramString, paramInt1, paramInt2, paramInt3, paramInt4));
    // The flag is checked under the same lock the task takes to set it, so the notify cannot be
    // missed. An interrupt is logged and the wait continues.
    synchronized (webviewLock)
    {
      while (true)
      {
        if (webviewReady)
          return true;
        try
        {
          webviewLock.wait();
        }
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }

  public static void notifyPause()
  {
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
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }

  public static void disableIdleTimer(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      GameActivity.handler.sendEmptyMessage(1004);
      return;
    }
    GameActivity.handler.sendEmptyMessage(1005);
  }

  /**
   * Runs the native back handler on the GL thread and blocks until it stores its answer. Both
   * flags are reset before posting.
   */
  public static boolean handleBackPressed()
  {
    backPressResult = false;
    backPressDone = false;
    GameActivity.instance.glView.queueEvent(new BackPressedTask());
    synchronized (backPressLock)
    {
      while (true)
      {
        if (backPressDone)
          return backPressResult;
        try
        {
          backPressLock.wait();
        }
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }

  public static void shutdown()
  {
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
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    // Six pixels scaled from 132 dpi and truncated: a ydpi of 264 gives 12, and 480 gives 21.
    return (int)(6.0F * localDisplayMetrics.ydpi / 132.0F);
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

  public static void hideWebview(boolean paramBoolean)
  {
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new HideWebviewTask(paramBoolean));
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
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }

  /**
   * Returns 1 if mobile (type 0) is connected, otherwise checks Wi-Fi (type 1). Returns 0 when
   * neither is connected.
   */
  public static int isNetConnected()
  {
    int i = 0;
    if (ConnectivityManager.isNetworkTypeValid(0))
    {
      NetworkInfo localNetworkInfo2 = DeviceInfo.getConnectManager().getNetworkInfo(0);
      if ((localNetworkInfo2 != null) && (localNetworkInfo2.isConnected()))
        i = 1;
    }
    if ((i == 0) && (ConnectivityManager.isNetworkTypeValid(1)))
    {
      NetworkInfo localNetworkInfo1 = DeviceInfo.getConnectManager().getNetworkInfo(1);
      if ((localNetworkInfo1 != null) && (localNetworkInfo1.isConnected()))
        return 1;
    }
    return i;
  }

  /**
   * Returns 1 only for a connected Wi-Fi network (type 1).
   */
  public static int isReachableWifi()
  {
    DeviceInfo.getConnectManager();
    if (ConnectivityManager.isNetworkTypeValid(1))
    {
      NetworkInfo localNetworkInfo = DeviceInfo.getConnectManager().getNetworkInfo(1);
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
        return 1;
    }
    return 0;
  }

  public static boolean isUsingReleaseKey()
  {
    // Exact, case-sensitive comparison with the key hash that DeviceInfo reports.
    return DeviceInfo.getKeyHash().equals("A384FCF32E40DA181665699E1A9F3584");
  }

  public static void moveWebview(int paramInt1, int paramInt2)
  {
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new MoveWebviewTask(paramInt1, paramInt2));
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
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }

  public static void onGameLoadingFinished()
  {
    runOnUiThread(new LoadingFinishedTask());
  }

  public static void onTutorialFinished()
  {
    runOnUiThread(new TutorialFinishedTask());
  }

  public static void registerGcmId(String paramString)
  {
    GameActivity.instance.glView.queueEvent(new RegisterGcmTask(paramString));
  }

  static native void releaseJNI();
  
  /**
   * Always returns true once the chooser is started, whether or not a mail is sent.
   */
  public static boolean sendMail(String paramString1, String paramString2, String paramString3)
  {
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("plain/text");
    localIntent.putExtra("android.intent.extra.EMAIL", new String[] { paramString1 });
    localIntent.putExtra("android.intent.extra.SUBJECT", paramString2);
    localIntent.putExtra("android.intent.extra.TEXT", paramString3);
    GameActivity.instance.startActivity(Intent.createChooser(localIntent, GameActivity.instance.getString(R.string.send_mail_tip)));
    return true;
  }

  public static void sentUMengEvent(String paramString)
  {
  }

  /**
   * Writes only when the code differs from the stored choice, which avoids a commit on every call.
   */
  public static void setLocale(Activity paramActivity, String newLocale)
  {
    if (!newLocale.equals(DataUtils.getUserLanguage()))
    	DataUtils.saveString("KEY_USER_SET_LANGUAGE", newLocale);
  }

  /**
   * Maps the short code first, e.g. "ger" becomes "de"; unknown codes are stored as "en".
   */
  public static void setLocale(String paramString)
  {
    setLocale(GameActivity.instance, LanguageUtils.toLocaleCode(paramString));
  }

  /**
   * Returns once the dialog is shown, not when OK is tapped. The tap is reported later through
   * AlertClickListener.
   */
  public static void showAlertView(String paramString, int paramInt)
  {
    webviewReady = false;
    GameActivity.instance.runOnUiThread(new AlertViewTask(paramInt, paramString));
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
        catch (InterruptedException localInterruptedException)
        {
          DebugUtil.LogException("CommonUtils", localInterruptedException);
        }
      }
    }
  }
}
