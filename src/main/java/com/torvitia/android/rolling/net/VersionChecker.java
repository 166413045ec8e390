/*
 * Asks the server whether there is a version newer than the given one and sends the answer to a
 * Handler. The message's what is the result code and its obj is the download URL. A non-200
 * status, a network error or bad JSON all end in code 50. The message is always sent from the
 * finally block, before the client is shut down.
 */
package com.torvitia.android.rolling.net;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VersionChecker extends Thread {
	
	private final String version;
	private final Handler handler;
	private String downloadUrl;
	// 50: latest version, 51: a newer version is available
	private int result=50;
	
	public VersionChecker(final String version, final Handler handler) {
		this.version = version;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		final String url = Server.url("/RS/version?version=")+version;
		HttpClient client = null;
		try {
			result=50;
			client = new DefaultHttpClient();
			final HttpGet hget = new HttpGet(url);
			final HttpResponse res = client.execute(hget);
			if(res.getStatusLine().getStatusCode()==200){
				final String json = EntityUtils.toString(res.getEntity());
				final JSONObject o = new JSONObject(json);
				// A state of 1 passes on the server's "url" with code 51, and any other state
				// sends an empty URL with code 50.
				if(o.getInt("state")==1){
					result=51;
					downloadUrl=o.getString("url");
				}else{
					downloadUrl="";
					result=50;
				}
			}
		} catch (Exception e) {
			result=50;
			e.printStackTrace();
		} finally {
			Message.obtain(handler, result,downloadUrl).sendToTarget();
			if(client!=null)client.getConnectionManager().shutdown();
		}
	}
}
