/*
 * Thin wrappers over android.util.Log that write only while Assembly.showDebugLog is true. println
 * and print use the fixed tag GamePlus; the others take a caller tag.
 */
package com.nornetia.gameplus.log;

import android.util.Log;

import com.nornetia.gameplus.config.Assembly;

public class LogDebugger {
	private static final String TAG = "GamePlus";

	public static void println(String msg) {
		if (Assembly.showDebugLog) {
			// Prefixing "" turns a null message into the text "null" before it reaches Log.
			Log.i(TAG, "" + msg);
		}
	}

	public static void print(String msg) {
		println(msg);
	}

	public static void debug(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.d(tag, "" + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.i(tag, "" + msg);
		}
	}

	public static void error(String tag, String msg) {
		if (Assembly.showDebugLog) {
			Log.e(tag, "" + msg);
		}
	}
}
