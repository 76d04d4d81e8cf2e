/*
 * Builds a non-cancelable alert with a title and text. It reports the pressed button's label as
 * the callback message with an empty data map. With buttonCount of 1 or less only the first button
 * appears, so the user can close the dialog only through it.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nornetia.gameplus.callback.LoginCallback;

import java.util.HashMap;

/**
 * 提示框：第一个按钮回调 0，第二个按钮回调 -100
 */
public class ShowBox {

	public static void showUI(Activity act, String title, String text, final String btn1, final String btn2, final LoginCallback callback, int buttonCount) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.callback(0, btn1, new HashMap<String, String>());
					}
				});
		if (buttonCount > 1) {
			builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.callback(-100, btn2, new HashMap<String, String>());
				}
			});
		}
		builder.show();
	}
}
