/*
 * Registers the device with Google Cloud Messaging (GCM) and reports the resulting id to the
 * game's server. scheduleRegistration posts a GcmRegisterRunnable that, two minutes later, calls
 * registerGcmService. That method either asks GCMRegistrar for a new id, or, when an id exists but
 * the registrar says the server lacks it, starts a ServerRegisterTask that calls registerDevice
 * off the main thread. The running task and the context are kept in static fields so that
 * stopGcmService can cancel the task and release the registrar.
 */
package com.minelor.spartanwar.google.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GCMUtils {

	private static final String TAG = "GCMUtils";
	private static final String ANDROID3_URL_UNREGISTER_GCM = "http://push.gateway.example/gcm/unregister.json";
	private static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String ANDROID3_PROJECT = "spartanwars2_example";

	private static final Random random = new Random();
	/**
	 * The server-registration task in flight, or null. It is package-private so that
	 * ServerRegisterTask can clear it when it finishes.
	 */
	static AsyncTask<Void, Void, Void> registerTask = null;
    /**
     * Context from the last registerGcmService call, which stopGcmService uses to release the
     * registrar.
     */
    private static Context context = null;

	/**
	 * Sends postData as a form-encoded POST, or as a DELETE with no body when postData is null,
	 * and returns the HTTP status code. A malformed URL becomes an IllegalArgumentException, and
	 * I/O errors propagate, but the finally block disconnects the connection either way.
	 */
	private static int sendRequest(String repositoryPath, Map<String, String> postData)
			throws IOException {
		int statusCode;
		URL url;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(repositoryPath);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + repositoryPath);
		}

		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.addRequestProperty("udid", DeviceInfo.getUdid());
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			if (postData != null) {
				byte[] body = encodeParams(postData);
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);
				// Fixed-length streaming declares the exact body size, so the body is written
				// straight to the connection instead of being buffered first.
				urlConnection.setFixedLengthStreamingMode(body.length);
				urlConnection.setRequestMethod("POST");
				OutputStream stream = urlConnection.getOutputStream();
				stream.write(body);
				stream.close();
			} else {
				urlConnection.setRequestMethod("DELETE");
			}

			// Reading the code completes the request; error statuses come back as numbers here
			// rather than as exceptions.
			statusCode = urlConnection.getResponseCode();
			DebugUtil.LogDebug(TAG, String.format("connect to url: %s, return statusCode: %d",
					repositoryPath, statusCode));

		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return statusCode;
	}

	public static void scheduleRegistration() {
		GameActivity.handler.postDelayed(new GcmRegisterRunnable(), 120000L); // 2分钟之后真正开始注册
	}

	/**
	 * Runs inside ServerRegisterTask on a background thread, and its result decides whether that
	 * task unregisters from GCM. Every path here returns true.
	 */
	public static boolean registerDevice(Context context, String regId) {
		DebugUtil.LogInfo(TAG, "registering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("register_id", regId);
		params.put("language", DeviceInfo.getLanguage());
		params.put("locale", DeviceInfo.getCountry());
		params.put("project", ANDROID3_PROJECT);

        long backoff = random.nextInt(1000) + 2000;
        // The id is reported through CommonUtils; callers get true, so the registration is kept.
        CommonUtils.registerGcmId(regId);
        return true;
	}

	/**
	 * Joins entries as key=value pairs separated by '&', in map iteration order, with keys and
	 * values appended as-is. For example, {project=p, register_id=r} gives
	 * "project=p&register_id=r" (order may differ). An empty map gives an empty body.
	 */
	private static byte[] encodeParams(Map<String, String> postDataParams) {
		StringBuilder encodedParams = new StringBuilder();
		Iterator<Map.Entry<String, String>> paramIterator = postDataParams
				.entrySet().iterator();
		while (paramIterator.hasNext()) {
			Map.Entry<String, String> param = paramIterator.next();
			encodedParams.append(param.getKey()).append('=')
					.append(param.getValue());
			if (paramIterator.hasNext()) {
				encodedParams.append('&');
			}
		}
		String body = encodedParams.toString();
		DebugUtil.LogVerbose(TAG, "Posting: " + body);
		return body.getBytes();
	}

	/**
	 * Releases the registrar only when registerGcmService has run; before that context is null
	 * (the game closed within the registration delay).
	 */
	public static void stopGcmService() {
		// cancel(true) may interrupt the background thread. A cancelled AsyncTask skips
		// onPostExecute, so the field is cleared here as well.
		if (registerTask != null) {
			registerTask.cancel(true);
			registerTask = null;
		}
		if (context != null)
			GCMRegistrar.onDestroy(context.getApplicationContext());
		context = null;
	}

	/**
	 * Called from GcmRegisterRunnable. Any exception, including one from checkDevice, is logged
	 * and ends this attempt, and nothing schedules a retry.
	 */
	static void registerGcmService(final Context context) {
        GCMUtils.context = context;
		try {
			GCMRegistrar.checkDevice(context);
			final String regId = GCMRegistrar
					.getRegistrationId(context);
			if (regId.equals("")) {
				DebugUtil.LogDebug(TAG, "GCM Service not registered, start to register");
				// register only starts the request and returns no id, so nothing more happens in
				// this method on this branch.
				GCMRegistrar.register(context,
						new String[]{SENDER_ID});
			} else {
				DebugUtil.LogDebug(TAG, "GCM Service already registered, registerId: " + regId);
				if (GCMRegistrar.isRegisteredOnServer(context)) {
					DebugUtil.LogDebug(TAG, "GCM Service has saved on our server");
				} else {
					DebugUtil.LogDebug(TAG, "GCM Service hasn't saved on our server, start to register on our server");
					// The task is stored before execute so that stopGcmService can cancel it while
					// it runs.
					registerTask = new ServerRegisterTask(context, regId);
					registerTask.execute(null, null, null);
				}
			}
		} catch (Exception ex) {
			DebugUtil.LogException(TAG, ex);
		}
	}

	/**
	 * The request runs on the calling thread. The registrar's on-server flag is cleared for any
	 * returned status; only an IOException leaves it set.
	 */
	public static void unregisterDevice(Context context, String regId) {
		DebugUtil.LogInfo(TAG, "unregistering device (regId = "
				+ regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("register_id", regId);
		params.put("project", ANDROID3_PROJECT);

		try {
			if (sendRequest(ANDROID3_URL_UNREGISTER_GCM, params) == 200) {
				DebugUtil.LogDebug(TAG, "unregister on our server successfully");
			}
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			DebugUtil.LogException(TAG, e);
		}
	}
}
