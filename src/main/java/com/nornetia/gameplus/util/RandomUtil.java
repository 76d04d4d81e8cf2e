/*
 * Builds 24-character keys from the 62 ASCII letters and digits using SecureRandom. Every
 * character is one UTF-8 byte, so the key fills the 24 bytes the 3DES helper takes.
 */
package com.nornetia.gameplus.util;

import java.security.SecureRandom;

public class RandomUtil {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	/** 24 个字符的会话密钥 */
	public static String getRandomKey() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
