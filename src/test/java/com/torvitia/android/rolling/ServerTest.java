/*
 * Runs the app against AppServer, a local HTTP server started on a free port for each test, and
 * points Server.url at it through the rolling.server property. With a newest version of 1.1 the
 * app offers an update, and with 1.0 it does not. The tests follow the yes and no answers, the
 * download into the files directory, error toasts, the visit sent at startup and feedback posted
 * from SupportActivity. The served APK is written before each test and deleted after it, and the
 * property is reset so later tests go to a fixed local address rather than to a stopped server's
 * port.
 */
package com.torvitia.android.rolling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import rs.AppServer;

/** The update, the visit count and feedback against the server replacement on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	/**
	 * Created by serve. It stays null when a test never serves, which stop allows for.
	 */
	AppServer server;
	File apk;
	/**
	 * 5000 bytes by default. The download test replaces them with a larger array.
	 */
	byte[] apkBytes = new byte[5000];
	MainActivity activity;

	@Before
	public void writeApk() throws Exception {
		// Seed 7 gives the same bytes on every run.
		new Random(7).nextBytes(apkBytes);
		apk = File.createTempFile("served", ".apk");
		Files.write(apk.toPath(), apkBytes);
	}

	@After
	public void stop() {
		System.setProperty("rolling.server", "http://127.0.0.1:8080");
		apk.delete();
		if (server != null) {
			server.stop();
		}
	}

	void serve(String newest) throws Exception {
		// Port 0 lets the system pick a free port, which port() reads back for the property.
		// newest is the version the server reports.
		server = new AppServer(0, newest, apk);
		System.setProperty("rolling.server", "http://127.0.0.1:" + server.port());
	}

	AlertDialog startToUpdateDialog() {
		activity = Host.start().get();
		// The dialog appears only after start returns, so the test waits for it.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.updateTip), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void updateYesDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// over 21 MB, so that 100 times the bytes read passes the int range
		apkBytes = new byte[22_000_000];
		new Random(7).nextBytes(apkBytes);
		Files.write(apk.toPath(), apkBytes);
		// 22,000,000 × 100 is 2,200,000,000, which is beyond Integer.MAX_VALUE's 2,147,483,647.
		// The final message must still read 100%.
		serve("1.1");
		startToUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path. The APK must land directly in the activity's files
		// directory, with exactly the bytes served.
		File saved = new File(install.getData().getPath());
		assertEquals(activity.getFilesDir(), saved.getParentFile());
		assertArrayEquals(apkBytes, Files.readAllBytes(saved.toPath()));
		assertEquals("Downloading 100%", shadowOf(activity.progressDialog).getMessage().toString());
		assertFalse(activity.progressDialog.isShowing());

		// a server that gives no length: the progress stays at 0%
		HttpServer noLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noLength.createContext("/", ex -> {
			// A response length of 0 makes the JDK server send the body chunked, with no
			// Content-Length header.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(apkBytes, 0, 5000);
			}
		});
		noLength.start();
		// Opens the update dialog directly for this URL, skipping the version check.
		MainActivity.accessShowUpdateDialog(activity, "http://127.0.0.1:" + noLength.getAddress().getPort() + "/");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Stopped once the installer intent shows that the download finished.
		noLength.stop(0);
		assertEquals(5000, new File(shadowOf(activity).getNextStartedActivity().getData().getPath()).length());
		// Without a total length, the percentage never moves from 0.
		assertEquals("Downloading 0%", shadowOf(activity.progressDialog).getMessage().toString());
	}

	@Test
	public void updateNoClosesTheDialogAndDownloadsNothing() throws Exception {
		serve("1.1");
		AlertDialog dialog = startToUpdateDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idleFor(500);
		assertFalse(dialog.isShowing());
		// No download was begun, so the progress dialog was never created.
		assertNull(activity.progressDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void currentVersionOpensNoDialog() throws Exception {
		// 1.0 counts as current, so no update dialog appears even after 1.5 s.
		serve("1.0");
		activity = Host.start().get();
		Host.idleFor(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startupSendsTheVisit() throws Exception {
		serve("1.0");
		activity = Host.start().get();
		Host.waitFor(() -> server.visits.size() == 1);
		// The visit carries the stored uuid, and its date is loginTime written as a decimal
		// string.
		assertEquals(activity.prefs.getString("uuid", null), server.visits.get(0).get("uuid"));
		assertEquals(String.valueOf(activity.prefs.getLong("loginTime", 0)), server.visits.get(0).get("date"));
	}

	@Test
	public void downloadErrorsAreShown() throws Exception {
		serve("1.1");
		// The served file is gone, so the download fails after the user says yes.
		apk.delete();
		startToUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> activity.getString(R.string.downloadFailed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.progressDialog.isShowing());

		// server down: the user's mode stays
		ShadowAlertDialog.reset();
		AlertDialog dialog = startToUpdateDialog();
		// Mode 1, the A-D tab, is chosen before the failure and must still be selected afterwards.
		activity.tabGallery.setSelection(Integer.MAX_VALUE / 2 + 1);
		Host.idleFor(300);
		// The server is stopped after the dialog is up, so only the download meets the closed
		// server.
		server.stop();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> activity.getString(R.string.networkerror).equals(ShadowToast.getTextOfLatestToast()));
		Host.idleFor(300);
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(R.drawable.tab_ic_abcd, (int) activity.modeId);
	}

	SupportActivity support() throws Exception {
		serve("1.0");
		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		// commit writes synchronously, so the uuid is in place before any click.
		support.preferences.edit().putString("uuid", "u-42").commit();
		return support;
	}

	@Test
	public void feedbackArrivesWithTheUuidAndClearsTheForm() throws Exception {
		SupportActivity support = support();
		((EditText) support.findViewById(R.id.contacts)).setText("Zoë, me@example.org");
		((EditText) support.findViewById(R.id.feedback)).setText("more colours & dice");
		support.findViewById(R.id.btn_support).performClick();
		Host.waitFor(() -> server.feedback.size() == 1);
		// The keys are the ones AppServer records, with contect as it stands. Text containing a
		// comma, an accent and an ampersand must arrive unchanged.
		assertEquals(Map.of("uuid", "u-42", "feedback", "more colours & dice", "contect", "Zoë, me@example.org"),
				server.feedback.get(0));
		assertEquals("", ((EditText) support.findViewById(R.id.contacts)).getText().toString());
		assertEquals("", ((EditText) support.findViewById(R.id.feedback)).getText().toString());
		assertEquals(support.getString(R.string.feedbackSucceed), ShadowToast.getTextOfLatestToast());
		// On success the ad view is hidden.
		assertEquals(android.view.View.GONE, support.findViewById(R.id.adview).getVisibility());

		support.findViewById(R.id.btn_back).performClick();
		assertTrue(support.isFinishing());
	}

	@Test
	public void emptyFeedbackShowsTheTipAndSendsNothing() throws Exception {
		SupportActivity support = support();
		((EditText) support.findViewById(R.id.feedback)).setText("   ");
		// The feedback holds only spaces, which count as empty.
		support.findViewById(R.id.btn_support).performClick();
		// The tip toast appears at once, with no wait.
		assertEquals(support.getString(R.string.emptyTip), ShadowToast.getTextOfLatestToast());
		Host.idleFor(500);
		// Half a second for a request that must never arrive.
		assertTrue(server.feedback.isEmpty());
	}
}
