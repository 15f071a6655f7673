/*
 * Captures a connection, a percent and a byte array when built, and passes all three unchanged to
 * jniCallLuaProgressCallback when the GL thread runs it.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands the progress and the bytes received so far to the engine on the GL thread.
 */
final class ProgressBytesTask implements Runnable {

	ProgressBytesTask(ExtHttpConnection connection, float percent, byte[] bytes) {
		this.connection = connection;
		this.percent = percent;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		connection.jniCallLuaProgressCallback(percent, bytes);
	}

	final ExtHttpConnection connection;
	final float percent;
	/**
	 * The same array reference is handed on; no copy is made here.
	 */
	final byte[] bytes;
}
