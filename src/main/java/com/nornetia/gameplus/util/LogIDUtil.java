/*
 * Returns a random UUID kept in shared preferences under gl_logid for this installation. It is
 * generated and saved the first time the stored value is found empty.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

import java.util.UUID;

public class LogIDUtil {
	/** 本机安装的日志 id，首次取时生成并保存 */
	public static String id(Context context) {
		String id = SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_logid", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			SharedPreferencesUtil.setSharedPreferences(context, "gl_logid", id);
		}
		return id;
	}
}
