/*
 * Stateless; run only calls StoreUtils.releaseJNI.
 */
package com.minelor.spartanwar.utils.store;

/**
 * Runs on the GL thread after dispose, so the native release runs there.
 */
final class DisposeRunnable implements Runnable {

	@Override
	public void run() {
		StoreUtils.releaseJNI();
	}
}
