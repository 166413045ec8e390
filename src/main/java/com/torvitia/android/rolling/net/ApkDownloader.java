/*
 * Downloads an APK from a URL into a given directory on its own thread and reports progress,
 * completion or failure to a Handler as Message codes. The caller passes the Handler, URL and
 * directory and then calls start. The finished message carries the File, so the receiver can pass
 * it on. The Handler receives the messages in the order they were sent.
 */
package com.torvitia.android.rolling.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloader extends Thread {
	
	private final String url;
	private final Handler handler;
	private int totalBytes = 0;
	private int downloadedBytes = 0;
	private File apkFile;
	private final File dir;
	
	public ApkDownloader(final Handler handler, final String url, final File dir) {
		this.handler = handler;
		this.url = url;
		this.dir = dir;
	}
	
	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos=null;
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			// getContentLength returns -1 when the server sends no length, and the percentage
			// guard below handles that case.
			totalBytes = conn.getContentLength();
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				// the app's own folder, which other apps can read but not write; the installer reads it
				apkFile = new File(dir, "Rolling.apk");
				fos = new FileOutputStream(apkFile);
				// Passing false as the second argument lifts the owner-only limit, so any user may
				// read the file.
				apkFile.setReadable(true, false);
				final byte[] buffer = new byte[1024];
				int readBytes;
				while ((readBytes = is.read(buffer)) != -1) {
					// The percentage is computed with 100L so the product is a long; with
					// 30,000,000 bytes downloaded, an int product would overflow. For 512 of 2048
					// bytes it gives 25, and one message is sent for each read.
					downloadedBytes += readBytes;
					// 0 while the server gives no length
					final int percentage = totalBytes > 0 ? (int) (100L * downloadedBytes / totalBytes) : 0;
					// 53: download progress in percent
					Message.obtain(handler, 53,percentage).sendToTarget();
					fos.write(buffer, 0, readBytes);
				}
				fos.flush();
				// 54: download finished
				Message.obtain(handler, 54,apkFile).sendToTarget();
			} else {
				// 55: server refused the download
				Message.obtain(handler, 55).sendToTarget();
			}
		} catch (final MalformedURLException e) {
			// 100: download error
			Message.obtain(handler, 100 ).sendToTarget();
			e.printStackTrace();
		} catch (final IOException e) {
			Message.obtain(handler,  100).sendToTarget();
			e.printStackTrace();
		} catch(final SecurityException se) {
			Message.obtain(handler,  100).sendToTarget();
			se.printStackTrace();
		}finally{
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
