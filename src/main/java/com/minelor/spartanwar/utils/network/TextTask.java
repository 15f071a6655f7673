/*
 * Captures the body when built but reads connection.responseCode only when run, so the code passed
 * on is whatever the connection holds at that moment.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Hands a text body, with the response code, to the engine on the GL thread.
 */
final class TextTask implements Runnable {

	TextTask(ExtHttpConnection connection, String text) {
		this.connection = connection;
		this.text = text;
	}

	@Override
	public void run() {
		connection.jniCallLuaTextCallback(connection.responseCode, text);
	}

	final ExtHttpConnection connection;
	final String text;
}
