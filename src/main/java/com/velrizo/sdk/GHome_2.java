/*
 * Connects the UC game SDK (UCGameSdk) to GHomeChannelBase. The channel hooks start UC operations,
 * and UC later reports the results as events to eventReceiver, which turns them into GHome
 * callbacks. Because results arrive later as events, each operation first stores its Activity and
 * Callback in a pair of fields that the matching event handler reads; starting a second operation
 * of the same kind overwrites that pair. The static sdkParams is rebuilt by init, pay and role
 * submission, and login passes whichever of these built it last. The class also gives the base its
 * channel key, version strings, market code and server URLs.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeApiBase;
import com.quararex.ghome.sdk.common.GHomeChannelBase;
import com.quararex.ghome.sdk.common.IGHomeApi;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道 UC 具体实现类
 * 具体实现GHome的基本功能.
 */

public final class GHome_2 extends GHomeChannelBase {
    /**
     * Handed to the base class through getChannelKey.
     */
    private static final String GHOME_KEY = "YOUR_CHANNEL_KEY";
    private static final String CHANNEL_SDK_VERSION = "V9.0.0.1_201909171005";
    private static final String CHANNEL_MARKET_CODE = "G15";
    /**
     * Created on the first getInstance call and shared by every caller afterwards, together with
     * the stored callback pairs.
     */
    private static GHome_2 instance = null;
    /**
     * Static and replaced by channelInitialUI, channelPayUI and role submission; channelLoginUI
     * passes the current value to UC.
     */
    private static SDKParams sdkParams;


    /**
     * Both paths are relative and are joined to Config.DOMAIN by getLoginUrl and getOrderUrl.
     */
    private static final String LOGIN_URL = "/v1/gchannel/third/account/uc/user";
    private static final String PAY_ORDER_URL = "/v1/ucpay/neworder";

    /**
     * Each Activity/Callback pair stays null until its operation first starts, and is read later
     * by the matching handler in eventReceiver.
     */
    private Activity initActivity;
    private IGHomeApi.Callback initCallback;

    private Activity loginActivity;
    private IGHomeApi.Callback loginCallback;

    private Activity logoutActivity;
    private IGHomeApi.Callback logoutCallback;

    private Activity payActivity;
    private IGHomeApi.Callback payCallback;

    private Activity extendActivity;
    private IGHomeApi.Callback extendCallback;

    /**
     * 单例
     */
    public static GHome_2 getInstance() {
        if (instance == null) {
            instance = new GHome_2();
        }
        return instance;
    }

    /**
     * This and the other lifecycle overrides log a line and call the base; only onCreate and
     * onDestroy add work of their own.
     */
    @Override
    public void onCreate(Activity activity) {
        LogDebugger.print("Ghome onCreate()");
        super.onCreate(activity);

        // UC events reach eventReceiver only between this registration and the unregistration in
        // onDestroy.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
    }

    @Override
    public void onStart(Activity activity) {
        LogDebugger.print("Ghome onStart()");
        super.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        LogDebugger.print("Ghome onRestart()");
        super.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogDebugger.print("Ghome onStop()");
        super.onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogDebugger.print("Ghome onNewIntent()");
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogDebugger.print("Ghome onActivityResult()");
        super.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onResume(Activity activity) {
        LogDebugger.print("Ghome onResume()");
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogDebugger.print("Ghome onPause()");
        super.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogDebugger.print("Ghome onDestroy()");
        super.onDestroy(activity);

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }


    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1) //初始化SDK成功  
        private void onInitSucc() {
            // Reports to the init pair saved by channelInitialUI.
            GHomeApiBase.doCallback(initActivity, initCallback, 1,
                    "initialize success", "", 0, "初始化成功", new HashMap<String, String>());
        }

        @Subscribe(event = 2) //初始化SDK失败  
        private void onInitFailed(String msg) {
            // Uses the toast-and-callback variant, appends the UC message to the English text and
            // sends the same error code as the synchronous failure in channelInitialUI.
            GHomeApiBase.doToastAndCallback(initActivity, initCallback, 1,
                    "initialize failed" + msg, "", -10869610,
                    Constants.getErrorMsg(-10869610), new HashMap<String, String>());
        }

        @Subscribe(event = 4) // 登录成功，创建会话
        private void onLoginSucc(String sid) {
            Map<String, String> params = new HashMap<String, String>();
            // Hands the UC session id to the login callback under the key "sid", with code 0.
            params.put("sid", sid);
            System.out.print("uc login success");
            GHomeApiBase.doCallback(loginActivity, loginCallback, 0, "登录成功", params);
        }

        @Subscribe(event = 5) // 登录失败，未创建会话
        private void onLoginFailed(String msg) {
            System.out.print("uc login fail");
            // Uses the same error code as the exceptions caught in channelLoginUI, so the caller
            // sees one failure form for both paths.
            GHomeApiBase.doCallback(loginActivity, loginCallback, 2, "login failed:" + msg, "",
                    -10869608, Constants.getErrorMsg(-10869608), new HashMap<String, String>());
        }

        /**
         * 支付成功_未决
         */
        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            System.out.print("uc pay not decide");
            // Only a null orderInfo produces a callback here; a non-null order produces none from
            // this handler.
            if (orderInfo == null) {
                System.out.print("uc pay failed: orderInfo=null");
                GHomeApiBase.doCallback(payActivity, payCallback, 3, "pay failed: orderInfo=null", "",
                        -10869604, Constants.getErrorMsg(-10869604), GHome_2.EMPTY_MAP);
            }
        }

        @Subscribe(event = 8) // 支付界面 退出
        private void onPayUserExit(OrderInfo orderInfo) {
            System.out.print("uc pay exit");
            // Leaving the pay screen is reported with code 0, an empty message and an empty map.
            GHomeApiBase.doCallback(payActivity, payCallback, 0, "", new HashMap<String, String>());
        }

        @Subscribe(event = 13) // 注销成功 
        private void onLogoutSucc() {
            System.out.println("logout success");
            // If the game started a logout, the logout pair gets result 0. If not, but init has
            // run, the init callback hears about it with result 1.
            if (logoutActivity != null) {
                GHomeApiBase.doCallback(logoutActivity, logoutCallback, 4, "logout success", "",
                        0, "注销成功", new HashMap<String, String>());
            } else if (initActivity != null) {
                GHomeApiBase.doCallback(initActivity, initCallback, 4, "logout success", "",
                        1, "注销成功", new HashMap<String, String>());
            }
        }

        @Subscribe(event = 14)	// 注销失败  
        private void onLogoutFailed() {
        }

        @Subscribe(event = 15) // 退出成功 
        private void onExitSucc() {
            Map<String, String> params = new HashMap<String, String>();
            // Marks the result with command 1005, the same marker doExtendUI puts in cbParams, so
            // the extend callback can tell that it came from an exit.
            params.put("doExtendRequestCommand", String.valueOf(1005));
            GHomeApiBase.doCallback(extendActivity, extendCallback, 0, "", params);
        }

        @Subscribe(event = 16) // 退出取消  	
        private void onExitCanceled() {
        }
    };

    @Override
    protected String getChannelKey() {
        return GHOME_KEY;
    }

    @Override
    protected String getChannelSDKVersion() {
        return CHANNEL_SDK_VERSION;
    }

    @Override
    protected void channelInitialUI(Activity activity, Map<String, String> params, IGHomeApi.Callback callback) {
        // Stored before initSdk, because the init result comes back through events 1 or 2, which
        // read these fields.
        initActivity = activity;
        initCallback = callback;

        // A missing or non-numeric "cpId", "gameId", "serverID" or "orientation" throws
        // NumberFormatException, which the catch below reports as an init failure.
        try {
            int cpId = Integer.parseInt(params.get("cpId"));
            int gameId = Integer.parseInt(params.get("gameId"));
            int serverId = Integer.parseInt(params.get("serverID"));
            // Only orientation 2 counts as portrait; any other number, such as 1, gives landscape.
            boolean portrait = Integer.parseInt(params.get("orientation")) == 2;

            ParamInfo gameParamInfo = new ParamInfo();
            gameParamInfo.setCpId(cpId);
            gameParamInfo.setGameId(gameId);
            gameParamInfo.setServerId(serverId);
            if (portrait) { // 竖
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
            } else {
                gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
            }

            sdkParams = new SDKParams();
            // UC logging is set to DEBUG, while debugMode is off.
            sdkParams.put("logLevel", UCLogLevel.DEBUG);
            sdkParams.put("debugMode", false);

            sdkParams.put("gameParams", gameParamInfo);
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the same stage and error code as onInitFailed, so a parse or initSdk exception
            // looks like an event-reported failure.
            doCallback(activity, callback, 1,
                    "initialize failed:" + e.getMessage(), "",
                    -10869610,
                    Constants.getErrorMsg(-10869610),
                    new HashMap<String, String>());
        }
    }

    /**
     * Stores the pair for events 4 and 5 before calling UC. Only the two UC exception types are
     * caught, and both report the same failure code.
     */
    @Override
    protected void channelLoginUI(Activity activity, IGHomeApi.Callback callback) {
        loginActivity = activity;
        loginCallback = callback;
        try {
            UCGameSdk.defaultSdk().login(loginActivity, sdkParams);
        } catch (AliNotInitException e) {
            LogDebugger.print("登录时渠道未初始化");
            doCallback(activity, callback, 2,
                    "login failed:" + e.getMessage(), "",
                    -10869608,
                    Constants.getErrorMsg(-10869608),
                    new HashMap<String, String>());
        } catch (AliLackActivityException e) {
            LogDebugger.print("登录时Activity为空");
            doCallback(activity, callback, 2,
                    "login failed:" + e.getMessage(), "",
                    -10869608,
                    Constants.getErrorMsg(-10869608),
                    new HashMap<String, String>());
        }
    }

    @Override
    protected void channelLogoutUI(Activity activity, IGHomeApi.Callback callback) {
        logoutActivity = activity;
        logoutCallback = callback;
        System.out.println("channel logout");
        try {
            // Success arrives through event 13. A failed call is reported here.
            UCGameSdk.defaultSdk().logout(logoutActivity, null);
        } catch (Exception e) {
            // Any exception from logout is reported at once with logout stage 4.
            doCallback(activity, callback, 4,
                    "logout failed:" + e.getMessage(), "",
                    -10869603,
                    Constants.getErrorMsg(-10869603),
                    new HashMap<String, String>());
        }
    }

    /**
     * Reads "gorder_id", "money", "sign" and "ucid" from params and maps them to UC's
     * callbackInfo, amount, sign and accountId. It replaces the shared sdkParams with a new
     * pay-only instance. The result comes back through events 7 or 8.
     */
    @Override
    protected void channelPayUI(Activity activity, Map<String, String> params, IGHomeApi.Callback callback) {
        payActivity = activity;
        payCallback = callback;
        try {
            String ghomeOrderId = params.get("gorder_id");
            String money = params.get("money");
            String sign = params.get("sign");
            String ucId = params.get("ucid");

            sdkParams = new SDKParams();
            sdkParams.put("callbackInfo", ghomeOrderId);
            // This notify URL and the MD5 sign type match the values returned by
            // getPayOrderParams.
            sdkParams.put("notifyUrl", "http://payment.billing.example/sdk/uc/notify");
            sdkParams.put("amount", money);
            sdkParams.put("accountId", ucId);
            sdkParams.put("signType", "MD5");
            sdkParams.put("sign", sign);

            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            LogDebugger.print("传入参数错误异常处理");
            e.printStackTrace();
            doCallback(activity, callback, 3,
                    "pay failed:" + e.getMessage(), "",
                    -10869604,
                    Constants.getErrorMsg(-10869604),
                    new HashMap<String, String>());
            return;
        } catch (AliLackActivityException e) {
            LogDebugger.print("activity为空，异常处理");
            e.printStackTrace();
            doCallback(activity, callback, 3,
                    "pay failed:" + e.getMessage(), "",
                    -10869604,
                    Constants.getErrorMsg(-10869604),
                    new HashMap<String, String>());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            doCallback(activity, callback, 3,
                    "pay failed:" + e.getMessage(), "",
                    -10869604,
                    Constants.getErrorMsg(-10869604),
                    new HashMap<String, String>());
            return;
        }
    }

    /**
     * The base receives a null callback, so only this method calls back. cbParams repeats the
     * command number in "doExtendRequestCommand" so the caller can match results.
     */
    @Override
    public void doExtendUI(Activity activity, int requestCommand,
                           Map<String, String> params, IGHomeApi.Callback callback) {
        super.doExtendUI(activity, requestCommand, params, null);
        Map<String, String> cbParams = new HashMap<String, String>();
        cbParams.put("doExtendRequestCommand", String.valueOf(requestCommand));
        switch (requestCommand) {
            case 1003:
                if (params == null) {
                    // A null params map is reported without the command marker.
                    doCallback(activity, callback, -10869612,
                            Constants.getErrorMsg(-10869612), new HashMap<String, String>());
                    return;
                }

                // 游戏角色信息提交  
                try {
                    // A missing "data" key, invalid JSON or a failed submission is reported as a
                    // parameter error by the outer catch.
                    String userInfoJsonStr = params.get("data");
                    JSONObject userInfoJson = new JSONObject(userInfoJsonStr);
                    String submitType = userInfoJson.optString("submitType");
                    // The "gameBooster" type returns at once, and no callback is made.
                    if ("gameBooster".equals(submitType)) {
                        // 游戏加速器上报不处理  
                        return;
                    }
                    // optString gives "" for a missing key and converts numbers to text, for
                    // example 192825 to "192825".
                    String zoneId = userInfoJson.optString("zoneId");
                    String roleId = userInfoJson.optString("roleId");
                    String roleName = userInfoJson.optString("roleName");
                    String roleLevel = userInfoJson.optString("roleLevel");
                    String zoneName = userInfoJson.optString("zoneName");
                    String roleCTime = "";
                    try {
                        roleCTime = userInfoJson.optString("roleCreateTime");
                    } catch (Exception e) {
                    }
                    // Truncates long values to 10 characters before parsing; "12345678901" becomes
                    // "1234567890", which fits in a long.
                    if (roleLevel != null && roleLevel.length() > 10) {
                        roleLevel = roleLevel.substring(0, 10);
                    }
                    if (roleCTime != null && roleCTime.length() > 10) {
                        roleCTime = roleCTime.substring(0, 10);
                    }
                    sdkParams = new SDKParams();
                    sdkParams.put("roleId", roleId);
                    sdkParams.put("roleName", roleName);
                    // An empty or non-numeric level becomes 0L; a missing roleCreateTime yields ""
                    // and so also becomes 0L.
                    try {
                        sdkParams.put("roleLevel", Long.parseLong(roleLevel));
                    } catch (Exception e) {
                        sdkParams.put("roleLevel", 0L);
                    }
                    try {
                        sdkParams.put("roleCTime", Long.parseLong(roleCTime));
                    } catch (Exception e) {
                        sdkParams.put("roleCTime", 0L);
                    }
                    sdkParams.put("zoneId", zoneId);
                    sdkParams.put("zoneName", zoneName);
                    // An exception thrown by submitRoleData falls to the outer catch and is
                    // reported as a parameter error.
                    UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
                } catch (Exception e) {
                    doCallback(activity, callback, -10869612,
                            Constants.getErrorMsg(-10869612), cbParams);
                    return;
                }
                // After a successful submission, the break leads to the success callback at the
                // end of the method.
                break;

            case 1005:
                // Stored for onExitSucc, which reports through this pair.
                extendActivity = activity;
                extendCallback = callback;
                try {
                    // The result arrives through event 15. A cancel (event 16) produces no
                    // callback; an exception thrown here is reported at once.
                    UCGameSdk.defaultSdk().exit(extendActivity, null);
                } catch (Exception e) {
                    doCallback(activity, callback, -10869603,
                            Constants.getErrorMsg(-10869603), cbParams);
                }
                // 结果由退出事件回调
                return;

            default:
                // Any command other than 1003 or 1005 is reported as unsupported.
                doCallback(activity, callback, -10869613,
                        Constants.getErrorMsg(-10869613), cbParams); // 功能不支持  
                return;
        }
        // Only case 1003 reaches this point, after submitRoleData returns, and it reports code 0.
        doCallback(activity, callback, 0, "", cbParams);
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
    protected Map<String, String> getPayOrderParams() {
        // Adds the channel's notify URL and sign type to the order parameters, with the same
        // values channelPayUI gives to UC.
        Map<String, String> params = new HashMap<String, String>();
        params.put("notifyurl", "http://payment.billing.example/sdk/uc/notify");
        params.put("signtype", "MD5");
        return params;
    }

    @Override
    public String getChannelCode() {
        return CHANNEL_MARKET_CODE;
    }

    @Override
    protected String getGHomeSDKVersion() {
        // Reports the version string from Version.VERSION.
        return Version.VERSION;
    }
}
