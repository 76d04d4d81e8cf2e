/*
 * Keeps version, channel, ticket and account id in static fields filled by the setters. report
 * writes them together with the event number to the debug log and does nothing else.
 */
package com.nornetia.gameplus.log;

/**
 * 运行状况上报：记下渠道与账号信息，上报时写入日志
 */
public class GAPMReport {
	/**
	 * Event numbers passed to report; the log line shows the number, not the constant's name.
	 */
	public static final int LOGIN_RETURN_TICKET_SUCCESS = 1;
	public static final int CHARING_GET_ORDERNO_SUCCESS = 2;

	private static String ghomeVersion = "";
	private static String channelCode = "";
	private static String channelSdkVersion = "";
	/**
	 * The ticket and the account id appear in every report log line while debug logging is on.
	 */
	private static String ticket = "";
	private static String accountid = "";

	public static void setGHomeAndChannelInfo(String version, String channel, String channelVersion) {
		ghomeVersion = version;
		channelCode = channel;
		channelSdkVersion = channelVersion;
	}

	public static void setTicket(String t) {
		ticket = t;
	}

	public static void setAccountid(String id) {
		accountid = id;
	}

	public static void report(int event) {
		LogDebugger.println("GAPMReport event=" + event + " ghome=" + ghomeVersion + " channel=" + channelCode
				+ " channelSdk=" + channelSdkVersion + " accountid=" + accountid + " ticket=" + ticket);
	}
}
