/*
 * URL-encodes text as UTF-8, turning null into an empty string and returning the input unchanged
 * if encoding throws.
 */
package com.nornetia.gameplus.util;

import java.net.URLEncoder;

public class EncoderUtil {
	/** UTF-8 的 URL 编码，null 为 "" */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
