/*
 * Static helpers for dialogs, immediate status-bar notifications, and a queue of local pushes that
 * becomes the start intent for LocalNotificationService. initialize must run before any queue
 * method, because pendingPushes is created there and set to null by release. The BUILD and COMBAT
 * switches, saved through DataUtils, decide whether queued pushes are scheduled at all.
 */
package com.minelor.spartanwar.utils.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.pair.Pair;
import com.minelor.spartanwar.utils.pair.PairFactory;
import com.minelor.spartanwar.utils.data.DataUtils;

import java.util.ArrayList;

public class NotificationUtils {

	/**
	 * With a non-blank URL, OK opens it through OpenUrlListener and No only closes; otherwise only
	 * OK is shown. The dialog can't be cancelled, so the user must press a button.
	 */
	public static AlertDialog createDialog(Context pContext, String message, String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setMessage(Html.fromHtml(message));
		builder.setCancelable(false);

		if ((url != null) && (url.trim().length() != 0)) {
			builder.setPositiveButton(R.string.ok, new OpenUrlListener(url, pContext)).setNegativeButton(R.string.no, null);
		} else {
			builder.setPositiveButton(R.string.ok, null);
		}

		return builder.create();
	}
	
	/**
	 * Holds queued (contents, epoch-millisecond time) pairs in order; it is null before initialize
	 * and after release.
	 */
	private static ArrayList<Pair<String, Long>> pendingPushes;
	
	public static void initialize() {
		pendingPushes = new ArrayList<Pair<String, Long>>();
		initJNI();  
	}

	public static void addLocalPush(String pushContents, long pushTime) {
		pendingPushes.add(PairFactory.create(pushContents, pushTime));
	}
	
	/**
	 * The queue is cleared only when an intent was built. With an empty queue or both switches
	 * off, pushes stay queued. Each start replaces the service's earlier schedule.
	 */
	public static void startLocalPushService() {
		Intent intent = buildPushServiceIntent();
		if (intent != null) {
			GameActivity.instance.startService(intent);
			pendingPushes.clear();
		}		
	}

	public static void showNotification(Context context, String content, String url) {
		long when = System.currentTimeMillis();

		Spanned changedContent = Html.fromHtml(content);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = context.getString(R.string.app_name);

		Intent intent = new Intent();
		if ((url != null) && (url.trim().length() != 0)) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(changedContent).setWhen(when)
				.setContentTitle(title).setContentText(changedContent).setContentIntent(contentIntent).build();
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = 0xFFFF0000;
		notification.ledOnMS = 1000;
		notification.ledOffMS = 500;

		// Uptime milliseconds cast to int make the ID, so successive notifications normally get
		// distinct IDs and stack instead of replacing each other.
		int nId = (int) SystemClock.elapsedRealtime();

		notificationManager.notify(nId, notification);
	}
	
	/**
	 * Returns null when the queue is empty or both switches are off. Otherwise it builds parallel
	 * arrays in queue order, so the service gives queue entry i the ID 200 + i.
	 */
	public static Intent buildPushServiceIntent() {
		Intent intent = null;
		if (!pendingPushes.isEmpty()) {
			SharedPreferences preferences = DataUtils.getPrefs();
			if (preferences.getBoolean("BUILD", false) || preferences.getBoolean("COMBAT", false)) {
				String[] notificationContents = new String[pendingPushes.size()];
				long[] notificationTimes = new long[pendingPushes.size()];
				
				int index = 0;
				for (Pair<String, Long> pair : pendingPushes) {
					notificationContents[index] = pair.first;
					notificationTimes[index] = pair.second;					
					index++;
				}
				
				intent = new Intent(GameActivity.instance, LocalNotificationService.class);
				intent.putExtra("NOTIFICATION_CONTENTS", notificationContents);
				intent.putExtra("NOTIFICATION_TIMES", notificationTimes);
			}
		}

		return intent;
	}
	
	/**
	 * Only empties the queue; a running service and notifications already scheduled are left
	 * alone.
	 */
	public static void cancelAllLocalPush() {
		pendingPushes.clear();
	}

	/**
	 * Cancels every notification this app shows, including those from showNotification, then stops
	 * the service, whose onDestroy cancels its timer.
	 */
	public static void stopLocalPushService() {
		NotificationManager notificationManager = (NotificationManager) GameActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
		Intent intent = new Intent(GameActivity.instance, LocalNotificationService.class);
		GameActivity.instance.stopService(intent);
	}
	
	/**
	 * ReleaseTask is queued on the GL view's event queue. Afterwards addLocalPush and the other
	 * queue methods throw NullPointerException until initialize runs again.
	 */
	public static void release() {
		GameActivity.instance.glView.queueEvent(new ReleaseTask());
		if (pendingPushes.size() > 0) {
			pendingPushes.clear();
		}
		pendingPushes = null;
	}

	private static native void initJNI();

	static native void releaseJNI();

	/**
	 * Tags other than BUILD and COMBAT are ignored.
	 */
	public static void setLocalPushSwitch(String tag, boolean value) {
		if (tag.equals("BUILD")) {
			DataUtils.saveBoolean("BUILD", value);
		} else if (tag.equals("COMBAT")) {
			DataUtils.saveBoolean("COMBAT", value);
		}		
	}
}
