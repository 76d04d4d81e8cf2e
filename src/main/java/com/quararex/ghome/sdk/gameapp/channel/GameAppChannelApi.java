/*
 * Keeps the game app's package name, version and market code in static fields that each save
 * overwrites.
 */
package com.quararex.ghome.sdk.gameapp.channel;

/**
 * 记下游戏应用的渠道信息
 */
public class GameAppChannelApi {
	/**
	 * Until the first save the strings are empty and versionCode is 0.
	 */
	public static String packageName = "";
	public static int versionCode;
	public static String versionName = "";
	public static String marketCode = "";

	public static void saveGameAppChannelInfo(String packageName, int versionCode, String versionName, String marketCode,
			String extend1, String extend2, String extend3) {
		GameAppChannelApi.packageName = packageName;
		GameAppChannelApi.versionCode = versionCode;
		GameAppChannelApi.versionName = versionName;
		GameAppChannelApi.marketCode = marketCode;
	}
}
