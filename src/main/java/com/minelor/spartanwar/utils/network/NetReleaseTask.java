/*
 * Stateless; its whole job is the one NetUtils.releaseJNI call.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Queued on the GL thread by NetUtils.release.
 */
final class NetReleaseTask implements Runnable {

	@Override
	public void run() {
		NetUtils.releaseJNI();
	}
}
