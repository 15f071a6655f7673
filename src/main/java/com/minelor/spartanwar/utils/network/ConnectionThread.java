/*
 * Runs one ExtHttpConnection's HTTP exchange on its own thread. It connects, uploads requestBody
 * as UTF-8 when output is enabled, and records the response code and any cookies. It then passes a
 * buffered body stream, unzipped when gzip-encoded, to readResponse or downloadToFile according to
 * mode. Any failure cancels the timeout and goes to reportError, unless TimeoutTask has already
 * aborted the connection and reported it.
 */
package com.minelor.spartanwar.utils.network;

import com.minelor.spartanwar.utils.system.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;

class ConnectionThread extends Thread {

	ConnectionThread(ExtHttpConnection connection, String name) {
		super(name);
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			connection.connection.connect();

			// do upload here
			if (connection.connection.getDoOutput()) {
				// An empty body sends nothing; closing the writer is what flushes the buffered
				// text to the connection.
				if (connection.requestBody.length() > 0) {
					DebugUtil.LogDebug("ExtHttpConnection", String.format("Connection Need Upload Data String: %s", connection.requestBody));

					BufferedWriter uploadDataWriter = new BufferedWriter(new OutputStreamWriter(connection.connection.getOutputStream(), "UTF-8"));
					uploadDataWriter.write(connection.requestBody);
					uploadDataWriter.close();
				}

			}

			int receivedLength = connection.connection.getContentLength();
			connection.responseCode = connection.connection.getResponseCode();
			// Cookies are saved only when the response carries a Set-Cookie header.
			String cookie = connection.connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				ExtHttpConnection.configurator.saveCookies(connection.connection);
			}

			DebugUtil.LogWarn("ExtHttpConnection", "Connection get Content-Lenght: " + receivedLength);
			DebugUtil.LogInfo("ExtHttpConnection", "Connection get Content-Type: " + connection.connection.getContentType());
			DebugUtil.LogInfo("ExtHttpConnection", "Connection get Respond-Code: " + connection.responseCode);

			InputStream ins;

			try {
				ins = connection.connection.getInputStream();
			}
			catch (Exception e) {
				DebugUtil.LogException("ExtHttpConnection", e);
				ins = connection.connection.getErrorStream();	
			}

			if (null == ins) {
				throw new RuntimeException("Connection Content Null");
			}			

			String encoding = connection.connection.getContentEncoding();
			// The match is case-insensitive and by substring, so a value like "x-gzip" is also
			// unzipped.
			if (null != encoding && encoding.toLowerCase().contains("gzip")) {
				ins = new GZIPInputStream(ins);
			} else {
				DebugUtil.LogWarn("ExtHttpConnection", "Connection Content Not Gzipped");
			}

			BufferedInputStream bis = new BufferedInputStream(ins);

			// There is no default branch, so any other mode leaves the body unread.
			switch (connection.mode) {
			case EXT_HTTP_MODE_NOT_ENCRYPT:
			case EXT_HTTP_MODE_NORMAL:
				connection.readResponse(receivedLength, bis);
				break;
			case EXT_HTTP_MODE_DOWNLOAD:
				connection.downloadToFile(receivedLength, bis);
				break;
			}

		} catch (Exception e) {

			// An aborted connection was already disconnected and reported by TimeoutTask, so a
			// second error report is skipped.
			if (!connection.aborted) {
				connection.cancelTimeout();
				if (connection.hasCommonCallBack) {
					connection.reportError(e.getMessage());
				}
			}

			DebugUtil.LogException("ExtHttpConnection", e);
		}		
	}

	final ExtHttpConnection connection;
}
