/*
 * Builds each platform endpoint by appending a fixed path to Config.DOMAIN at call time, so a
 * changed DOMAIN affects every later call. Builders that add a query string pass each value
 * through EncoderUtil.encode and take the app id from Config.APP_ID. The rest return a path with
 * no query string.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.util.EncoderUtil;

/**
 * 平台接口地址
 */
public class RequestConstant {
	/**
	 * No separator is inserted, so DOMAIN must not end with '/'; one that does yields a double
	 * slash before v1.
	 */
	private static String url(String path) {
		return Config.DOMAIN + path;
	}

	/**
	 * Endpoints under /v1/basic cover the public key, handshake, activation and configuration
	 * lookups.
	 */
	public static String getPublickeyUrl() { return url("/v1/basic/publickey"); }
	public static String getHandShakeUrl() { return url("/v1/basic/handshake"); }
	public static String getActiveUrl() { return url("/v1/basic/activate"); }
	/**
	 * Query order is appid from Config, then channel, codeVersion and cipher from the arguments,
	 * each encoded.
	 */
	public static String getAppConfigurationUrl(String cipher, String channelCode, String codeVersion) {
		return url("/v1/basic/appconfig?appid=" + EncoderUtil.encode(Config.APP_ID) + "&channel=" + EncoderUtil.encode(channelCode)
				+ "&codeVersion=" + EncoderUtil.encode(codeVersion) + "&cipher=" + EncoderUtil.encode(cipher));
	}
	public static String getAreaConfigurationUrl() { return url("/v1/basic/areaconfig?appid=" + EncoderUtil.encode(Config.APP_ID)); }
	public static String getProductConfigurationUrl() { return url("/v1/basic/productconfig?appid=" + EncoderUtil.encode(Config.APP_ID)); }
	public static String getCountryCodesUrl() { return url("/v1/basic/countrycodes"); }
	public static String getSndaStatusUrl() { return url("/v1/basic/sndastatus"); }
	/**
	 * version is the caller's string; UpgradeUtility passes the installed versionName, or "" when
	 * that cannot be read.
	 */
	public static String getGameUpdateUrl(String version) {
		return url("/v1/game/upgrade?appid=" + EncoderUtil.encode(Config.APP_ID) + "&version=" + EncoderUtil.encode(version));
	}
	/**
	 * Account endpoints share the /v1/account prefix and take no query string here.
	 */
	public static String getLoginUrl() { return url("/v1/account/login"); }
	public static String getRegisterUrl() { return url("/v1/account/register"); }
	public static String getIsRegisterUrl() { return url("/v1/account/isregister"); }
	public static String getRequestSmsCodeUrl() { return url("/v1/account/smscode"); }
	public static String getRequestRegisterSmsCodeUrl() { return url("/v1/account/registersmscode"); }
	public static String getResetPasswordUrl() { return url("/v1/account/resetpassword"); }
	public static String getAutoLoginUrl() { return url("/v1/account/autologin"); }
	public static String getCheckTokenUrl() { return url("/v1/account/checktoken"); }
	public static String getThirdLoginUrl() { return url("/v1/account/thirdlogin"); }
	public static String getSubLoginUrl() { return url("/v1/account/sublogin"); }
	public static String getQuerySubAccountUrl() { return url("/v1/account/subaccount/query"); }
	public static String getAddSubAccountUrl() { return url("/v1/account/subaccount/add"); }
	public static String getLoopsmsupUrl() { return url("/v1/account/loopsmsup"); }
	public static String getActivateCheckUrl() { return url("/v1/account/activation"); }
	public static String getLogoutUrl() { return url("/v1/account/logout"); }
	public static String getTicketUrl() { return url("/v1/account/ticket"); }
	public static String getLoginAreaUrl() { return url("/v1/account/loginarea"); }
	/**
	 * Guest endpoints live under /v1/guest.
	 */
	public static String getGuestLoginUrl() { return url("/v1/guest/login"); }
	public static String getUpcodeUrl() { return url("/v1/guest/upcode"); }
	public static String getGuestSmsUpgradeUrl() { return url("/v1/guest/smsupgrade"); }
	public static String getGuestUpgradeUrl() { return url("/v1/guest/upgrade"); }
	/**
	 * The name lacks the Url suffix, but this returns a URL like its neighbours.
	 */
	public static String getExtendAppList() { return url("/v1/extend/applist"); }
	public static String getExtendAccsUrl() { return url("/v1/extend/accs"); }
	public static String getCrossAppTicketUrl() { return url("/v1/extend/crossappticket"); }
	public static String getReportRoleUrl() { return url("/v1/extend/reportrole"); }
	/**
	 * PayActivity posts the encrypted order body here.
	 */
	public static String getOrderUrl() { return url("/v1/gchannel/pay/order"); }
}
