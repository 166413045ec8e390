/*
 * Builds request URLs by prefixing a path with the base address, which is read again on every call
 * so tests can redirect it.
 */
package com.torvitia.android.rolling.net;

/**
 * The app's server: the system property rolling.server, by default the address the app names.
 */
public final class Server {
	public static String url(String path) {
		// This is plain concatenation, so the path must bring its own leading slash.
		return System.getProperty("rolling.server", "http://203.0.113.21:8080") + path;
	}
}
