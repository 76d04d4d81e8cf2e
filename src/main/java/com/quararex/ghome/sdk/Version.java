package com.quararex.ghome.sdk;

/**
 * GH SDK（Android）
 */
public class Version {
	/**版本号。*/
	public static final String VERSION = "3.3.1.1";
}
