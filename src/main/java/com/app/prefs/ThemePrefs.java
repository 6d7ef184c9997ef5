package com.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {

	private Context context;

	public ThemePrefs(final Context c) {
		context = c;
	}

	public void setThemeName(final int themeName) {
		final SharedPreferences.Editor e = context.getSharedPreferences("Theme", 0).edit();
		e.putInt("ThemeName", themeName);
		e.commit();
	}

	public int getThemeName() {
		return context.getSharedPreferences("Theme", 0).getInt(
				"ThemeName", 0);
	}
	
	public boolean isAdverEnabled(){
		return context.getSharedPreferences("adver", 0).getBoolean("advername",false);
	}
}
