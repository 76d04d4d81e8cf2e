/*
 * Abstract base class that channel-specific subclasses extend to plug a channel SDK into the GHome
 * API. It reads the channel config from the app assets, initializes the GamePlus SDK, and runs
 * login, logout and payment. Each flow first calls a subclass channel* hook, then finishes with
 * GamePlus calls or signed HTTP posts to getLoginUrl() or getOrderUrl(). The fields isInitial,
 * userid and loginData hold session state shared by every flow. loginUI and payUI refuse to run
 * until channelInitialUI has reported code 0, and payUI also needs a non-empty userid from a
 * completed login. Every result reaches the caller through GHomeApiBase.doCallback as a code, a
 * message and a string map.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.GAPMReport;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GHome Channel Base Class to use GHomeApi, please extends this class.
 */
public abstract class GHomeChannelBase extends GHomeApiBase 
{

    /**
     * Preference key for the server-supplied log switch. initializeUI reads it before GamePlus
     * starts, and the configuration callback writes it afterwards, so a changed value only takes
     * effect on the next full initialization.
     */
    private static final String LOG_ENABLE_KEY = "LOG_ENABLE_KEY";

    /**
     * @return login server address
     */
    protected abstract String getLoginUrl();

    /**
     * @return order server URL
     */
    protected abstract String getOrderUrl();

    /**
     * @return channel code
     */
    @Override
    public abstract String getChannelCode();

    /**
     * @return key of the channel
     */
    protected abstract String getChannelKey();

    /**
     * @return version of channel SDK
     */
    protected abstract String getChannelSDKVersion();

    /**
     * @return version of GHome SDK is used in the channel
     */
    protected abstract String getGHomeSDKVersion();

    /**
     * false means plain text JSON config, true means encrypted JSON config
     */
    private boolean isConfigEncrypted = true;

    /**
     * if true the channel is initialized, else false
     */
    private boolean isInitial = false;

    /**
     * screen orientation. 1 is Portrait; 2 is Landscape;
     */
    private int screenOrientation = 0;

    /**
     * @return screenOrientation
     */
    protected int getScreenOrientation()
    {
        // Stays 0 until initializeUI passes its config check. After that it is 1 when the config's
        // "orientation" is "1" and 2 for any other value; activate and checkOrderStatus pass "==
        // 2" on as their landscape flag.
        return this.screenOrientation;
    }

    /**
     * Current user_id value. "" means no login or logged out.
     */
    private String userid = "";

    /**
     * Map of current login data.
     */
    private Map<String, String> loginData = new HashMap<String, String>();

    /**
     * @return loginData
     */
    protected Map<String, String> getLoginData()
    {
        // Returns the live field, so callers see later changes. It is filled from the
        // thirdLoginReq result ("user_id", "ticket") on a successful login, and cleared on logout,
        // on destroy, on a channel code 1 and whenever a login attempt finishes.
        return this.loginData;
    }

    /**
     * @return the floating icon position number
     */
    protected int getFloatIconPos(Context context) 
    {
      // Codes 0 to 7 match the eight names checked below. 999 is the result when the key is
      // missing, empty, or not one of those names, and it is the same value the login and logout
      // paths pass to showFloatIcon.
      final int LeftTop = 0;
      final int LeftMiddle = 1;
      final int LeftBottom = 2;
      final int RightTop = 3;
      final int RightMiddle = 4;
      final int RightBottom = 5;
      final int MiddleTop = 6;
      final int MiddleBottom = 7;
      final int DefaultPos = 999;

      int result = DefaultPos; 
      // getConfigMap re-reads (and, if set, decrypts) the asset on every call, and it returns an
      // empty map on failure, which leaves result at 999. The match is exact and case-sensitive:
      // "RightMiddle" gives 4, while "rightmiddle" gives 999.
      String pos = this.getConfigMap(context).get("floatIconPos"); 
      if (!StringUtils.isEmpty(pos)) {
        if (pos.equals("LeftTop")) { 
          result = LeftTop;
        } 
        else if (pos.equals("LeftMiddle")) { 
          result = LeftMiddle;
        } 
        else if (pos.equals("LeftBottom")) { 
          result = LeftBottom;
        } 
        else if (pos.equals("RightTop")) { 
          result = RightTop;
        } 
        else if (pos.equals("RightMiddle")) { 
          result = RightMiddle;
        } 
        else if (pos.equals("RightBottom")) { 
          result = RightBottom;
        } 
        else if (pos.equals("MiddleTop")) { 
          result = MiddleTop;
        } 
        else if (pos.equals("MiddleBottom")) { 
          result = MiddleBottom;
        } 
      }
      return result;
    }

    /**
     * One shared map instance is passed as the data for error and empty results, instead of
     * allocating a new map each time.
     */
    protected final static Map<String, String> EMPTY_MAP = new HashMap<String, String>();

    /**
     * Converts a JSON object string into a flat map of string values.
     */
    protected Map<String, String> json2Map(String json) 
    {
        // Only top-level keys are flattened, and each value becomes its toString text. For
        // example, {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}"; a JSON null becomes
        // JSONObject.NULL, whose text is "null".
        Map<String, String> valueMap = new HashMap<String, String>();
        try 
        {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                valueMap.put(key, jsonObject.get(key) != null ? jsonObject.get(key).toString() : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null or malformed input is rethrown unchecked, so the onSuccess handlers below catch
            // it in their own try blocks and report an error code.
            throw new IllegalArgumentException(e);
        }
        return valueMap;
    }

    /**
     * set config file as encrypt format or plain text format.
     * 
     * @param isEncrypted
     */
    public void setConfigType(boolean isEncrypted) 
    {
        // Takes effect on the next getConfigMap call, because the config is read afresh each time.
        // The default, true, reads ghome/config.dat and decrypts it.
        isConfigEncrypted = isEncrypted;
    }

    /**
     * @return config Map
     */
    public Map<String, String> getConfigMap(Context context) 
    {
        // Never returns null. A missing asset, a decryption failure or bad JSON is caught below,
        // leaving this empty map, so initializeUI then fails its "orientation" check.
        Map<String, String> configMap = new HashMap<String, String>();
        try 
        {
            // create assets channel Map
            String s = isConfigEncrypted?"ghome/config.dat":"ghome/config.json";
            InputStream is = context.getAssets().open(s);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            if (isConfigEncrypted) 
            {
                // The decrypted bytes must be UTF-8 JSON text, because they are decoded that way
                // on the next line.
                buffer = AESUtil.decrypt(buffer, "YOUR_CONFIG_AES_KEY");
            }
            String config = new String(buffer, "UTF-8");
            LogDebugger.println("GHomeChannelBase.getConfigMap() config=" + config);
            configMap = json2Map(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap;
    }


    /**
     * Builds a query string with URL-encoded values.
     */
    protected String map2QueryString(Map<String, String> data) 
    {
        // Only the values go through EncoderUtil.encode; keys are written as-is. Pairs are joined
        // with "&" in the map's iteration order, which is unspecified for a HashMap, and an empty
        // map gives "".
        StringBuffer sb = new StringBuffer();
        for (String key : data.keySet()) {
            String value = data.get(key);
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(EncoderUtil.encode(value));
        }
        return sb.toString();
    }

    /**
     * Initializes GamePlus and the channel SDK using the channel config.
     * @param activity
     * @param gameId
     * @param callback
     */
    @Override
    public void initializeUI(final Activity activity,
            String gameId, final IGHomeApi.Callback callback) 
    {
        LogDebugger.println("GHomeChannelBase.initialize() -> GHome Core SDK Version=4.0.0.8GHome SDK Version=" + getGHomeSDKVersion() + "channelSDK=" + getChannelSDKVersion() + "gameId=" + gameId);
        // A repeat call after a successful init reports code 0 with empty data at once, without
        // touching GamePlus or the channel SDK again.
        if (this.isInitial) 
        {
            doCallback(activity, callback, 0, "", GHomeChannelBase.EMPTY_MAP);
        } 
        else 
        {
            // Of all the config keys, only "orientation" is checked here. An unreadable config
            // gives an empty map, so it ends with -10869610 before any SDK call is made.
            Map<String, String> configMap = getConfigMap(activity);
            // 初始化游戏

            if (configMap==null || StringUtils.isEmpty(configMap.get("orientation")))
            {
                doCallback(activity, callback, -10869610, "初始化失败，渠道参数配置错误", GHomeChannelBase.EMPTY_MAP);
                return;
            }
            // Uses the value stored by an earlier configuration callback, and defaults to false on
            // the first run.
            boolean logEnable = SharedPreferencesUtil.getSharedPreferencesValue(activity.getApplicationContext(), LOG_ENABLE_KEY, false);
            GamePlus.setLogEnabled(logEnable);
            // The market code and the version strings are set before my_initGame, so they are
            // already in place when GamePlus initializes the game.
            GamePlus.setMarketCode(this.getChannelCode());
            GamePlus.setSdkVersion(getGHomeSDKVersion());
            GamePlus.setChannelSdkVersion(getChannelSDKVersion());
            GamePlus.my_initGame(activity, gameId);
            GAPMReport.setGHomeAndChannelInfo("4.0.0.8", getChannelCode(), getChannelSDKVersion());

            // 设置游戏方向，1竖屏幕，2横屏幕
            this.screenOrientation = configMap.get("orientation").equals("1") ? 1 : 2;

            // channel-Specific SDK initialize
            this.channelInitialUI(activity, configMap, new IGHomeApi.Callback() {
                // Result of the channel's own init. Code 0 alone sets isInitial. Code 1 clears the
                // session and hides the float icon. Code 3 carries channel login data, which goes
                // through the handshake and login request and is reported as 3 or 1 instead of
                // being forwarded. Any other code is forwarded unchanged.
                @Override
                public void callback(int code, String message, Map<String, String> data) {
                    LogDebugger.println("GHomeChannelBase.initialize() -> code=" + code +",message=" + message + ",data=" + data);
                    if (code == 0) {
                        GHomeChannelBase.this.isInitial = true;
                    } else if (code == 1) {
                        GHomeChannelBase.this.userid = "";
                        GHomeChannelBase.this.loginData.clear();
                        GHomeChannelBase.this.showFloatIcon(activity, false, 999);
                    } else if (code == 3) {
                        // 渠道初始化密保成功，进行第三方登录
                        thirdLogin(activity, data, new IGHomeApi.Callback() {
                            @Override
                            public void callback(int code, String message, Map<String, String> data) {
                                // loginData is cleared first, so a failed login here also drops
                                // any earlier session data.
                                GHomeChannelBase.this.loginData.clear();
                                if (code == 0) {
                                    //保存登陆信息到本地
                                    GHomeChannelBase.this.loginData.putAll(data);
                                    // The server returns the user under "user_id", but the caller
                                    // receives it under "userid" next to "ticket".
                                    GHomeChannelBase.this.userid = data.get("user_id");
                                    String ticket = data.get("ticket");
                                    Map<String, String> result = new HashMap<String, String>();
                                    result.put("userid", GHomeChannelBase.this.userid);
                                    result.put("ticket", ticket);
                                    GHomeChannelBase.this.showFloatIcon(activity, true, 999);
                                    // Reports code 3, not 0, so the caller can tell a login made
                                    // during initialization apart from the initialization result
                                    // itself.
                                    GHomeApiBase.doCallback(activity, callback, 3,
                                            "", result);
                                } else {
                                    GHomeChannelBase.this.userid = "";
                                    GHomeChannelBase.this.showFloatIcon(activity, false, 999);
                                    // Every failure of the code-3 login, whatever its original
                                    // code, is reported as 1 with the original message.
                                    GHomeApiBase.doCallback(activity, callback, 1, message,
                                            GHomeChannelBase.EMPTY_MAP);
                                }
                            }
                        });
                        return;
                    }
                    GHomeApiBase.doCallback(activity, callback, code, message, data);
                }
            });

            // GamePlus getAppConfiguration
            ConfigurationCallback configCallback = new ConfigurationCallback() {
                // Only "log_enable" is read from the server config: 1 stores true, and any other
                // value or a missing key stores false. Malformed JSON is caught and leaves the
                // stored flag unchanged.
                @Override
                public void callback(int code, String msg, String data)
                {
                    try {
                        LogDebugger.print("GHomeChannelBase.initialize() -> data = " + data);
                        JSONObject jsonData = new JSONObject(data);
                        int logEnable = jsonData.optInt("log_enable", 0);
                        SharedPreferencesUtil.setSharedPreferences(activity.getApplicationContext(), LOG_ENABLE_KEY, logEnable == 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Sent right after channelInitialUI is started. Its result never reaches the caller
            // and does not affect isInitial.
            GamePlus.my_getAppConfiguration(activity, this.getChannelCode(), configCallback);
        }
    }

    @Override
    public void destroy(Activity activity) 
    {
        LogDebugger.println("GHomeChannelBase.destroy()");
        // Resets all session state, so the next initializeUI runs the full init path again, and
        // loginUI or payUI are refused until it succeeds.
        this.isInitial = false;
        this.userid = "";
        this.loginData.clear();
        showFloatIconUI(activity, false, 999);
    }
    private void activate(final Activity activity, final IGHomeApi.Callback callback) 
    {
        my_activateCodeCallback activateCodeCallback = new my_activateCodeCallback() {

            @Override
            public void callback(int code, Map<?, ?> data)
            {
                //激活回调
                String msg = "激活成功";
                // Only -100 gets the cancel text. Every other code is reported with the success
                // text, while the code itself is passed through unchanged, so receivers must test
                // the code rather than the message.
                if (code == -100) {
                    msg = "激活已取消";
                }
                GHomeApiBase.doCallback(activity, callback, code, msg, new HashMap<String, String>());
            }};
            // The last argument is true when screenOrientation is 2.
            GamePlus.my_activateView(activity, activateCodeCallback, false, this.getScreenOrientation() == 2 );
    }

    /**
     * Called from thirdLogin only after the handshake reports "0". It signs "deviceid=<id>" with
     * SignUtil and also 3DES-encrypts that same string with Config.RANDOM_KEY. It then posts the
     * channel data plus the cipher to getLoginUrl().
     */
    private void thirdLoginReq(final Activity activity,
            final Map<String, String> data, final IGHomeApi.Callback callback) 
    {
        // 设备值
        final String deviceId = GamePlus.getDeviceId(activity);
        // 未加密的待签名串
        String signData = "deviceid=" + deviceId;
        // 签名
        String sign = SignUtil.sign(signData);

        // 加密的待提交串
        final String postData;
        try 
        {
            String cipher = DESUtil.des3encrypt(signData, Config.RANDOM_KEY);
            // The channel login data comes first and the cipher is appended. For example,
            // {token=abc} becomes "token=abc&cipher=<encoded>", and an empty map gives
            // "&cipher=<encoded>".
            postData = this.map2QueryString(data) + "&cipher=" + EncoderUtil.encode(cipher);
        } catch (Exception e) { 
            e.printStackTrace();
            // An encryption failure ends the flow here, and no request is sent.
            doCallback(activity, callback, -10869608, "加解密失败", GHomeChannelBase.EMPTY_MAP);
            return; 
        } 

        // 请求
        GLPostRequest glRequest = new GLPostRequest(this.getLoginUrl(), postData, sign)
        {
            @Override
            protected void onSuccess(Map<?, ?> map) 
            { 
                try 
                { 
                    // 解析返回串 
                    String dataStr = (String)map.get("data"); 
                    // The response's "data" entry must be a JSON string. A missing or non-string
                    // entry, or bad JSON, throws and is reported as -10869608 with the exception
                    // message.
                    Map<String, String> data = GHomeChannelBase.this.json2Map(dataStr); 
                    String userid = data.get("user_id"); 
                    String ticket = data.get("ticket"); 
                    String activation = data.get("activation"); 
                    //保存登陆信息到本地
                    LoginInfoModel loginInfo = new LoginInfoModel();
                    loginInfo.setUserid(userid);
                    loginInfo.setTicket(ticket);
                    // The login info is stored in GamePlus before the activation step, so it is
                    // set even when activation is then cancelled or fails.
                    GamePlus.setLoginInfo(activity, loginInfo);
                    Map<String, String> result = new HashMap<String, String>(); 
                    result.put("user_id", userid); 
                    result.put("ticket", ticket); 
                    // When activation is "1", the activation view decides the final code, but the
                    // user_id/ticket map is still returned with any code. loginUI and the code-3
                    // init path keep the session only when that code is 0.
                    if ("1".equals(activation)) { //需要激活 
                        // 调用激活界面
                        GHomeChannelBase.this.activate(activity, new IGHomeApi.Callback() {
                            @Override
                            public void callback(int code, String message, Map<String,String> nil) 
                            {
                                GHomeApiBase.doCallback(activity, callback, code, message, result);
                            } });
                    }
                    else { // 计费GHome的登录成功
                        GHomeApiBase.doCallback(activity, callback, 0, "登录成功", result);
                    }
                }
                catch (Exception e) { 
                    e.printStackTrace(); 
                    GHomeApiBase.doCallback(activity, callback, -10869608, e.getMessage(), GHomeChannelBase.EMPTY_MAP); 
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {
                // A server message gives -10869602 with that text. No map or no message gives
                // -10869601 with the text from Constants.
                if (map != null && map.get("message") != null) {
                    GHomeApiBase.doCallback(activity, callback, -10869602, map.get("message").toString(), GHomeChannelBase.EMPTY_MAP);
                }
                else {
                    GHomeApiBase.doCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601), GHomeChannelBase.EMPTY_MAP);
                }
            } };
            // call the URL for login check
            GLRequestExecutor.doAsync(glRequest);
    }// private void thirdLoginReq

    /**
     * 第三方登录
     * @param activity
     * @param data
     * @param callback
     */
    private void thirdLogin(final Activity activity,
            final Map<String, String> data, final IGHomeApi.Callback callback) 
    {
        LogDebugger.println("GHomeChannelBase.thirdLogin()");
        my_handshakeCallback handshakeCallback = new my_handshakeCallback() {
            @Override
            public void callback(Map<?,?> data1) 
            {
                // The code must be the String "0". Because equals compares against a String, an
                // Integer 0 in the map would fail this test and end with -10869601.
                if (data1 != null && data1.get("code") != null && "0".equals(data1.get("code"))) 
                {
                    // Passes the outer channel login data, not the handshake map data1, to the
                    // login request.
                    thirdLoginReq(activity, data, callback);
                }
                else 
                {
                    GHomeApiBase.doCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601), GHomeChannelBase.EMPTY_MAP);
                }
            } 
        };
        // call GamePlus-Hand Shake
        GamePlus.my_handshake(activity, handshakeCallback);
    }// private void thirdLogin

    /**
     * visit GamePlus Server to login correctly or failed, further process may have more than one step, such as send a network request.
     * @param activity
     * @param callback
     */
    @Override
    public void loginUI(final Activity activity, final IGHomeApi.Callback callback)
    {
        LogDebugger.println("GHomeChannelBase.login()");
        // Login needs a successful initializeUI first, meaning channelInitialUI reported 0;
        // otherwise it ends with -10869611.
        if (!this.isInitial) 
        {
            doCallback(activity, callback, -10869611, "没有初始化", GHomeChannelBase.EMPTY_MAP);
        } 
        else 
        {
            this.channelLoginUI(activity, new IGHomeApi.Callback() {
                @Override
                public void callback(int code, String message, final Map<String, String> data)
                {
                    // A channel login failure is forwarded with its own code and message and empty
                    // data, and the server is never called.
                    if (code != 0) {
                        GHomeApiBase.doCallback(activity, callback, code, message, GHomeChannelBase.EMPTY_MAP);
                    } 
                    else 
                    {
                        thirdLogin(activity, data, new IGHomeApi.Callback() {
                            @Override
                            public void callback(int code, String message, Map<String, String> data1)
                            {
                                Map<String, String> result = new HashMap<String, String>();
                                // The session is cleared before the result is checked. A failed
                                // re-login therefore also logs the previous user out locally, and
                                // its result map stays empty.
                                GHomeChannelBase.this.loginData.clear();
                                GHomeChannelBase.this.userid = "";
                                if (code == 0) {
                                    //保存登陆信息到本地
                                    GHomeChannelBase.this.loginData.putAll(data1);
                                    GHomeChannelBase.this.userid = data1.get("user_id");
                                    String ticket = data1.get("ticket");
                                    result.put("userid", GHomeChannelBase.this.userid);
                                    result.put("ticket", ticket);
                                    // Ticket and account are passed to GAPMReport, and the success
                                    // event is reported, only when the login succeeds.
                                    GAPMReport.setTicket(ticket);
                                    GAPMReport.setAccountid(GHomeChannelBase.this.userid);
                                    GAPMReport.report(GAPMReport.LOGIN_RETURN_TICKET_SUCCESS);
                                    GHomeChannelBase.this.showFloatIcon(activity, true, 999);
                                }

                                GHomeApiBase.doCallback(activity, callback, code, message,result);
                            }
                        });
                    }
                }// public void callback(int code,
            });
        }
    }

    /**
     * visit GamePlus Server to logout correctly or failed, further process may have more than one step, such as send a network request.
     * 
     */
    @Override
    public void logoutUI(final Activity activity, final IGHomeApi.Callback callback)
    {
        LogDebugger.println("GHomeChannelBase.logout()");
        // Local state is cleared before the channel logout runs. Even if the channel or GamePlus
        // logout then fails, userid stays empty and payUI refuses to pay.
        this.userid = "";
        this.loginData.clear();
        this.channelLogoutUI(activity, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String message, Map<String, String> data)
            {
                // GamePlus logout runs whatever the channel returned. The channel's code and
                // message are dropped, and the caller gets GamePlus's result instead.
                GamePlus.my_logout(activity, new LogoutCallback() {
                    @Override
                    public void callback(int code, String message, Map<String,String> data)
                    {
                        GHomeChannelBase.this.showFloatIcon(activity, false, 999);
                        GHomeApiBase.doCallback(activity, callback, code, message, data);
                    }
                });
            }
        });
    }

    /**
     * Subclass hook for extra order parameters, empty by default. They are merged after the
     * signature is computed, so they are not covered by the sign. A key with the same name
     * replaces the signed value that gets sent.
     */
    protected Map<String, String> getPayOrderParams()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        return params;
    }

    private void payOrder(final Activity activity, final String orderId,
                final String areaId, final String productId, final String extend, final IGHomeApi.Callback callback) 
    {
        // 检查extend的格式，如果有密钥则加入到请求中
        String codeKey = "";
        String extendOrg = extend;
        // If JsonUtils.getValue finds a non-empty GHOME_CODE_KEY in extend, it is sent as
        // "codeKey" and "ext" becomes the GHOME_EXTEND value. Otherwise "ext" is the raw extend
        // string.
        if (StringUtils.isNotEmpty(extend)) {
            codeKey = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
            if (StringUtils.isNotEmpty(codeKey)) {
                extendOrg = JsonUtils.getValue(extend, "GHOME_EXTEND");
            }
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
        String simid = IMEIUtil.getSimId(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaid", areaId);
        if (StringUtils.isNotEmpty(codeKey)) {
            params.put("codeKey", codeKey);
        }
        params.put("deviceid", deviceid);
        params.put("ext", extendOrg);
        params.put("gameorder", orderId);
        params.put("productid", productId);
        params.put("simid", simid);
        params.put("userid", this.userid);

        // Signed with the channel key over the parameters set above. These include the current
        // userid, which payUI has checked is not empty.
        String sign = SignUtil.paySign(params, this.getChannelKey());
        params.putAll(this.getPayOrderParams());
        final String paydata = this.map2QueryString(params);

        // On success, the order server's "data" JSON is parsed and passed on with code 0; payUI
        // reads the server order id from it under "order_id". A parse failure gives -10869604.
        GLPostRequest glRequest = new GLPostRequest(this.getOrderUrl(), paydata, sign)
        {
            @Override
            protected void onSuccess(Map<?, ?> map)
            {
                try { 
                    String dataStr = (String)map.get("data");         
                    Map<String, String> data = GHomeChannelBase.this.json2Map(dataStr);
                    GHomeApiBase.doCallback(activity, callback, 0, Constants.getErrorMsg(0), data);
                }
                catch (Exception e) { e.printStackTrace(); 
                GHomeApiBase.doCallback(activity, callback, -10869604, Constants.getErrorMsg(-10869604), GHomeChannelBase.EMPTY_MAP);
                }
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {
                // This uses the same failure mapping as the login request: -10869602 with the
                // server message, or -10869601 otherwise.
                if (map != null && map.get("message") != null) {
                    GHomeApiBase.doCallback(activity, callback, -10869602, map.get("message").toString(), GHomeChannelBase.EMPTY_MAP);
                }
                else {
                    GHomeApiBase.doCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601), GHomeChannelBase.EMPTY_MAP);
                }
            }};
            GLRequestExecutor.doAsync(glRequest);
    }// private void payOrder(

    /**
     * Checks with GamePlus whether the order has been delivered.
     * @param activity
     * @param orderid
     * @param callback
     */
    private void checkOrderStatus(final Activity activity, String orderid, final IGHomeApi.Callback callback) 
    {
        // Any non-zero status code is reported as -10869604, and the GamePlus data is passed
        // through in both branches.
        GamePlus.checkOrderStatus(activity, orderid, (this.getScreenOrientation()==2), new CheckPayOrderStatusCallback() {

            @Override
            public void callback(int code, String message,
                    Map<String, String> data)
            {
                if (code == 0) 
                {
                    GHomeApiBase.doCallback(activity, callback, 0, "支付成功", data);
                } 
                else 
                {
                    GHomeApiBase.doCallback(activity, callback, -10869604, "订单暂未发货", data);
                }
            }});
    }// private void checkOrderStatus(String orderid,

    /**
     * 
     * @param activity
     * @param orderId
     * @param areaId
     * @param productId
     * @param extend
     * @param callback
     */
    @Override
    public void payUI(final Activity activity, final String orderId, final String areaId,
                final String productId, final String extend, final IGHomeApi.Callback callback) 
    {
        LogDebugger.println("GHome.pay() ->orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend);
        // Every result, errors included, carries this request echo (orderid, areaid, productid,
        // extend, userid) instead of server data.
        final Map<String, String> retMap = new HashMap<String, String>();
        retMap.put("orderid", orderId);
        retMap.put("areaid", areaId);
        retMap.put("productid", productId);
        retMap.put("extend", extend);
        retMap.put("userid", this.userid);
        // Checked in this order: an uninitialized SDK gives -10869611, and after that a missing
        // login gives -10869607. Neither sends any request.
        if (!this.isInitial) 
        {
            doCallback(activity, callback, -10869611, Constants.getErrorMsg(-10869611), retMap);
        } 
        else if (StringUtils.isEmpty(this.userid)) 
        {
            doCallback(activity, callback, -10869607, Constants.getErrorMsg(-10869607), retMap);
        } 
        else // 没有异常情况，则进行支付
        { 
            // 调用计费中心下单接口
            this.payOrder(activity, orderId, areaId, productId, extend, new IGHomeApi.Callback() {
                @Override
                public void callback(int code, String message,
                        final Map<String, String> data)
                {
                    // A failed order is returned as-is. On success, the server order data is
                    // handed to the channel payment UI, and the delivery check uses the server
                    // "order_id" rather than the game's orderId.
                    if (code == 0)
                    {
                        //游戏订单号
                        final String ghomeOrderId = data.get("order_id");
                        // 下单成功，调用渠道支付界面
                        GHomeChannelBase.this.channelPayUI(activity, data, new IGHomeApi.Callback() {
                            @Override
                            public void callback(int code, String message, Map<String, String> data1)
                            {
                                if (code == 0) 
                                {
                                    // After the channel reports a successful payment, the final
                                    // code comes from the delivery check. For example, an
                                    // undelivered order ends as -10869604 even though the channel
                                    // payment succeeded.
                                    GHomeChannelBase.this.checkOrderStatus(activity, ghomeOrderId, new IGHomeApi.Callback() {
                                        @Override
                                        public void callback(int code,
                                                String message,
                                                Map<String, String> data1)
                                        {
                                            GHomeApiBase.doCallback(activity, callback, code, message, retMap);
                                        }
                                    });

                                    // Reported once the status check has been started, whatever
                                    // that check later returns.
                                    GAPMReport.report(GAPMReport.CHARING_GET_ORDERNO_SUCCESS);
                                }
                                else {
                                    // A channel payment failure or cancel is forwarded with the
                                    // channel's own code and message, and no status check is made.
                                    GHomeApiBase.doCallback(activity, callback, code, message, retMap);
                                }
                            } });
                    }
                    else {
                        GHomeApiBase.doCallback(activity, callback, code, message, retMap);
                    }
                } });
        }// else
    }

    /********************************** 以下是接口和抽象方法 ***********************************/

    /**
     * 渠道初始化UI
     * @param activity
     * @param configMap
     * @param callback
     */
    protected abstract void channelInitialUI(final Activity activity, Map<String, String> configMap, final IGHomeApi.Callback callback);

    /**
     * 渠道登陆UI
     * @param activity
     * @param callback
     */
    protected abstract void channelLoginUI(final Activity activity, final IGHomeApi.Callback callback);

    /**
     * 渠道登出UI
     * @param activity
     * @param callback
     */
    protected abstract void channelLogoutUI(final Activity activity, final IGHomeApi.Callback callback);

    /**
     * 渠道支付UI
     * @param activity
     * @param data
     * @param callback
     */
    protected abstract void channelPayUI(final Activity activity, final Map<String, String> data, final IGHomeApi.Callback callback);



}
