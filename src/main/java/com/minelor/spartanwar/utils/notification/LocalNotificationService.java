/*
 * A background service that posts scheduled local notifications. onStartCommand reads parallel
 * content and time arrays from the intent, schedules one TimerTask per entry on a fresh daemon
 * timer, and tracks the latest time. The task for that latest time posts its notification, cancels
 * the timer and stops the service. START_REDELIVER_INTENT has the system resend the intent after a
 * restart, and shouldStart then rechecks the BUILD and COMBAT preferences.
 */
package com.minelor.spartanwar.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service
{
	NotificationManager notificationManager;
	private Timer timer;
	private CharSequence title;
	/**
	 * Only ever raised, so it holds the largest time seen by this service instance, across start
	 * commands.
	 */
	long latestTime = 0;
	
	/**
	 * Entry i gets ID 200 + i. The same index in a later start reuses the ID and replaces the
	 * earlier notification.
	 */
	private int notificationId(int index) {
		return index + 200;
	}
	
	private Notification buildNotification(String notificationBody, long time) {
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(notificationBody).setWhen(time)
				.setContentTitle(this.title).setContentText(notificationBody).setContentIntent(createContentIntent()).build();
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = 0xFFFF0000;
		notification.ledOnMS = 1000;
		notification.ledOffMS = 500;
		
		return notification;
	}
	
	private PendingIntent createContentIntent() {
		Intent intent = new Intent(this, GameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
		
	private TimerTask createTimerTask(final int id, final String contents, final long time) {
		return new TimerTask() {
			@Override
			public void run() {
				if (time <= latestTime) {		
					LocalNotificationService.this.notificationManager.notify(id, buildNotification(contents, time));
					
					// Only the task scheduled for latestTime ends the service, since no later task
					// remains once it has run.
					if (latestTime == time) {
						timer.cancel();
						timer = null;
						LocalNotificationService.this.stopSelf();
					}
				}
			}			
		};		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		title = getText(R.string.local_notification_title);
		
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * On a redelivered intent (flags exactly START_FLAG_REDELIVERY), at least one of BUILD or
	 * COMBAT must be on in sw2_config. In every case both extra arrays must be present.
	 */
	private boolean shouldStart(Intent intent, int flags) {
		boolean shouldStart = true;
		
		if (flags == Service.START_FLAG_REDELIVERY) {
			SharedPreferences preferences = getSharedPreferences("sw2_config", Context.MODE_PRIVATE);
			shouldStart = preferences.getBoolean("BUILD", false) || preferences.getBoolean("COMBAT", false);
		}
		
		if (shouldStart) {
			shouldStart = intent != null && intent.getStringArrayExtra("NOTIFICATION_CONTENTS") != null && intent.getLongArrayExtra("NOTIFICATION_TIMES") != null;
		}
		
		return shouldStart;		
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (!shouldStart(intent, flags)) {
			stopSelf();
			return Service.START_NOT_STICKY;
		}
		
		String[] notificationContents = intent.getStringArrayExtra("NOTIFICATION_CONTENTS");
		long[] notificationTimes = intent.getLongArrayExtra("NOTIFICATION_TIMES");	
		
		// A new start carries every pending notification, so the earlier timer's are dropped.
		if (timer != null) {
			timer.cancel();
		}
		// The flag makes this a daemon timer thread.
		timer = new Timer("LocalNotificationService Timer", true);
        // The times array must be at least as long as the contents array. Times are epoch
        // milliseconds, and a time already past makes Timer run that task right away.
        for (int i = 0; i < notificationContents.length; ++i) {
        	long time = notificationTimes[i];
        	if (latestTime < time) {
        		latestTime = time;
        	}
        	
        	Date date = new Date(time);
        	final String contents = notificationContents[i];
        	
            timer.schedule(createTimerTask(notificationId(i), contents, time), date);        	
        }

        return START_REDELIVER_INTENT;
    }
}
