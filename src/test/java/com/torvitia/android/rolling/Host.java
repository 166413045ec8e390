/*
 * Gives the app under Robolectric the parts of a device it needs: an accelerometer, a surface
 * bitmap that the glsurfaceview renderers draw into, and a main looper that keeps working while
 * the app's own threads run. start builds MainActivity, hands the surface to the surface view's
 * callbacks, and waits for the welcome screen to close. In these tests time passes through waitFor
 * and idleFor, so posted work and the looper clock advance together. FullMediaStore replaces the
 * media store with a provider that accepts an entry but fails every write.
 */
package com.torvitia.android.rolling;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device, which Robolectric leaves out: an accelerometer, a surface for
 * glsurfaceview that hands its renderers a canvas, and the main looper run while the app's
 * threads work.
 */
class Host {
	/**
	 * Shared with the tests, which read results from it with getPixel. Each start replaces it with
	 * a new bitmap.
	 */
	static Bitmap surface;

	static ActivityController<MainActivity> start() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before the activity is built, so the sensor manager already offers
		// an accelerometer when the activity starts, and getDefaultSensor finds it later.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// setup takes the activity through create, start, resume and visible. By the next line the
		// surface view has its laid-out size, which the bitmap needs, because createBitmap rejects
		// a zero side.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		surface = Bitmap.createBitmap(activity.glSurfaceView.getWidth(),
				activity.glSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
		// Every lockCanvas wraps the same bitmap, so whatever a renderer draws in any frame ends
		// up in surface.
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}
		};
		// Each callback the surface view registered receives this holder instead of the fake one,
		// which is how the renderers reach surface.
		for (SurfaceHolder.Callback callback : shadowOf(activity.glSurfaceView)
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// start returns only once the welcome view is gone, which is the state every test starts
		// from.
		waitFor(() -> activity.welcomeBody.getVisibility() == View.GONE);
		return controller;
	}

	/** Runs the main looper for the given time. */
	static void idleFor(long millis) {
		// The wait is converted to nanoseconds, so 800 becomes 800_000_000. Wall time decides the
		// end, not the looper's own clock.
		long end = System.nanoTime() + millis * 1_000_000L;
		// Going through waitFor keeps the looper working the whole time and applies the 20 s
		// limit.
		waitFor(() -> System.nanoTime() > end);
	}

	/** Runs the main looper, and its clock, until done holds, checked after each message; fails after 20 s. */
	static void waitFor(BooleanSupplier done) {
		// 20 seconds, in nanoseconds.
		long end = System.nanoTime() + 20_000_000_000L;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// done is checked before anything runs, so a condition that already holds returns without
		// running any task.
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// Queued tasks run one at a time, so done is checked between them and the wait stops
			// at the first message that makes it true.
			if (!looper.isIdle()) {
				looper.runOneTask();
				continue;
			}
			// the looper's clock moves with the time waited
			looper.idleFor(Duration.ofMillis(10));
			// The real sleep lets the app's background threads make progress and post their
			// results. It matches the 10 ms just added to the looper clock, so the clock never
			// runs ahead of wall time.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** A media store with no room left: a picture is entered, but it can't be written. */
	public static class FullMediaStore extends ContentProvider {
		/**
		 * Registers the provider under MediaStore.AUTHORITY, so from then on the app's media store
		 * inserts and writes reach it. Call this before the share that is meant to lose its
		 * picture.
		 */
		static void install() {
			Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert succeeds with id 1, so the app goes on to open the entry for writing.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Every open fails. The tests then expect the share to carry its text without a
			// picture.
			throw new FileNotFoundException("no room");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
