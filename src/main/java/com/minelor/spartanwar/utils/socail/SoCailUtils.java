/*
 * Static entry points for Google+ and Facebook login, logout and session closing. Each one logs,
 * then posts a runnable to the UI thread of GameActivity.instance, and that runnable calls the
 * matching GameActivity method, so GameActivity.instance must be set before any call. init only
 * logs and calls the native initJNI. onFBLoginSucess and onGPLoginSucess are native methods that
 * take a success flag, an id, a name and an access token.
 */
package com.minelor.spartanwar.utils.socail;

import android.util.Log;

import com.minelor.spartanwar.GameActivity;

public class SoCailUtils {

	public static void init() {
		Log.e("guo", "SoCailUtil sinit() ");

		initJNI();
	}

	public static void GooglePlusLogin() {
		
		Log.e("guo", "GooglePlusLogin");
		
		GameActivity.instance.runOnUiThread(new GooglePlusLoginRunnable());
	}
	

	public static void GooglePlusLogout() {
		
		Log.e("guo", "GooglePlusLogout");
		
		GameActivity.instance.runOnUiThread(new GooglePlusLogoutRunnable());
	}
	

	public static void FaceBookLogin() {
		
		Log.e("guo", "FaceBookLogin");
		
		GameActivity.instance.runOnUiThread(new FaceBookLoginRunnable());
	}

	public static void CloseSession() {
		
		Log.e("guo", "CloseSession");
		
		GameActivity.instance.runOnUiThread(new CloseSessionRunnable());
	}

	
	public static native void onFBLoginSucess(boolean isSuccess,String id, String name, String access_token);
	public static native void onGPLoginSucess(boolean isSuccess,String id, String name, String access_token);
	private static native void initJNI();
	


}
