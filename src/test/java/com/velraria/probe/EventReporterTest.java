/*
 * Runs MainActivity with two fake sensors and checks that sensor readings and page start and end
 * events reach the event store, and that report writes nothing once enabled is false.
 */
package com.velraria.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.wellevex.templetheme.Catalog;
import com.wellevex.templetheme.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
	@Rule
	public Catalog catalog = new Catalog();

	@Test
	public void sensorReadingsAndPageVisitsAreStored() throws Exception {
		// The monitor is a process-wide singleton: drop the one an earlier test's app made.
		Field instance = SensorMonitor.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the field makes the next init build a monitor against this test's sensor
		// manager.
		instance.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		// Both sensors are added before setup, so they are present when the activity's setup
		// registers the monitor.
		shadowOf(sensors).addSensor(light);
		shadowOf(sensors).addSensor(pressure);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		SensorEventListener monitor = shadowOf(sensors).getListeners().get(0);
		shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(light, 0, 1, new float[] { 1f, 2.5f }), light);
		shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(pressure, 0, 1, new float[0]), pressure);
		// After one reading from each sensor, the monitor is no longer registered.
		assertFalse(shadowOf(sensors).hasListener(monitor));
		main.pause();

		File store = new File(app.getFilesDir(), EventReporter.STORE);
		String events = new String(Files.readAllBytes(store.toPath()), "UTF-8");
		// Readings are tagged androidSensor plus the sensor type, 5 for TYPE_LIGHT and 6 for
		// TYPE_PRESSURE, and the values appear as 1.0,2.5.
		assertTrue(events.contains("androidSensor5") && events.contains("1.0,2.5"));
		assertTrue(events.contains("androidSensor6"));
		assertTrue(events.contains("\"id\":\"__page_start\",\"label\":\"" + MainActivity.class.getName()));
		assertTrue(events.contains("\"id\":\"__page_end\",\"label\":\"" + MainActivity.class.getName()));

		List<String> lines = Files.readAllLines(store.toPath());
		// With enabled cleared, report returns before it touches the file, so the lines stay
		// equal.
		EventReporter.enabled = false;
		EventReporter.report(app, "ignored", null, null);
		assertEquals(lines, Files.readAllLines(store.toPath()));
	}
}
