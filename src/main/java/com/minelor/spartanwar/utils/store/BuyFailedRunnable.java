/*
 * Its run makes one call, StoreUtils.stopLoading, and reports nothing else back to the engine.
 */
package com.minelor.spartanwar.utils.store;

/**
 * Runs on the GL thread when the purchase flow could not start: the engine stops its loading.
 */
final class BuyFailedRunnable implements Runnable {
	final BuyRunnable buy;

	BuyFailedRunnable(BuyRunnable buy) {
		this.buy = buy;
	}

	@Override
	public void run() {
		StoreUtils.stopLoading();
	}
}
