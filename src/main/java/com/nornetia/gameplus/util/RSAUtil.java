/*
 * Encrypts text with an RSA public key given as Base64 X.509 bytes. The UTF-8 input is split into
 * chunks that fit PKCS#1 padding, and the encrypted chunks are joined into one Base64 string.
 */
package com.nornetia.gameplus.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
	/**
	 * 用 Base64 的 X.509 公钥按 RSA/ECB/PKCS1Padding 分块加密，结果为 Base64；失败时为 ""
	 */
	public static String rsaEncrypt(String data, String publicKey) {
		try {
			RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding takes 11 bytes. A 1024-bit key therefore allows 128 - 11 = 117
			// plaintext bytes per block, and each block encrypts to 128 bytes.
			int block = (key.getModulus().bitLength() + 7) / 8 - 11;
			byte[] bytes = data.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Empty input skips the loop and yields an empty Base64 string.
			for (int i = 0; i < bytes.length; i += block) {
				out.write(c.doFinal(bytes, i, Math.min(block, bytes.length - i)));
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
