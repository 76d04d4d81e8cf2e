/*
 * Process-wide switches kept as mutable static fields. showDebugLog gates every LogDebugger
 * method, so all SDK logging stays silent while it is false.
 */
package com.nornetia.gameplus.config;

public class Assembly {
	public static boolean isFullscreen = false;
	public static boolean isPortrait = false;
	public static boolean showDebugLog = false;
	public static boolean aliFastPay = false;
	public static boolean sendReportWhenCrash = false;
	public static boolean guestSubLoginEnable = false;
	// 0 时不提供一键登录
	public static int smsLogin_enable = 1;
	// 平台自己的应用的包名
	public static String newAppPackageName = "com.nornetia.ghome";
}
