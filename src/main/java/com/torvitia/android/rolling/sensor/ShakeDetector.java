/*
 * Accelerometer listener that samples at most once every 100 ms and turns the change between
 * successive readings into a speed value. When that value exceeds threshold, it calls onShake on
 * each registered ShakeListener. start registers the listener with the sensor service and stop
 * unregisters it.
 */
package com.torvitia.android.rolling.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Monitors shaking events using a SensorEventListener for an Android Activity
 * to simplify the detection of shake events.
 */
public class ShakeDetector implements SensorEventListener {

	/**
	 * Compared against the scaled speed; higher values need a sharper shake.
	 */
	public int threshold = 2000;

	Context context;
	SensorManager sensorManager;
	ArrayList listeners;

	public ShakeDetector(Context context) {
		this.context = context;
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		this.listeners = new ArrayList();
	}

	public void start() {
		// start throws UnsupportedOperationException when there is no sensor service, no
		// accelerometer, or registration fails.
		if (sensorManager == null)
			throw new UnsupportedOperationException();

		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			boolean success = sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
			if (!success)
				throw new UnsupportedOperationException();
		} else {
			throw new UnsupportedOperationException();
		}

	}

	public void addListener(ShakeListener listener) {
		// Duplicate listeners are ignored, so each one is notified once per shake.
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public void stop() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void notifyShake() {
		Iterator iter = this.listeners.iterator();
		while (iter.hasNext()) {
			((ShakeListener) iter.next()).onShake();
		}
	}

	/**
	 * Previous reading and its time; all start at zero, so the first event is compared against a
	 * zero vector with the elapsed time since the epoch.
	 */
	float lastX;
	float lastY;
	float lastZ;
	long lastTime;

	@Override
	public void onSensorChanged(SensorEvent event) {

		long curTime = System.currentTimeMillis();
		// only allow one update every 100ms.
		if ((curTime - lastTime) >= 100) {
			long diffTime = curTime - lastTime;
			lastTime = curTime;

			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];

			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;

			lastX = x;
			lastY = y;
			lastZ = z;

			// Change magnitude per millisecond times 10000; e.g. a change of (3, 4, 0) over 100 ms
			// gives 5 / 100 * 10000 = 500, under the default 2000, which needs a change above 20
			// within 100 ms.
			float speed = FloatMath.sqrt(dx * dx + dy * dy + dz * dz)
					/ diffTime * 10000;

			if (speed > this.threshold) {
				notifyShake();
			}
		}
	}
}
