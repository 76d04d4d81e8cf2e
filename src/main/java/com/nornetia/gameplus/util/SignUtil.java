/*
 * Produces MD5 signatures. One covers the data plus the session key in Config.RANDOM_KEY. The
 * other covers parameters sorted by key and joined as key=value pairs, plus a given key.
 */
package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
	/** 签名 = MD5(待签名串 + 会话密钥) */
	public static String sign(String data) {
		return MD5Util.md5(data + Config.RANDOM_KEY);
	}

	/** 支付签名 = MD5(按键名排序的 key=value&... + 渠道密钥) */
	public static String paySign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts by key, so {b=2, a=1} becomes a=1&b=2 before the key is appended; null
		// values become empty.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return MD5Util.md5(sb.toString() + key);
	}
}
