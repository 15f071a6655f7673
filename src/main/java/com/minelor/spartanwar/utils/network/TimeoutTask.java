/*
 * A timer task that aborts an ExtHttpConnection still unfinished when it fires. It sets aborted,
 * disconnects, and reports a timeout when a common callback exists. The aborted flag keeps
 * ConnectionThread from reporting a second error.
 */
package com.minelor.spartanwar.utils.network;

import com.minelor.spartanwar.utils.system.DebugUtil;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

	TimeoutTask(ExtHttpConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public void run() {
		if (!connection.finished) {
			connection.aborted = true;
            DebugUtil.LogErr("ExtHttpConnection", String.format("Connection Timout for milliseconds: %d, disconnect connection", connection.timeoutMillis));
			connection.connection.disconnect();

			if (connection.hasCommonCallBack) {
    			connection.reportError("Connection Timout");
			}
		}
	}
	
	final ExtHttpConnection connection;
}
