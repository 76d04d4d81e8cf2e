/*
 * Encrypts and decrypts text with Triple DES, turning UTF-8 text into Base64 ciphertext and back.
 * Both directions build their cipher through one shared helper, so key handling is identical on
 * each side.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求协议的 3DES：DESede/ECB/PKCS5Padding，密钥为密钥串的 UTF-8 字节（取 24 字节），密文为 Base64 文本
 */
public class DESUtil {
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Arrays.copyOf cuts or zero-pads the key bytes to 24. A 16-character ASCII key becomes 16
		// bytes plus 8 zero bytes, and a 30-byte key loses its last 6.
		c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), "DESede"));
		return c;
	}

	public static String des3encrypt(String data, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String des3decrypt(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
