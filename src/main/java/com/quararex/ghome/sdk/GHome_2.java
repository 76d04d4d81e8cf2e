/*
 * Connects the shared channel base to UCGameSdk for init, login, logout, pay, role submission and
 * exit. Each flow stores its caller's Activity and callback in fields, then hands the request to
 * UCGameSdk. The outcome is reported either at once from a catch block or later from the
 * eventReceiver's subscribed handlers, which read those fields back. The receiver is registered in
 * create and removed in destroy, so asynchronous results arrive only between those calls.
 * sdkParams is rebuilt by init, pay and role submission, and login passes on whatever the latest
 * of those left there.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.qrcode.QRCodeScanActivity;
import com.nornetia.gameplus.qrcode.QRCodeStaticField;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeApiBase;
import com.quararex.ghome.sdk.common.GHomeChannelBase;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most flow state is static and so shared by every instance; only extendActivity, extendCallback
 * and eventReceiver belong to the instance.
 */
public final class GHome_2 extends GHomeChannelBase {

	/**
	 * Both paths are appended to Config.DOMAIN by getLoginUrl and getOrderUrl.
	 */
	private static final String LOGIN_URL = "/v1/gchannel/third/account/uc/user";
	private static final String PAY_ORDER_URL = "/v1/ucpay/neworder";
	private static final String GHOME_KEY = "YOUR_CHANNEL_KEY";
	private static final String CHANNEL_MARKET_CODE = "G15";
	private static final String CHANNEL_SDK_VERSION = "V7.1.3_201704111436";

	private static boolean cancelWindowCloseCallback = false;
	/**
	 * Set by init and read again by the order status check in onPayUserExit.
	 */
	private static boolean isPortrait = false;
	/**
	 * Overwritten by each role submission, with level and create time cut to 10 characters.
	 */
	private static String roleId = "";
	private static String zoneId = "";
	private static String roleName = "";
	private static String roleLevel = "";
	private static String zoneName = "";
	private static String roleCreateTime = "";
	private Activity extendActivity;
	private IGHomeApi.Callback extendCallback;

	/**
	 * Set by each pay call from its params; they are null if the caller left the keys out.
	 */
	private static String UC_ID = "";
	private static String UC_Serverorderid = "";

	/**
	 * Passed as result data to every pay callback; the same map object is reused across calls.
	 */
	private static HashMap<String, String> UC_RetMap = new HashMap<String, String>();
	private static HashMap<String, String> UC_ExtendretMap = new HashMap<String, String>();

	private static SDKParams sdkParams;
	/**
	 * Each channel*UI call overwrites its pair, so a receiver handler answers only the most recent
	 * caller of that flow.
	 */
	private static Activity initActivity;
	private static IGHomeApi.Callback initCallback;

	private static Activity loginActivity;
	private static IGHomeApi.Callback loginCallback;

	private static Activity payActivity;
	private static IGHomeApi.Callback payCallback;

	private static Activity logoutActivity;
	private static IGHomeApi.Callback logoutCallback;

	private static GHome_2 instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GHome_2 getInstance() {
		if (instance == null) {
			instance = new GHome_2();
		}
		return instance;
	}

	@Override
	public void create(Activity mainActivity) {
		super.create(mainActivity);
		// Registering here is what lets the Subscribe methods below receive UCGameSdk events;
		// destroy must undo it.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
	}

	@Override
	public void destroy(Activity mainActivity) {
		super.destroy(mainActivity);
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
	}

	@Override
	protected void channelInitialUI(Activity activity, Map<String, String> params, IGHomeApi.Callback callback) {
		initActivity = activity;
		initCallback = callback;

		// params must hold cpId, gameId, serverID and orientation as decimal integers. A missing
		// or non-numeric value is reported as an init failure by the catch below.
		try {
			int cpId = Integer.parseInt(params.get("cpId"));
			int ucgameId = Integer.parseInt(params.get("gameId"));
			int serverId = Integer.parseInt(params.get("serverID"));
			int orientation = Integer.parseInt(params.get("orientation"));
			// Only 2 selects portrait; each call sets it anew.
			isPortrait = orientation == 2;

			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId);// CP游戏ＩＤ
			gpi.setGameId(ucgameId);// 游戏ＩＤ
			gpi.setServerId(serverId);// 服务器ID

			if (isPortrait) {
				gpi.setOrientation(UCOrientation.PORTRAIT);
			} else {
				gpi.setOrientation(UCOrientation.LANDSCAPE);
			}

			// Login passes this same object on, so init must run before login for the game params
			// to reach it.
			sdkParams = new SDKParams();
			sdkParams.put("logLevel", UCLogLevel.DEBUG);
			sdkParams.put("debugMode", false);
			sdkParams.put("gameParams", gpi);
			// The result arrives later through onInitSucc or onInitFailed; the catch only covers
			// exceptions thrown by this call.
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
			// The third argument names the flow throughout this class: 1 init, 2 login, 3 pay, 4
			// logout.
			GHomeApiBase.doCallback(activity, callback, 1, "initialize failed:" + e.getMessage(), "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
		}
	}

	@Override
	protected void channelLoginUI(Activity activity, IGHomeApi.Callback callback) {
		loginActivity = activity;
		loginCallback = callback;

		try {
			// The result arrives through onLoginSucc or onLoginFailed; only these two exceptions
			// are caught here.
			UCGameSdk.defaultSdk().login(activity, sdkParams);
		} catch (AliNotInitException e) {
			LogDebugger.print("登录时渠道未初始化");
			GHomeApiBase.doCallback(activity, callback, 2, "login failed:" + e.getMessage(), "", -10869608, Constants.getErrorMsg(-10869608), new HashMap<String, String>());
		} catch (AliLackActivityException e) {
			LogDebugger.print("登录时Activity为空");
			GHomeApiBase.doCallback(activity, callback, 2, "login failed:" + e.getMessage(), "", -10869608, Constants.getErrorMsg(-10869608), new HashMap<String, String>());
		}
	}

	@Override
	protected void channelLogoutUI(Activity activity, final IGHomeApi.Callback callback) {
		logoutActivity = activity;
		logoutCallback = callback;
		try {
			// Success is reported by onLogoutSucc; a failed call is reported here.
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (Exception e) {
			GHomeApiBase.doCallback(activity, callback, 4, "logout failed:" + e.getMessage(), "", -10869603, Constants.getErrorMsg(-10869603), new HashMap<String, String>());
		}
	}

	@Override
	protected void channelPayUI(Activity activity, Map<String, String> params, IGHomeApi.Callback callback) {
		payActivity = activity;
		payCallback = callback;

		try {
			// money and sign are forwarded unchanged, so the caller must supply an amount string
			// and a matching signature.
			String orderId = params.get("gorder_id");
			String price = params.get("money");

			String sign = params.get("sign");
			UC_ID = params.get("ucid");
			UC_Serverorderid = params.get("order_id");// 用于页面返回时检查订单信息

			sdkParams = new SDKParams();
			sdkParams.put("callbackInfo", orderId);
			sdkParams.put("notifyUrl", "http://payment.billing.example/sdk/uc/notify");
			sdkParams.put("amount", price);
			sdkParams.put("accountId", UC_ID);
			sdkParams.put("signType", "MD5");
			sdkParams.put("sign", sign);
			// No success callback is made here; the outcome is decided after the pay screen
			// closes, in onPayUserExit.
			UCGameSdk.defaultSdk().pay(activity, sdkParams);

		} catch (IllegalArgumentException e) {
			LogDebugger.print("传入参数错误异常处理");
			e.printStackTrace();
			GHomeApiBase.doToastAndCallback(activity, callback, 3, "pay failed:" + e.getMessage(), "", -10869604, Constants.getErrorMsg(-10869604), new HashMap<String, String>());
		} catch (AliLackActivityException e) {
			LogDebugger.print("activity为空，异常处理");
			e.printStackTrace();
			GHomeApiBase.doToastAndCallback(activity, callback, 3, "pay failed:" + e.getMessage(), "", -10869604, Constants.getErrorMsg(-10869604), new HashMap<String, String>());
		} catch (Exception e) {
			e.printStackTrace();
			GHomeApiBase.doToastAndCallback(activity, callback, 3, "pay failed:" + e.getMessage(), "", -10869604, Constants.getErrorMsg(-10869604), new HashMap<String, String>());
		}
	}

	@Override
	public void doExtendUI(Activity activity, int DoExtendRequestCommand, Map<String, String> params, IGHomeApi.Callback callback) {
		// A null callback is passed so only this class answers the caller.
		super.doExtendUI(activity, DoExtendRequestCommand, params, null);

		Map<String, String> retMap = new HashMap<String, String>();
		// Every answer echoes the command, e.g. 1005 becomes "1005".
		retMap.put("doExtendRequestCommand", String.valueOf(DoExtendRequestCommand));

		switch (DoExtendRequestCommand) {
		// Commands 1003 and 1007 both submit role data, 1005 starts exit, and any other command is
		// answered with the unsupported-command error.
		case 1003:
		case 1007:
			doExtend_submitRoleInfo(activity, callback, params, retMap);
			break;
		case 1005:
			// Kept for onExitSucc, which answers this caller once exit completes.
			extendActivity = activity;
			extendCallback = callback;
			try {
				UCGameSdk.defaultSdk().exit(activity, null);
			} catch (Exception e) {
				GHomeApiBase.doCallback(activity, callback, -10869603, Constants.getErrorMsg(-10869603), retMap);
			}
			break;
		default:
			GHomeApiBase.doCallback(activity, callback, -10869613, Constants.getErrorMsg(-10869613), retMap);
			break;
		}
	}

	/**
	 * Parses role JSON from params, pushes it to UCGameSdk and answers 0 on success. A null params
	 * or any parse or submit failure gives the parameter error instead.
	 */
	private void doExtend_submitRoleInfo(Activity activity, IGHomeApi.Callback callback, Map<String, String> params, Map<String, String> retMap) {
		// 按照前端与后端的协定，从params中解析角色信息
		if (params == null) {
			GHomeApiBase.doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612), new HashMap<String, String>());
			return;
		}

		try {
			// data must be a JSON object string. Any failure up to submitRoleData is reported as a
			// parameter error. optString yields "" for absent keys, so these fields are never null.
			String data = params.get("data");

			JSONObject jsonExData;

			jsonExData = new JSONObject(data);
			zoneId = jsonExData.optString("zoneId");
			roleId = jsonExData.optString("roleId");
			roleName = jsonExData.optString("roleName");
			roleLevel = jsonExData.optString("roleLevel");
			zoneName = jsonExData.optString("zoneName");
			try {
				roleCreateTime = jsonExData.optString("roleCreateTime");
			} catch (Exception e1) {
			}
			// The null test never fires after optString; e.g. "12345678901" is cut to
			// "1234567890".
			if (roleLevel != null && roleLevel.length() > 10) {
				roleLevel = roleLevel.substring(0, 10);
			}
			if (roleCreateTime != null && roleCreateTime.length() > 10) {
				roleCreateTime = roleCreateTime.substring(0, 10);
			}

			/* 创建及进入游戏 */
			sdkParams = new SDKParams();
			sdkParams.put("roleId", roleId);
			sdkParams.put("roleName", roleName);
			try {
				// Non-numeric text such as "" or "Lv5" becomes 0, as does a value too large for a
				// long.
				sdkParams.put("roleLevel", Long.parseLong(roleLevel));
			} catch (Exception e) {
				sdkParams.put("roleLevel", (long) 0);
			}
			try {
				sdkParams.put("roleCTime", Long.parseLong(roleCreateTime));
			} catch (Exception e) {
				sdkParams.put("roleCTime", (long) 0);
			}
			sdkParams.put("zoneId", zoneId);
			sdkParams.put("zoneName", zoneName);

			// The success answer below is sent only if this call returns without throwing.
			UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
		} catch (Exception e) {
			GHomeApiBase.doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612), retMap);
			return;
		}

		GHomeApiBase.doCallback(activity, callback, 0, "", retMap);
	}

	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

		// These handlers are private and are found through their Subscribe annotation; the event
		// number decides which one runs.
		@Subscribe(event = 1)
		private void onInitSucc() {
			// 初始化成功
			GHomeApiBase.doCallback(initActivity, initCallback, 1, "initialize success", "", 0, "初始化成功", new HashMap<String, String>());
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			// desc is appended directly to the text with no separator.
			GHomeApiBase.doToastAndCallback(initActivity, initCallback, 1, "initialize failed" + desc, "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// 登陆成功
			Map<String, String> data = new HashMap<String, String>();
			data.put("sid", sid);
			// The session id is returned to the caller under the key "sid".
			GHomeApiBase.doCallback(loginActivity, loginCallback, 0, "登录成功", data);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			GHomeApiBase.doCallback(loginActivity, loginCallback, 2, "login failed:" + desc, "", -10869608, Constants.getErrorMsg(-10869608), new HashMap<String, String>());
		}

		@Subscribe(event = 7)
		private void onPaySucc(OrderInfo orderInfo) {
			// A callback is made here only when orderInfo is null.
			if (orderInfo == null) {
				GHomeApiBase.doCallback(payActivity, payCallback, 3, "pay failed: orderInfo=null", "", -10869604, Constants.getErrorMsg(-10869604), UC_RetMap);
			}
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			// 支付退出后查询订单状态
			GamePlus.checkOrderStatus(payActivity, UC_Serverorderid, isPortrait, new CheckPayOrderStatusCallback() {

				@Override
				public void callback(int statusCode, String message, Map<String, String> statusMap) {
					if (statusCode == 0) {
						GHomeApiBase.doCallback(payActivity, payCallback, 3, "", "", 0, "支付成功。", UC_RetMap);
					} else {
						GHomeApiBase.doCallback(payActivity, payCallback, 3, "订单未发货", "", -10869604, Constants.getErrorMsg(-10869604), UC_RetMap);
					}
				}
			});
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// Answers the logout caller if one exists; otherwise it falls back to the init
			// callback with code 1 instead of 0.
			if (logoutActivity != null)
				GHomeApiBase.doCallback(logoutActivity, logoutCallback, 4, "logout success", "", 0, "注销成功", new HashMap<String, String>());
			else if (initActivity != null) {
				GHomeApiBase.doCallback(initActivity, initCallback, 4, "logout success", "", 1, "注销成功", new HashMap<String, String>());
			}

		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
		}

		@Subscribe(event = 15)
		private void onExitSucc() {
			// 退出SDK成功
			GHomeApiBase.doCallback(extendActivity, extendCallback, 0, "", UC_ExtendretMap);
		}

		@Subscribe(event = 16)
		private void onExitCanceled() {
			// 中止退出SDK
		}

	};

	@Override
	public String getChannelCode() {
		return CHANNEL_MARKET_CODE;
	}

	@Override
	protected String getLoginUrl() {
		return Config.DOMAIN + LOGIN_URL;
	}

	@Override
	protected String getOrderUrl() {
		return Config.DOMAIN + PAY_ORDER_URL;
	}

	@Override
	protected String getChannelKey() {
		return GHOME_KEY;
	}

	@Override
	protected String getChannelSDKVersion() {
		return CHANNEL_SDK_VERSION;
	}

	@Override
	protected String getGHomeSDKVersion() {
		return "4.0.0.5";
	}

	/**
	 * Fixed extra fields for the base class's order request; the key names are lower-case, unlike
	 * the keys put into sdkParams in channelPayUI.
	 */
	@Override
	protected Map<String, String> getPayOrderParams() {
		Map<String, String> payParams = new HashMap<String, String>();
		payParams.put("notifyurl", "http://payment.billing.example/sdk/uc/notify");
		payParams.put("signtype", "MD5");
		return payParams;
	}

	@Override
	public void scanQRCode(final Activity activity, String extend, IGHomeApi.Callback callback) {
		LogDebugger.println("GHome.scanQRCode() ->activity=" + activity + " , callback=" + callback);
		// The callback, activity and extend are left in QRCodeStaticField before the scan screen
		// is started.
		QRCodeStaticField.qrcodeCallback = callback;
		QRCodeStaticField.qrcodeActivity = activity;
		QRCodeStaticField.qrcodeExtend = extend;
		// startActivity is posted to the UI thread, so this method may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(activity, QRCodeScanActivity.class));
			}
		});
	}
}
