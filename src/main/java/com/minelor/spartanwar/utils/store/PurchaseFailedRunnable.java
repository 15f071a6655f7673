/*
 * Failure and cancellation get the same handling: run makes one StoreUtils.stopLoading call and
 * passes nothing about the cause.
 */
package com.minelor.spartanwar.utils.store;

/**
 * Runs on the GL thread when a purchase failed or was cancelled: the engine stops its loading.
 */
final class PurchaseFailedRunnable implements Runnable {
	final PurchaseFinishedListener listener;

	PurchaseFailedRunnable(PurchaseFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		StoreUtils.stopLoading();
	}
}
