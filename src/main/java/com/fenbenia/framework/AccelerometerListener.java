/*
 * Receives each accelerometer reading on three axes, and the force of a shake.
 */
package com.fenbenia.framework;

public interface AccelerometerListener {
	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);
}
