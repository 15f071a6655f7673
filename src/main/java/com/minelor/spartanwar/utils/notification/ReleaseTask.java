/*
 * Stateless; run makes the single static NotificationUtils.releaseJNI call.
 */
package com.minelor.spartanwar.utils.notification;

/**
 * Queued on the GL thread by NotificationUtils.release.
 */
final class ReleaseTask implements Runnable {

	@Override
	public void run() {
		NotificationUtils.releaseJNI();
	}
}
