/*
 * Computes MD5 digests as lowercase hex, for strings encoded as UTF-8 and for file contents read
 * in 8 KB chunks. Both share one hex formatter and return an empty string on failure.
 */
package com.nornetia.gameplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
	/** 小写十六进制的 MD5 */
	public static String md5(String s) {
		try {
			// null is hashed as if it were the empty string.
			return hex(MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** 文件内容的 MD5（小写十六进制），读不了时为 "" */
	public static String getFileMD5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) != -1) {
				md.update(b, 0, n);
			}
			in.close();
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			// Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
			// digits; for example, -1 gives ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
