/*
 * Reports a visit to the server on its own thread with a GET request that carries the stored uuid
 * and login time as query parameters. If no loginTime is stored, the current time in milliseconds
 * is sent instead. The response code is read only to complete the request.
 */
package com.torvitia.android.rolling.net;

import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class VisitCounter extends Thread {
	
	private final SharedPreferences preferences;
	
	public VisitCounter(final SharedPreferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public void run() {
		super.run();
		HttpURLConnection conn = null;
		try {
			final String uuid = preferences.getString("uuid", "1");
			final long date = preferences
					.getLong("loginTime", Calendar.getInstance().getTimeInMillis());
			final String url = Server.url("/RS/visitcount?uuid=")
							+ uuid
							+ "&date="
							+ date;
			
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.connect();
			conn.getResponseCode();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			conn.disconnect();
		}
	}
	
}
