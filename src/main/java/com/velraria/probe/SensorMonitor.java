/*
 * A lazily created singleton that listens to several hardware sensors and reports their readings
 * through EventReporter. registerSensors subscribes this object to each sensor the device has, and
 * onSensorChanged turns each reading into a JSON string keyed by sensor type. After handling a
 * reading it unregisters from that sensor, so another reading from it needs a new registerSensors
 * call.
 */
package com.velraria.probe;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器数据采集及上报
 * 
 */
public class SensorMonitor implements SensorEventListener {

	// 注意，使用volatile来防止JIT重排序后导致的“逸出”问题
	private static volatile SensorMonitor instance = null;
	private Context context = null;

	private SensorManager sensorManager = null;

	private SensorMonitor(Context context) {
		this.context = context;
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Double-checked locking: only the first caller's context is stored, and contexts passed later
	 * are ignored.
	 */
	protected static SensorMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (SensorMonitor.class) {
				if (instance == null) {
					instance = new SensorMonitor(context);
				}
			}
		}

		return instance;
	}

	// 将传感器的val数组格式化为逗号分隔的字符串
	private String formatValues(float[] vals) {
		String ret = "";
		if (vals != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < vals.length; i++) {
				sb.append(vals[i]).append(',');
			}
			// Drops the trailing comma; an empty array yields an empty string. Example: {1.0, 2.5}
			// gives "1.0,2.5".
			if (sb.length() > 0) {
				ret = sb.toString().substring(0, sb.toString().length() - 1);
			}
		}
		return ret;
	}

	/**
	 * 注册传感器
	 */
	public void registerSensors() {

		try {

			// Temperature and humidity are only looked up on ICE_CREAM_SANDWICH or later, because
			// those sensor types were added in that API level.
			if (PermissionUtils.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
				Sensor ambientTemperature = sensorManager
						.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
				if(null!=ambientTemperature){
					sensorManager.registerListener(this,
							ambientTemperature,SensorManager.SENSOR_DELAY_NORMAL);
				}
				Sensor relativeHumidity = sensorManager
						.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);

				if(null!=relativeHumidity){
					sensorManager.registerListener(this,
							relativeHumidity, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}

			// getDefaultSensor returns null when the device lacks the sensor, so only present
			// sensors are registered. Any throw skips the remaining registrations and is
			// swallowed.
			Sensor rotationVector = sensorManager
					.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

			if(null!=rotationVector){
				sensorManager.registerListener(this, rotationVector,SensorManager.SENSOR_DELAY_NORMAL);
			}

			Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightSensor != null)
				sensorManager.registerListener(this, lightSensor,
						SensorManager.SENSOR_DELAY_NORMAL);

			Sensor pressureSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if (pressureSensor != null)
				sensorManager.registerListener(this, pressureSensor,
						SensorManager.SENSOR_DELAY_NORMAL);

			Sensor magneticSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magneticSensor != null)
				sensorManager.registerListener(this, magneticSensor,
						SensorManager.SENSOR_DELAY_NORMAL);

		} catch (Throwable t) {

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			JSONObject tmp = new JSONObject();
			// A JSONException here still lets the partly filled object be reported.
			try {
				tmp.put("type", event.sensor.getType());
				tmp.put("values", formatValues(event.values));
				tmp.put("ts", event.timestamp);
				tmp.put("accuracy", event.accuracy);
			} catch (JSONException e) {
			}

			Map<String, String> m = new TreeMap<String, String>();
			// The key carries the sensor type, so a light reading (type 5) is stored under
			// "androidSensor5".
			m.put("androidSensor" + event.sensor.getType(), tmp.toString());

			EventReporter.report(AppContext.getContext(), "__tx.env", null, m);
		} catch (Throwable t) {

		} finally {
			// Runs even if reporting fails, so this sensor sends no more events after one has been
			// handled here.
			sensorManager.unregisterListener(this, event.sensor);
		}
	}
}
