package com.torvitia.android.rolling;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a device, which Robolectric leaves out: an accelerometer, a surface for
 * glsurfaceview that hands its renderers a canvas, and the main looper run while the app's
 * threads work.
 */
class Host {
	static Bitmap surface;

	static ActivityController<MainActivity> start() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		surface = Bitmap.createBitmap(activity.glSurfaceView.getWidth(),
				activity.glSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}
		};
		for (SurfaceHolder.Callback callback : shadowOf(activity.glSurfaceView)
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		waitFor(() -> activity.welcomeBody.getVisibility() == View.GONE);
		return controller;
	}

	/** Runs the main looper for the given time. */
	static void idleFor(long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		waitFor(() -> System.nanoTime() > end);
	}

	/** Runs the main looper, and its clock, until done holds; fails after 20 s. */
	static void waitFor(BooleanSupplier done) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// the looper's clock moves with the time waited
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
