/*
 * Connects one listener to the device accelerometer through the activity's sensor service.
 * startListening picks the first accelerometer, stores the listener, clears the previous reading
 * and records whether registration succeeded. From then on the sensor callback compares each
 * reading with the previous one, which is kept in static fields. When the summed change on the
 * three axes exceeds the threshold, it reports a shake before passing on the reading. All of this
 * state is static, so it holds one listener at a time.
 */
package com.fenbenia.framework;

import java.util.List;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.cocos2d.nodes.Director;

/**
 * Listens to the device's accelerometer and reports each reading, and a shake when the change
 * between two readings passes the threshold.
 */
public class AccelerometerManager {
	/** Change of acceleration, in m/s2 summed over the three axes, that counts as a shake. */
	static float threshold = 15.0f;

	static SensorManager sensorManager;
	static AccelerometerListener listener;
	static boolean running = false;
	static boolean haveLastReading = false;
	static float lastX, lastY, lastZ;

	static SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The first reading after startListening has nothing to compare with, so it never
			// counts as a shake. For example, (0, 9.8, 0) followed by (10, 2, 1) gives 10 + 7.8 +
			// 1 = 18.8, which is above 15, so it is a shake.
			if (haveLastReading) {
				float force = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
				if (force > threshold) {
					listener.onShake(force);
				}
			}
			lastX = x;
			lastY = y;
			lastZ = z;
			haveLastReading = true;
			listener.onAccelerationChanged(x, y, z);
		}
	};

	/**
	 * Fetches the service again on each call and stores it in the field that stopListening reads.
	 * If stopListening is called before any fetch, it finds null and only clears running.
	 */
	static SensorManager sensorManager() {
		sensorManager = (SensorManager) Director.sharedDirector().getActivity()
				.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager;
	}

	public static boolean isListening() {
		return running;
	}

	public static boolean isSupported() {
		List<Sensor> sensors = sensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER);
		return sensors.size() > 0;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		List<Sensor> sensors = sensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer present, nothing is stored, and running keeps its previous value.
		if (sensors.size() > 0) {
			listener = accelerometerListener;
			haveLastReading = false;
			// running takes the result of registerListener, so a failed registration leaves
			// isListening false.
			running = sensorManager().registerListener(sensorEventListener, sensors.get(0),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		running = false;
	}
}
