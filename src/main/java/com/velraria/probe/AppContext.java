package com.velraria.probe;

import android.content.Context;

/**
 * The application context that EventReporter.init keeps.
 */
public class AppContext {
	/**
	 * Null until EventReporter.init runs. It then holds the application context, never an
	 * activity.
	 */
	private static Context context;

	static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
