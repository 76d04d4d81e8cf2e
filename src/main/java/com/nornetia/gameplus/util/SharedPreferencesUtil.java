/*
 * Reads and writes string and boolean values in one private preferences file, gl_gameplus. Other
 * helpers in this package, such as the log id store, share this file.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gl_gameplus", Context.MODE_PRIVATE);
	}

	public static String getSharedPreferencesValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getSharedPreferencesValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is saved.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setSharedPreferences(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
