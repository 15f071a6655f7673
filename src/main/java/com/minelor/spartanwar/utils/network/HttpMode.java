/*
 * Lists the connection modes in declaration order, which is also their ordinal order.
 */
package com.minelor.spartanwar.utils.network;

/**
 * How a connection treats its response; the engine passes the ordinal to setRequestMode.
 */
enum HttpMode {
	EXT_HTTP_MODE_NORMAL,
	EXT_HTTP_MODE_DOWNLOAD,
	EXT_HTTP_MODE_NOT_ENCRYPT;

	static HttpMode fromValue(int value) {
		// Maps 0, 1 and 2 to the modes in order; any other value throws
		// ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
