/*
 * Same shape as ProgressBytesTask, but always passes null for the bytes, so the callback gets only
 * the percent.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands a download's progress in percent to the engine on the GL thread.
 */
final class ProgressTask implements Runnable {

	ProgressTask(ExtHttpConnection connection, float percent) {
		this.connection = connection;
		this.percent = percent;
	}

	@Override
	public void run() {
		connection.jniCallLuaProgressCallback(percent, null);
	}

	final ExtHttpConnection connection;
	final float percent;
}
