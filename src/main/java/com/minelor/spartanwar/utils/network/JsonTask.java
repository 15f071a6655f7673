/*
 * Passes the response code and a JSON body to the connection's Lua JSON callback on the GL thread.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands a JSON body, with the response code, to the engine on the GL thread.
 */
final class JsonTask implements Runnable {

	JsonTask(ExtHttpConnection connection, String json) {
		this.connection = connection;
		this.json = json;
	}

	@Override
	public void run() {
		connection.jniCallLuaJsonCallback(connection.responseCode, json);
	}

	final ExtHttpConnection connection;
	final String json;
}
