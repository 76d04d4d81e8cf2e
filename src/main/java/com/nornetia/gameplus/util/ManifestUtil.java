/*
 * Keeps the market code in a static field. The field is filled from the manifest meta-data
 * MARKET_CODE only when no non-blank value was set earlier. Also reads any meta-data value as a
 * string.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {
	public static String marketCode = "";

	/** 未经 GamePlus.setMarketCode 设定时取清单里的 MARKET_CODE */
	public static void initMarketCode(Context context) {
		// A value set before this call is kept; calling it again after a manifest read does
		// nothing.
		if (StringUtils.isBlank(marketCode)) {
			marketCode = getMetaData(context, "MARKET_CODE");
		}
	}

	public static String getMarketCode() {
		return marketCode;
	}

	/** 应用 meta-data 的值，没有时为 "" */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null || !info.metaData.containsKey(name)) {
				return "";
			}
			// String.valueOf turns non-string meta-data into text, so an integer 1001 becomes
			// "1001".
			return String.valueOf(info.metaData.get(name));
		} catch (Exception e) {
			return "";
		}
	}
}
