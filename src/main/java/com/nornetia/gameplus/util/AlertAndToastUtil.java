/*
 * Shows a message either as a modal alert with a single confirm button or as a short toast,
 * choosing between them by the error type passed in.
 */
package com.nornetia.gameplus.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 按错误码类型弹框或吐丝提示
 */
public class AlertAndToastUtil {

	public static void showMessage(Context context, String msg, int type) {
		if (type == ErrorCodeUtil.ERROR_TYPE_ALERT) {
			new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
		} else {
			ToastUtil.showMessage(context, msg);
		}
	}
}
