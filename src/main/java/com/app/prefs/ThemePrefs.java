/*
 * Stores an int theme choice in the private "Theme" preferences file and reads a boolean from the
 * "adver" file, reopening preferences through the held Context on each call.
 */
package com.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {

	private Context context;

	public ThemePrefs(final Context c) {
		context = c;
	}

	public void setThemeName(final int themeName) {
		final SharedPreferences.Editor e = context.getSharedPreferences("Theme", Context.MODE_PRIVATE).edit();
		e.putInt("ThemeName", themeName);
		e.commit();
	}

	public int getThemeName() {
		// Returns 0 until a value has been set.
		return context.getSharedPreferences("Theme", Context.MODE_PRIVATE).getInt(
				"ThemeName", 0);
	}
	
	public boolean isAdverEnabled(){
		return context.getSharedPreferences("adver", Context.MODE_PRIVATE).getBoolean("advername",false);
	}
}
