/*
 * Holds one Context in a public static field that callers set and read directly; it stays null
 * until setApplicationContext runs.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

public class EnvUtil {
	public static Context applicationContext;

	public static void setApplicationContext(Context context) {
		applicationContext = context;
	}
}
