/*
 * Passes the response code and the connection's local file path to its Lua download callback on
 * the GL thread.
 */
package com.minelor.spartanwar.utils.network;

/**
 * Tells the engine on the GL thread that the download is at its local path.
 */
final class DownloadDoneTask implements Runnable {

	DownloadDoneTask(ExtHttpConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.jniCallLuaDownloadCallback(connection.responseCode, connection.localPath);
	}

	final ExtHttpConnection connection;
}
