/*
 * Maps the engine's integer format code to a constant by ordinal, so the order of the constants is
 * the contract.
 */
package com.minelor.spartanwar.utils.network;

/**
 * How a response body is handed on; the engine passes the ordinal to setRequsetFormat. UNKNOWN
 * lets the response's Content-Type decide.
 */
enum ResponseFormat {
	EXT_HTTP_UNKNOWN,
	EXT_HTTP_JSON,
	EXT_HTTP_TEXT,
	EXT_HTTP_BINARY;

	static ResponseFormat fromValue(int value) {
		// Indexes values() directly: 2 gives EXT_HTTP_TEXT, and a value below 0 or above 3 throws
		// ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
