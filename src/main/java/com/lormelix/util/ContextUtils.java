/*
 * Looks up this app's own versionName through the package manager, and returns an empty string
 * when the package lookup fails.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextUtils {

	/** 应用的 versionName，查不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
