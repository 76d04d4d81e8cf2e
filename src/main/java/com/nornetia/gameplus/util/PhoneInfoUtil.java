/*
 * Builds a JSON string holding the device model, OS release, Android ID and Wi-Fi MAC. If a put
 * throws, the fields added so far are still returned.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class PhoneInfoUtil {
	/** 设备信息 JSON：model、systemVersion、deviceId、mac */
	public static String getInfoJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("model", "" + Build.MODEL);
			json.put("systemVersion", "" + Build.VERSION.RELEASE);
			json.put("deviceId", IMEIUtil.getDeviceIdAndroidId(context));
			json.put("mac", IMEIUtil.getMac(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
