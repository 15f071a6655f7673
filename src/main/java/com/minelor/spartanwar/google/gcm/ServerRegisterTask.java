/*
 * Reports an already-issued GCM id to the game's server from a background thread. doInBackground
 * calls GCMUtils.registerDevice and unregisters from GCM if that returns false. onPostExecute then
 * clears GCMUtils.registerTask on the main thread, so a later registration can store its own task.
 */
package com.minelor.spartanwar.google.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

final class ServerRegisterTask extends AsyncTask<Void, Void, Void>{
	
	final Context context;
	final String regId;
	
	ServerRegisterTask(final Context context, final String regId) {
		this.context = context;
		this.regId = regId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return doRegister(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		clearTask(result);
	}
	
	
	/**
	 * 需要访问网络，所以不能在主线程里做。服务器注册失败时注销GCM Service。
	 */
	protected Void doRegister(Void... params) {
		if (!GCMUtils.registerDevice(context, regId)) {
			GCMRegistrar.unregister(context);
		}
		return null;
	}


	protected void clearTask(Void result) {
		GCMUtils.registerTask = null;
	}
}
