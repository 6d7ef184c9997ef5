/*
 * Tells whether the running device's API level is at least the given level.
 */
package com.velraria.probe;

import android.os.Build;

public class PermissionUtils {
	public static boolean isApiLevelAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}
}
