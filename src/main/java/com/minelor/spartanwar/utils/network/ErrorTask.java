/*
 * Passes the response code and an error message to the connection's Lua error callback on the GL
 * thread.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands an error, with the response code, to the engine on the GL thread.
 */
final class ErrorTask implements Runnable {

	ErrorTask(ExtHttpConnection connection, String error) {
		this.connection = connection;
		this.error = error;
	}

	@Override
	public void run() {
		connection.jniCallLuaErrorCallback(connection.responseCode, error);
	}

	final ExtHttpConnection connection;
	final String error;
}
