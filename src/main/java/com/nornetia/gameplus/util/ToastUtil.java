/*
 * Shows a short toast from any thread, running it directly on the main thread or posting it to the
 * main looper otherwise.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐丝提示，任意线程可调用
 */
public class ToastUtil {

	public static void showMessage(final Context context, final String message) {
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		};
		// Comparing loopers avoids a needless post when the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
