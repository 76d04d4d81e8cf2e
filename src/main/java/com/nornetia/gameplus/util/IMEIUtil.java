/*
 * Reads device identifiers: the Android ID, the SIM serial number and the Wi-Fi MAC address. Each
 * read is wrapped so that a null value or any exception, such as a missing permission, yields an
 * empty string instead of propagating.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识；取不到时为 ""
 */
public class IMEIUtil {
	/**
	 * Returns only the Android ID; no telephony device id is read here.
	 */
	public static String getDeviceIdAndroidId(Context context) {
		return getAndroidId(context);
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimId(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// The Wi-Fi service is looked up through the application context rather than the
			// passed context.
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
