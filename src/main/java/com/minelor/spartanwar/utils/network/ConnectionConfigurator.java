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
			connection.setRequestProperty("Cookie", String.join("; ", cookies.values()));
		}
	}

	/**
	 * Keeps the name=value part of each Set-Cookie header; a later value replaces one of the
	 * same name.
	 */
	synchronized void saveCookies(HttpURLConnection connection) {
		List<String> values = connection.getHeaderFields().get("Set-Cookie");
		if (values == null) {
			return;
		}
		for (String value : values) {
			String cookie = value.split(";", 2)[0].trim();
			int eq = cookie.indexOf('=');
			if (eq > 0) {
				cookies.put(cookie.substring(0, eq), cookie);
			}
		}
	}
}
