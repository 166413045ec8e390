/*
 * Posts the user's feedback text and contact details to the server's feedback endpoint as a
 * form-encoded body, tagged with the stored uuid. It reads preferences, feedback and contacts from
 * the SupportActivity it holds, so those fields must be set before run is called. The response
 * code is read only to complete the exchange, and its value is ignored.
 */
package com.torvitia.android.rolling;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import com.torvitia.android.rolling.net.Server;

class FeedbackSender implements Runnable {
	
	final SupportActivity activity;
	
	FeedbackSender(final SupportActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			final String uuid = activity.preferences.getString("uuid", "1");
			conn = (HttpURLConnection) new URL(Server.url("/RS/feedback"))
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(3000);
			conn.setDoOutput(true);
			final StringBuffer sb = new StringBuffer();
			// Only feedback and contacts are URL-encoded, and uuid goes in as stored; a feedback
			// of "a b&c" is sent as "a+b%26c".
			sb.append("uuid").append("=")
					.append(uuid).append("&")
					.append("feedback")
					.append("=").append(URLEncoder.encode(activity.feedback, "UTF-8"))
					.append("&")
					.append("contect")
					.append("=").append(URLEncoder.encode(activity.contacts, "UTF-8"));
			final byte[] entity = sb.toString().getBytes();
			conn.getOutputStream().write(entity);
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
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
