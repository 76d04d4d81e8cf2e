/*
 * Mutable static settings shared across the SDK. RequestConstant prefixes every URL with DOMAIN,
 * GLRequest sends TOKEN as a header, and PayActivity encrypts orders with RANDOM_KEY.
 */
package com.nornetia.gameplus.config;

import android.os.Environment;

public class Config {
	public static String DOMAIN = "http://api.platform.example";
	public static String WEB_DOMAIN = "http://api.platform.example";
	public static String APP_ID = "";
	public static String APP_VERSION = "";
	public static String SDK_VERSION = "";
	public static String GAME_ENGINE = "";
	public static String PROMOTERID = "";
	// 会话密钥，握手前由 GamePlus.resetSecureKey() 生成
	public static String RANDOM_KEY = "";
	// 握手后平台发的令牌
	public static String TOKEN = "";
	/**
	 * This is evaluated once, when the class loads, so the path is fixed for the life of the
	 * process.
	 */
	public static String FILE_SDCARD = Environment.getExternalStorageDirectory().getPath();
	public static String errorCode_filename = "gl_errorcode";
}
