/*
 * Receives onShake calls from ShakeDetector when measured motion exceeds its threshold.
 */
package com.torvitia.android.rolling.sensor;

public interface ShakeListener {
	void onShake();
}
