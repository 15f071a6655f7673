/*
 * Stateless; running it makes the static ExtHttpConnection.releaseJNI call on the GL thread.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Queued on the GL thread by ExtHttpConnection.release.
 */
final class ReleaseJniTask implements Runnable {

	@Override
	public void run() {
		ExtHttpConnection.releaseJNI();
	}
}
