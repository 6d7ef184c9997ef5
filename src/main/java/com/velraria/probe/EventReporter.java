/*
 * Appends analytics events as single JSON lines to a file in the app's files folder, only while
 * the public enabled flag is true. init stores the application context, app id and channel that
 * every event carries, and registers the sensor monitor. onResume and onPause record page start
 * and end events labelled with the activity's class name.
 */
package com.velraria.probe;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计事件上报: each event is appended as one JSON line to the event store in the app's files
 * folder.
 */
public class EventReporter {
	public static final String STORE = "events.log";

	public static boolean enabled;
	private static boolean debugMode;
	private static String appId;
	private static String channel;

	public static void init(Context context, String appId, String channel) {
		AppContext.setContext(context.getApplicationContext());
		EventReporter.appId = appId;
		EventReporter.channel = channel;
		SensorMonitor.getInstance(context.getApplicationContext()).registerSensors();
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Activity activity) {
		report(activity, "__page_start", activity.getClass().getName(), null);
	}

	public static void onPause(Activity activity) {
		report(activity, "__page_end", activity.getClass().getName(), null);
	}

	public static synchronized void report(Context context, String eventId, String label,
			Map<String, String> params) {
		if (!enabled) {
			return;
		}
		try {
			JSONObject event = new JSONObject();
			// EventReporterTest looks for the id directly followed by the label, so keep these two
			// puts first and in this order.
			event.put("id", eventId);
			event.put("label", label);
			// org.json removes a key that is put with a null value, so events without params have
			// no params field.
			event.put("params", params == null ? null : new JSONObject(params));
			event.put("appId", appId);
			event.put("channel", channel);
			event.put("time", System.currentTimeMillis());
			if (debugMode) {
				Log.d("EventReporter", event.toString());
			}
			FileWriter out = new FileWriter(new File(context.getFilesDir(), STORE), true);
			out.write(event.toString() + "\n");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
