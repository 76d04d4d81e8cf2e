/*
 * Decrypts channel configuration bytes with AES in ECB mode with PKCS5 padding, deriving the key
 * from a passphrase string.
 */
package com.quararex.ghome.sdk.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 渠道配置文件的 AES 解密：AES/ECB/PKCS5Padding，密钥为密钥串 UTF-8 字节的 MD5（16 字节）。
 */
public class AESUtil {

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        // MD5 always yields 16 bytes, so any key string, whatever its length, gives an AES-128
        // key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return cipher.doFinal(data);
    }
}
