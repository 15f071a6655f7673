/*
 * Keeps one cookie per name, taken from Set-Cookie headers, and adds them all as a single Cookie
 * header on later requests. Both methods synchronize on the instance, so concurrent connections
 * can share one instance.
 */
package com.minelor.spartanwar.utils.network;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that responses set and puts them on every later request.
 */
class ConnectionConfigurator {

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	synchronized void configure(HttpURLConnection connection) {
		if (!cookies.isEmpty()) {
			// Cookies are joined with "; " in the order their names were first seen.
			connection.setRequestProperty("Cookie", String.join("; ", cookies.values()));
		}
	}

	/**
	 * Keeps the name=value part of each Set-Cookie header; a later value replaces one of the
	 * same name.
	 */
	synchronized void saveCookies(HttpURLConnection connection) {
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// Header names are case-insensitive; the map's keys keep the server's case.
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				// Keeps only the part before the first ';'; for example "sid=abc; Path=/" becomes
				// "sid=abc", stored under "sid".
				String cookie = value.split(";", 2)[0].trim();
				int eq = cookie.indexOf('=');
				// A value with no '=' or an empty name (eq 0 or -1) is skipped.
				if (eq > 0) {
					cookies.put(cookie.substring(0, eq), cookie);
				}
			}
		}
	}
}
