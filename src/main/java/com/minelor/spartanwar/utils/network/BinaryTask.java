/*
 * Passes the connection's response code and a binary body to its Lua binary callback on the GL
 * thread.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands a binary body, with the response code, to the engine on the GL thread.
 */
final class BinaryTask implements Runnable {

	BinaryTask(ExtHttpConnection connection, byte[] bytes) {
		this.connection = connection;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		// responseCode is read when this runs, not when the task is built.
		connection.jniCallLuaBinaryCallback(connection.responseCode, bytes);
	}

	final ExtHttpConnection connection;
	final byte[] bytes;
}
