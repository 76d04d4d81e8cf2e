/*
 * Static entry point for a game-side account and payment client. The host app initializes it once,
 * then drives login, guest upgrade, account, ticket, configuration and payment calls through it.
 * Most server calls first run my_handshake, which negotiates a session token and keeps a random
 * key in Config. The request body is then signed over its raw values, URL-encoded, 3DES-encrypted
 * with that key and posted asynchronously through GLRequestExecutor, with results going to the
 * caller's callback. Login state lives in SharedPreferences through setLoginInfo/getLoginInfo plus
 * the in-memory isLogin flag, which resetSecureKey clears together with the token. Payment checks
 * or renews the session, builds an OrderModel, goes to the PayTask path or to PayActivity, and
 * confirms the result through checkOrderStatus.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.GlobalCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_addSubAccountCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_crossAppTicketCallback;
import com.nornetia.gameplus.callback.my_extendAccsCallback;
import com.nornetia.gameplus.callback.my_extendAppListCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_guestLoginCallback;
import com.nornetia.gameplus.callback.my_guestUpgradeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.callback.my_querySubAccountCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.callback.my_subLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.exception.GamePlusExceptionHandler;
import com.nornetia.gameplus.impl.ActivateDialog;
import com.nornetia.gameplus.impl.CheckPayOrderStatusThread;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.RSAUtil;
import com.nornetia.gameplus.util.RandomUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;
import com.nornetia.gameplus.util.Util;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.gameplus.viewhodler.ShowBox;
import com.quararex.ghome.sdk.gameapp.channel.GameAppChannelApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.nornetia.gameplus.config.Config.APP_ID;
import static com.nornetia.gameplus.config.Config.APP_VERSION;
import static com.nornetia.gameplus.config.Config.DOMAIN;
import static com.nornetia.gameplus.config.Config.FILE_SDCARD;
import static com.nornetia.gameplus.config.Config.PROMOTERID;
import static com.nornetia.gameplus.config.Config.RANDOM_KEY;
import static com.nornetia.gameplus.config.Config.SDK_VERSION;
import static com.nornetia.gameplus.config.Config.TOKEN;

/**
 * Every field and method declared directly in this class is static, so the process has one
 * session. Concurrent flows share RANDOM_KEY, TOKEN and the fields below, and a handshake or
 * logout in one flow changes what every other flow sees.
 */
public class GamePlus {
	public static final String TAG = GamePlus.class.getSimpleName();

	
	/**
	 * Set true only at the end of my_initGame. Together with APP_ID it lets a repeat init with the
	 * same game id return before doing any work.
	 */
	private static boolean initFlag = false;
	/**
	 * In-memory login flag returned by isLogin(Context). It starts false in each process and is
	 * set by setLoginInfo from whether the saved user or guest id is non-null. resetSecureKey
	 * clears it, so a handshake that has to renegotiate also reads as logged out until the next
	 * save.
	 */
	private static boolean isLogin = false;
	/**
	 * Area set through my_setGameArea. my_initGame resets it to "", and it is sent with logout and
	 * with the area report.
	 */
	private static String gameArea = "";
	/**
	 * my_payInGame lowers this before opening the pay-time upgrade prompt. Only setUpgradeForLogin
	 * changes it after that.
	 */
	private static boolean isUpgradeForLogin = true;

	
	/**
	 * Public, mutable message prefixes. setdebugEnable switches MSG_PROFIX between "GT_" and
	 * "GU_", and my_getAppConfiguration calls it with the server's debug_enable value.
	 */
	public static String MSG_PROFIX = "GU_";
	public static String MSG_RESETPASS = "GUA#";
	public static String MSG_GUESTUPDATE = "GUU#";
	
	/**
	 * Filled by my_getAppConfiguration from the decrypted smsCenterCode when that field is
	 * present; it stays null until then.
	 */
	public static String smsCenter;
	
	/**
	 * Delegates to the two-argument initializer.
	 */
	public static void my_initGame(Activity _context, String _gameId, String _gamekey) {
		my_initGame(_context, _gameId) ;
	}
	
	
	/**
	 * Hands the game id, the current SDK_VERSION, the channel and the flag to ErrorCodeUtil, with
	 * a fixed "0" argument. A version set later through setSdkVersion is not reflected in a call
	 * already made.
	 */
	public static void my_getErrorCode(final Activity _context, String _gameId,String channel, boolean needgetCode){
		ErrorCodeUtil.setErrorCodeList(_context, _gameId, SDK_VERSION, channel, "0",needgetCode);
	}
	
	/**
	 * Records app identity and device data once per game id. The order of steps matters. APP_ID is
	 * set first so later requests carry it. The market code is loaded before
	 * saveGameAppChannelInfo reads it through getMarketCode. initFlag is set last, so an exception
	 * thrown before that point lets the next call run everything again.
	 */
	public static void my_initGame(Activity _context, String _gameId) {
		LogDebugger.println("GamePlus.my_initGame() gameId=" + _gameId);
		if (_context == null || _gameId == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		// A repeat call with the same id returns here. A different id re-runs the whole sequence
		// and replaces APP_ID.
		if(initFlag && APP_ID.equals(_gameId)){
			
			return;
		}
		APP_ID = _gameId;
		
		try {
	    	// The app's own versionName becomes APP_VERSION. If the package lookup throws, the
	    	// previous APP_VERSION is kept.
	    	PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
	    	APP_VERSION = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
				
		// Only a blank SDK_VERSION gets the built-in default. A value already set through
		// setSdkVersion is kept.
		if(StringUtils.isBlank(SDK_VERSION)){
			SDK_VERSION = "3.3.1.1";
		}


		// The promoter id is looked up in three places in turn: the static value, the cached
		// preference, and then the manifest meta-data through preInitialize, which also caches any
		// value it finds.
		if (StringUtils.isNull(PROMOTERID)){

			PROMOTERID = SharedPreferencesUtil.getSharedPreferencesValue(_context, "APPLICATION_PROMOTERID", "");

			if (StringUtils.isNull(PROMOTERID)) {
				preInitialize(_context);
			}
		}
		
		
		EnvUtil.setApplicationContext(_context.getApplicationContext());
		ManifestUtil.initMarketCode(_context);
		// Device activation runs here with a null callback, so its result is not reported. It
		// posts device data only when the stored fingerprint differs from the current one.
		my_activate(_context, null);
		
		// Replaces the process-wide default uncaught-exception handler, and only when
		// Assembly.sendReportWhenCrash is on.
		if (Assembly.sendReportWhenCrash) {
			Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(_context.getApplicationContext()));
		}
		// Reads package info again to get versionCode and versionName for the channel record. Any
		// exception is printed and init still completes.
		try {
			PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			GameAppChannelApi.saveGameAppChannelInfo(_context.getPackageName(), info.versionCode, info.versionName, 
					GamePlus.getMarketCode(),"","","");
		}catch(Exception e){
			e.printStackTrace();
		}
		// gameArea is cleared so that an area chosen under an earlier game id is not reported
		// again.
		initFlag = true;
		gameArea = "";
	}
	
	/**
	 * Holds the last PayCallback given to goAliFastPay. The fast-pay listeners themselves report
	 * through the captured _callback.
	 */
	private static PayCallback paycallback = null;
	private static GlobalCallback mGlobalCallback = null;

	/**
	 * Stores the host's GlobalCallback. In this class only this setter and the getter below touch
	 * it.
	 */
	public static void my_setGlobalCallback(GlobalCallback callbcak) {
		LogDebugger.println("GamePlus.my_setGlobalCallback()");
		mGlobalCallback = callbcak;
	}

	public static GlobalCallback my_getGlobalCallback() {
		LogDebugger.println("GamePlus.my_getGlobalCallback()");
		return mGlobalCallback;
	}
	
	/**
	 * Login with both display flags false.
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback) {
		LogDebugger.println("GamePlus.my_loginView()");
		my_loginView(_act, _callback, false,  false ) ;
	}
	
	/**
	 * Before the normal auto login, checks a quick-login JSON file on external storage that holds
	 * an app id, a creation time, a game name, a user id and an array of tickets. The file path is
	 * used only when all its checks pass. Otherwise, or when reading or parsing throws, the normal
	 * Util.AutoLogin path runs.
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}	
		// The path is final so that the dialog callback below can rewrite the same file.
		final String quickloginfile = FILE_SDCARD + "/com.quararex.ghome/quicklogin" ;
		File file = new File(quickloginfile);
		if(file.exists()){
			StringBuilder sb  = new StringBuilder();
			try {
				// Reads the file one char at a time as UTF-8. The reader is closed in finally even
				// when a read throws, and the exception then reaches the outer catch.
				InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				int tempbyte;
				try {
					while ((tempbyte = in.read()) != -1) { 
						sb.append((char)tempbyte);
					}
				} finally {
					in.close();
				}
				final JSONObject obj = new JSONObject(sb.toString());
				// Any one of three conditions sends the call to the normal login: an appId other
				// than APP_ID, a createTime that Util.DateCompare rejects against the current
				// formatted time, or an empty ticket array. A missing key throws from getString or
				// getJSONArray and lands in the catch below.
				if(!obj.getString("appId").equals(APP_ID)
						||!Util.DateCompare(obj.getString("createTime"),
						Util.sdf.format(new Date(System.currentTimeMillis())))||obj.getJSONArray("ticket").length()==0){
					// Fullscreen forces portrait. Flags (true, false) are stored as (true, true),
					// while (false, true) stays as given. The same three lines come before every
					// screen this class opens.
					Assembly.isFullscreen = _isFullscreen;
					Assembly.isPortrait = _isPortrait;
					if(Assembly.isFullscreen)
						Assembly.isPortrait = true;
					Util.AutoLogin(_act, true, _callback);
					
				}else{
					// Two-button confirmation naming the game from the file. In its callback, code
					// 0 accepts the quick login and any other code falls back to the normal login.
					ShowBox.showUI(_act, "提示", "正通过游麦麦验货模式登录商品名称：\n"+obj.getString("gameName"), "确定", "取消", new LoginCallback() {
						
						@Override
						public void callback(int code, String message, Map<String, String> data) {
							
							if(code == 0){
								
								try {
									// Reports the file's user id and first ticket as a successful
									// login, then rewrites the file without that ticket. Example:
									// tickets [t1, t2, t3] hand out t1 and leave [t2, t3]. The
									// callback fires before the rewrite, so if saving throws, the
									// same ticket is offered again next time.
									Map<String, String> mydata = new HashMap<String, String>();
									mydata.put("userid", obj.getString("userId"));
									mydata.put("ticket", obj.getJSONArray("ticket").getString(0));
									_callback.callback(0, "登录成功", mydata);

									JSONObject newobj = new JSONObject();
									JSONArray newarrya = new JSONArray();

									// 去掉已使用的第一张票据
									for(int i = 0;i < obj.getJSONArray("ticket").length(); i++)
										if(i != 0)
											newarrya.put(obj.getJSONArray("ticket").get(i));

									// userId, appId, gameName and createTime are copied unchanged.
									// Only the ticket list shrinks, and the date check keeps using
									// the original createTime.
									newobj.put("userId", obj.getString("userId"));
									newobj.put("ticket", newarrya);
									newobj.put("appId", obj.getString("appId"));
									newobj.put("gameName", obj.getString("gameName"));
									newobj.put("createTime", obj.getString("createTime"));
									LogDebugger.debug(TAG, "newobj.toString()===   "+newobj.toString());
									Util.saveFileFromBytes(newobj.toString(), quickloginfile);

								} catch (Exception e) {
									
									e.printStackTrace();
								}

								
							}else {
								
								Assembly.isFullscreen = _isFullscreen;
								Assembly.isPortrait = _isPortrait;
								if(Assembly.isFullscreen)
									Assembly.isPortrait = true;
								Util.AutoLogin(_act, true, _callback);
							}
						}
					}, 2);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// 文件损坏或缺项时按普通登录处理
				my_loginView(_act, _callback, _isFullscreen, _isPortrait, false);
			}
		}else{
			// No quick-login file exists, so the call goes straight to the normal auto login with
			// the given display flags.
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			if(Assembly.isFullscreen)
				Assembly.isPortrait = true;
			Util.AutoLogin(_act, true, _callback);
		}
		
	}
	
	/**
	 * Skips the quick-login file entirely and goes to Util.AutoLogin. The quick-login path falls
	 * back here when the file cannot be read or parsed.
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait, boolean _enableSubGuestLogin) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if(Assembly.isFullscreen)
			Assembly.isPortrait = true;
		Util.AutoLogin(_act, true, _callback);
	}
	
	/**
	 * Opens the guest upgrade screen only when the stored record reads as a guest. Otherwise it
	 * reports -100 at once, without showing any UI.
	 */
	public static void my_guestUpgradeView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_guestupgradeview() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}		
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if(Assembly.isFullscreen)
			Assembly.isPortrait = true;
		
		LoginInfoModel loginInfo = getLoginInfo(_act);
		if(loginInfo != null && loginInfo.isGuest()) {
			LoginUI.showUpgradeUI(_act, _callback);
			// Raised after the screen is requested. Each place in this class that calls
			// LoginUI.showUpgradeUI does the same.
			GLoginDialog.update =true;
		} else {
			_callback.callback(-100, "当前不是游客登录，无法完成升级", new HashMap<String, String>());
		}
	
	}
	
	/**
	 * Checks in order: the in-memory isLogin flag first, then whether the stored record is a
	 * guest. Either failure only shows a toast and never calls _callback.
	 */
	public static void my_upgradeChooseView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}	
		

		if (!GamePlus.isLogin(_act)) {
			ToastUtil.showMessage(_act, "请先登录游客账号");
		} else if(!GamePlus.getLoginInfo(_act).isGuest()) {
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
		} else {
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			if(Assembly.isFullscreen)
				Assembly.isPortrait = true;
			LoginUI.showUpgradeChooseUI(_act, _callback);
			
		}
	
	}
	
	/**
	 * Uses the same checks as my_upgradeChooseView but shows the pay-time prompt from
	 * showUpgradeUI instead. my_payInGame opens it for guest accounts.
	 */
	public static void my_upgradeViewBeforePay(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}	
		
		if (!GamePlus.isLogin(_act)) {
			ToastUtil.showMessage(_act, "请先登录游客账号");
		} else if(!GamePlus.getLoginInfo(_act).isGuest()) {
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
		} else {
			Assembly.isFullscreen = _isFullscreen;
			Assembly.isPortrait = _isPortrait;
			if(Assembly.isFullscreen)
				Assembly.isPortrait = true;
			showUpgradeUI(_act, _callback);
		}
	}
	
	/**
	 * The prompt's own callback opens the upgrade screen only on code -100. Code 0 and any other
	 * code end with nothing further. The caller's callback goes on to the upgrade screen and is
	 * never called by the prompt itself.
	 */
	private static void showUpgradeUI(final Activity myactivity, final LoginCallback callback) {
		ShowBox.showUI(myactivity, "游客登录", "您现在使用的是游客账号\n为了您的账号信息安全，暂时无法使用支付功能\n请在绑定至G家账号后再次尝试支付",
			"返回游戏", "立即绑定", new LoginCallback() {
			
				public void callback(int code, String message, Map<String, String> data) {
					if (code != 0) {
						if (code == -100) {	
							LoginUI.showUpgradeUI(myactivity, callback);
							GLoginDialog.update =true;
						}						
					}
				}
		}, 2);
	}

	/**
	 * Opens the upgrade screen without the login or guest checks that my_guestUpgradeView makes.
	 */
	public static void my_upgradeView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}		
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if(Assembly.isFullscreen)
			Assembly.isPortrait = true;
		LoginUI.showUpgradeUI(_act, _callback);
		GLoginDialog.update =true;
	
	}
	
	/**
	 * Unlike the other views, this one also throws on a null callback.
	 */
	public static void my_resetPwView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView()");
		if (_act == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}	
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if(Assembly.isFullscreen)
			Assembly.isPortrait = true;
		LoginUI.showResetPwUI(_act, _callback);
	}
	
	
	/**
	 * Contacts the server only when the in-memory flag is set. It then handshakes and posts the
	 * area, the autokey and the user id. When the flag is false it reports success at once,
	 * without touching the server or the stored record.
	 */
	public static void my_logout(final Activity _act, final LogoutCallback _callback) {
		LogDebugger.println("GamePlus.my_logout()");
		if (_act == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		LoginInfoModel mLoginInfoModel = getLoginInfo(_act);
		String user_id1 = mLoginInfoModel.getUserid();
		String autokey1 = mLoginInfoModel.getAutokey();

		// An empty user id, which is the guest shape returned by getLoginInfo, is replaced by the
		// guest id in both the signed and the posted fields.
		if(user_id1.equals("")){
			user_id1 = mLoginInfoModel.getGuestid();
		}
		
		final String user_id = user_id1;
		final String autokey = autokey1;
		
		if(isLogin(_act)){
			my_handshakeCallback handCallback = new my_handshakeCallback() {
				
				public void callback(Map<?, ?> data) {
					
					if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
						// The signature covers the raw values with keys in ascending order (area,
						// autokey, user_id), while the body holds the URL-encoded values. The two
						// strings are built separately, so a field change has to be made in both.
						String sign = SignUtil.sign("area="+my_getGameArea()+"&autokey="+autokey+"&user_id="+user_id);
						String postStr = "area="+EncoderUtil.encode(my_getGameArea())+"&autokey="+EncoderUtil.encode(autokey)+"&user_id="+EncoderUtil.encode(user_id);
						// If 3DES fails, an empty body is sent rather than the plain fields. Every
						// encrypted request below follows the same pattern.
						try {
							postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
							postStr = "";
						}
						GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLogoutUrl(), postStr, sign) {
							
							protected void onSuccess(Map<?, ?> map) {
								// On success the key and token are renewed and the stored record
								// is cleared, so the next request must handshake again. On failure
								// only the key is reset, and the stored record stays.
								resetSecureKey();
								setLoginInfo(_act, null);
								// Logout results are delivered through runOnUiThread. The other
								// request methods here call their callbacks directly from
								// onSuccess or onFailure.
								_act.runOnUiThread(new Runnable() {
									
									public void run() {
										if (_callback != null) {
											_callback.callback(0, "注销成功", new HashMap<String, String>());
										}
									}
								});
							}
							
							protected void onFailure(Map<?, ?> map) {
								resetSecureKey();
								_act.runOnUiThread(new Runnable() {
									
									public void run() {
										if (_callback != null) {
											// A server failure is reported as ERROR_LOGIN_FAILED
											// with the matching logout-failure text.
											_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED), 
											ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED, "注销失败"), new HashMap<String, String>());
										}
									}
								});
							}
						});
					}else {
						_act.runOnUiThread(new Runnable() {
							
							public void run() {
								if (_callback != null) {
									_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED), 
									ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED, "握手失败"), new HashMap<String, String>());
								}
							}
						});
					}
					
				}
			};
			
			my_handshake(_act, handCallback);
		}else {
			_act.runOnUiThread(new Runnable() {
				
				public void run() {
					if (_callback != null) {
						_callback.callback(0, "注销成功", new HashMap<String, String>());
					}
				}
			});
		}
		
	}

	/**
	 * Renews the key first, which also clears TOKEN and isLogin, so the handshake inside
	 * my_autoLogin always negotiates a new session. Without both a user id and an autokey it fails
	 * with -1 and sends nothing.
	 */
	private static void doAutoLogin(final Activity activity, final String userid, final String autokey, final Callback callback) {
		resetSecureKey();
		if (!StringUtils.isNull(userid) && !StringUtils.isNull(autokey)) {
			my_autoLoginCallback _autoLoginCallback = new my_autoLoginCallback() {
	
				
				public void callback(Map<?, ?> data) {
					// Maps the result in four ways. No map or no code gives -1 with a timeout
					// text. A non-zero code gives -1 with the server message. Code 0 is decrypted
					// and bound to LoginInfoModel; a null binding or result "1" is a failure, and
					// anything else is saved as the new login.
					if (data != null && data.get("code") != null) {
						if (!"0".equals(data.get("code"))) {	
							callback.callback(-1, data.get("message") + "");						
						} else {
							String dataStr = (String) data.get("data");
							try {
								dataStr = DESUtil.des3decrypt(dataStr, RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";
							}
							LoginInfoModel loginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
							if (loginInfo == null) {	
								callback.callback(-1, "响应数据错误");							
							} else if ("1".equals(loginInfo.getResult())) {
								callback.callback(-1, loginInfo.getMessage() + "");
							} else {
								// setLoginInfo writes gl_phone from the model, so the current
								// preference value is copied into the model first to keep it.
								String phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(activity, "gl_phone", "");
								loginInfo.setPhone(phoneNum);
								setLoginInfo(activity, loginInfo);
								callback.callback(0, "自动登录成功");
							}
						}
					} else {						
						callback.callback(-1, "网络超时，请稍候再试。");							
					}
				}
			};
			my_autoLogin(activity, _autoLoginCallback, userid, autokey);
		} else {
			callback.callback(-1, "请您先登录。");							
		}
		
	}

	/**
	 * Confirms the current token and falls back to a fresh auto login when the server does not
	 * confirm it. A null map, which my_checkToken gives synchronously when TOKEN is empty, goes
	 * straight to doAutoLogin. A map without a code counts as a timeout, and a non-zero code
	 * fails.
	 */
	private static void checkTokenWithAutoLogin(final Activity activity, final Callback callback) {
		my_checkTokenCallback _callback = new my_checkTokenCallback() {

			
			public void callback(Map<?, ?> data) {
				// The user id and autokey are read when the check answers, not when it started, so
				// a login saved in between is the one used.
				LoginInfoModel loginInfo = getLoginInfo(activity);
				String userid = loginInfo.getUserid();
				String autokey = loginInfo.getAutokey();
				if (data == null) {
					doAutoLogin(activity, userid, autokey, callback);
				} else if (data.get("code") == null) {						
					callback.callback(-1, "网络超时，请稍候再试。");							
				} else if (!"0".equals(data.get("code"))) {	
					callback.callback(-1, data.get("message") + "");						
				} else {
					String dataStr = (String) data.get("data");
					String status = JsonUtils.getValue(dataStr, "status");
					String loginStatus = JsonUtils.getValue(dataStr, "login_status");
					// Example: status "1" with login_status "1" succeeds with the server message.
					// Status "1" with login_status "0" re-runs auto login instead.
					if ("1".equals(status) && loginStatus.equals("1")) {
						callback.callback(0, data.get("message") + "");						
					} else {
						doAutoLogin(activity, userid, autokey, callback);
					}
				}
			}
		};
		my_checkToken(activity, _callback);	
	}

	/**
	 * Validates the arguments and init, then splits on the stored login. Guests are sent to the
	 * pay-time upgrade prompt. Accounts have their token checked or renewed before an order is
	 * built from the game's ids plus the channel, device id, SIM id, MAC and current TOKEN.
	 */
	public static void my_payInGame(Activity _context, final String _orderid, final String _areaId, final String _productId, 
			final String _extend, final PayCallback _callback) {

		LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid + ";areaid=" + _areaId + ";productid=" + _productId + ";extend=" + _extend + ";" + "marketCode=" + ManifestUtil.getMarketCode());
		// _orderid and _extend may be null here. Only the context, the area and a non-empty
		// product id are required.
		if (_context == null || _areaId == null || _productId == null || _productId.length() < 1) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		LoginInfoModel loginInfo = getLoginInfo(_context);
		
		// Because && binds tighter than ||, this reads as: (record present and user or guest id
		// non-empty) or autokey non-empty.
		if (loginInfo != null && (!StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestid())) || !StringUtils.isEmpty(loginInfo.getAutokey())) {

			if (loginInfo.isGuest()) {
				// Lowered before the prompt opens. It stays false until setUpgradeForLogin(true)
				// is called.
				setUpgradeForLogin(false);
				my_upgradeViewBeforePay(_context, new MyUpgradeCallback(_context), false, Assembly.isPortrait);
				// ERROR_GUEST_CANNOT_PAY is delivered right after the prompt is requested, not
				// after the user picks an option.
				_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_GUEST_CANNOT_PAY), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_GUEST_CANNOT_PAY, "游客账号不能完成支付"), new HashMap<String, String>());
				
			} else {
				checkTokenWithAutoLogin(_context, new Callback() {
					
					
					public void callback(int code, String message) {
						if (code != 0) {
							ToastUtil.showMessage(_context, message);
			            	_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"), new HashMap<String, String>());
		            		
			            } else {
							// Built only after the token check succeeded, so TOKEN here is the
							// confirmed or newly negotiated one.
							OrderModel mOrderModel = new OrderModel();
							mOrderModel.setAppid(APP_ID);
							mOrderModel.setAreaid(_areaId);
							mOrderModel.setChannel(ManifestUtil.getMarketCode());
							mOrderModel.setExtend(_extend);
							mOrderModel.setOrderid(_orderid);
							mOrderModel.setProductid(_productId);
							mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
							mOrderModel.setSimid(IMEIUtil.getSimId(_context));
							mOrderModel.setMac(IMEIUtil.getMac(_context));
							mOrderModel.setToken(TOKEN);
					    	
							// Assembly.aliFastPay, set by setaliFastPay, chooses the direct
							// PayTask path. Otherwise the PayActivity page is used.
							if (Assembly.aliFastPay){
								goAliFastPay(_context, _orderid, _areaId, _productId, _extend, _callback, mOrderModel);
							}else {
								goPayActivity(_context, _orderid, _areaId, _productId, _extend, _callback, mOrderModel);
							}
							
			            }
						
					}
				});
				
			}
		} else {
			ToastUtil.showMessage(_context, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"));
			_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN, "请先登录！"), new HashMap<String, String>());
		}
	}


	
	/**
	 * Static slots shared across calls. context holds the last activity passed to goAliFastPay and
	 * is used by its UI-thread work and by showExitGameAlert. callback, sign and postStr hold the
	 * last my_oneStepLogin request so that mHandler can resend it. A newer call of either method
	 * replaces them.
	 */
	private static Activity context;	
	private static my_oneStepLoginCallback callback = null;
	private static String sign;
	private static String postStr;
	/**
	 * Fast payment. The order is signed over mordermodel.getString(), and the encoded form is
	 * 3DES-encrypted; both go into the order URL's query with an empty POST body. The response
	 * carries order_id and orderInfo. A non-empty orderInfo starts PayTask on the UI thread, and
	 * an empty one falls back to goPayActivity.
	 */
	private static final void goAliFastPay(final Activity _context,final String _gameOrderId,final  String _areaId,
			final String _productId,final String _extend,final PayCallback _callback,final OrderModel mordermodel){
		
		LogDebugger.println("goAliFastPay !!!!!!");

		context = _context;		
		paycallback = _callback;

		// The token is set again right before signing, so the signature covers the current TOKEN.
		mordermodel.setToken(TOKEN);

		String sign = SignUtil.sign(mordermodel.getString());

		// If encryption throws, desData stays "" and the request still goes out with an empty
		// cipher.
		String desData = "";
		try {
			desData = DESUtil.des3encrypt(mordermodel.getEncodeString(), RANDOM_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
		GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(desData, sign), "", "") {
			
			protected void onSuccess(Map<?, ?> map) {
				try {
					// data is parsed as plain JSON here, without the 3DES decrypt used on account
					// responses. A missing order_id or orderInfo throws into the catch, which
					// reports -2.
					String dataStr = (String) map.get("data");

					JSONObject json = new JSONObject(dataStr);
					final String order_id = json.getString("order_id");
					final String orderInfo = json.getString("orderInfo");

					if (orderInfo != null && !orderInfo.equals("")) {
						
						context.runOnUiThread(new Runnable() {

							
							public void run() {
								// PayTask is created and started on the UI thread through the
								// stored static context. Its listener reports through _callback.
								PayTask payTask = new PayTask(context, new PayTask.OnPayListener() {

									
									public void onPaySuccess(Context context,
											String resultStatus, String memo,
											String result) {
										LogDebugger.println("paysuccess-----order_id:"+order_id);
										// A client-side success is confirmed on the server using
										// order_id, the id returned with orderInfo, not the game's
										// order id. Only code 0 from that check reports success.
										checkOrderStatus(_context, order_id, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
											
											public void callback(int code, String message, Map<String, String> data) {
												if (_callback != null) {
										            if (code == 0) {
									            		_callback.callback(0, "支付成功。", new HashMap<String, String>());
										            } else {
									            		_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"), new HashMap<String, String>());
										            }
										        }
											}
										});
									}

									
									public void onPayFailed(Context context,
											String resultStatus, String memo,
											String result) {
										LogDebugger.println("resultStatus== "+resultStatus+"memo==  "+
										memo+"result =="+result);
										// 6001：用户中途取消
										if(resultStatus.equals("6001")){
											
											// This status does not end the payment. The alert lets
											// the user switch to the PayActivity page for the same
											// order or confirm the cancel.
											showExitGameAlert(_context, _gameOrderId, _areaId, _productId, _extend, _callback, mordermodel);
											
										}else {
											_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败"), new HashMap<String, String>());
										}

									}
								});
								payTask.pay(orderInfo);
								LogDebugger.println("GetPayOrderInfo Success!!!    "+orderInfo);

							}
						});

					}else {
						
						goPayActivity( context, _gameOrderId, _areaId, _productId, _extend, _callback, mordermodel);
					}

				} catch (Exception e) {
					e.printStackTrace();
					_callback.callback(-2,map.get("message").toString(),  new HashMap<String, String>());
				}
				
			}
			
			// On transport failure, reports the server message with -2 when one is present, and
			// ERROR_NETWORK_TIMEOUT otherwise.
			protected void onFailure(Map<?, ?> map) {
				if (map != null && map.get("message") != null) {
					_callback.callback(-2,map.get("message")+"",  new HashMap<String, String>());
				}else {
					_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), new HashMap<String, String>());
				}
			}
		});	
	}
	
	
	
	/**
	 * The exit listener goes into PayActivity's static event field before the activity starts, so
	 * it must be set first, and a later payment replaces it. On exit, code -1 means cancel, a null
	 * order id means failure, and any other result is confirmed through checkOrderStatus.
	 */
	private static void goPayActivity(final Activity _context,final String _orderid,final String _areaId, 
			final String _productId,final String _extend,final PayCallback _callback, final OrderModel mordermodel) {
		
		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
		
			public void onEvent(int code, String orderId) {
				
				// The user id is read at exit time, so the result map carries whoever is stored as
				// logged in then.
				String userid = getLoginInfo(_context).getUserid();
				final Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("orderid", _orderid);
				retMap.put("areaid", _areaId);
				retMap.put("productid", _productId);
				retMap.put("extend", _extend);
				retMap.put("userid", userid);
				if (code == -1) {
					if (_callback != null) {
						_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_CANCEL, "取消支付"), retMap);
		            }
				} else if(StringUtils.isNull(orderId)){
					if (_callback != null) {
						_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"), retMap);
		            }
				}else{
					checkOrderStatus(_context, orderId, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
						
						public void callback(int code, String message, Map<String, String> data) {
							if (_callback != null) {
					            if (code == 0) {
				            		_callback.callback(0, "支付成功。", retMap);
					            } else {
				            		_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_FAILED), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_FAILED, "支付失败，请稍后再试"), retMap);
					            }
					        }
						}
					});
				}	
			}
		};
		
		Intent intent = new Intent(_context, PayActivity.class);
		// The model is passed as an Intent extra, which requires OrderModel to be Parcelable or
		// Serializable.
		intent.putExtra("orderData", mordermodel);
		_context.startActivity(intent);
	}
	
	/**
	 * Only the cipher is URL-encoded. The token and sign are appended as they are, and the URL is
	 * logged in full before it is returned.
	 */
	private static final String getOrderUrl(String desData,String dessign) {
		LogDebugger.println(DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(desData) + "&token=" + TOKEN + "&sign=" + dessign);
		return DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(desData) + "&token=" + TOKEN + "&sign=" + dessign;
	}
	/**
	 * The order id is appended without URL encoding.
	 */
	public static final String getPayResultUrl(String orderid) {
		return DOMAIN + "/v1/gchannel/pay/orderstatus?orderid=" + orderid;
	}	
		
	/**
	 * Password login. After a successful handshake it signs deviceid, password and phone (keys
	 * ascending, raw values), posts them encrypted, and forwards the raw result map. A failed
	 * handshake passes the handshake's own map through unchanged.
	 */
	public static void my_login(Context _context, final my_loginCallback _callback, String phoneStr, String password) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_loginCallback callback = _callback;
		final String _phoneStr = phoneStr;
		final String _password = password;
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
		
					String sign = SignUtil.sign("deviceid=" + deviceid + "&password=" + _password + "&phone=" + _phoneStr);
					String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&password=" + EncoderUtil.encode(_password) + "&deviceid=" + EncoderUtil.encode(deviceid);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoginUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}


	
	/**
	 * One-step SMS login. It signs deviceid and loopType and posts them to the loop SMS URL. The
	 * callback, sign and encrypted body are kept in static fields so that mHandler can resend the
	 * identical request. A second call replaces them.
	 */
	public static void my_oneStepLogin(Context _context, final my_oneStepLoginCallback _callback, String loopType) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		callback = _callback;
		final String _loopType = loopType;
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
		
					sign = SignUtil.sign("deviceid=" + deviceid + "&loopType=" + _loopType);
					// Assigned to the static postStr rather than a local, because the resend in
					// mHandler reads this same body.
					postStr = "loopType=" + EncoderUtil.encode(_loopType) + "&deviceid=" + EncoderUtil.encode(deviceid);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoopsmsupUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				} else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}
	
	/**
	 * Third-party login. It signs deviceid, thirdTicket, thirdType and packageName in that fixed,
	 * unsorted order, and posts them together with the app's own package name.
	 */
	public static void my_thirdlogin(Context _context, final my_loginCallback _callback, String thirdTicket, String thirdType) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_loginCallback callback = _callback;
		final String _thirdticket = thirdTicket;
		final String _thirdType = thirdType;
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String _packageName = _context.getPackageName();
		
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
					
					
					LogDebugger.debug(TAG, "sign ===  " + "deviceid=" + deviceid + "&thirdticket=" + _thirdticket + "&thirdType=" + _thirdType + "&packageName=" +_packageName);
					String sign = SignUtil.sign("deviceid=" + deviceid + "&thirdTicket=" + _thirdticket + "&thirdType=" + _thirdType + "&packageName=" + _packageName);
					String postStr = "thirdticket=" + EncoderUtil.encode(_thirdticket) 
							+ "&thirdType=" + EncoderUtil.encode(_thirdType)
							+ "&deviceid=" + EncoderUtil.encode(deviceid)
							+ "&packageName=" + EncoderUtil.encode(_packageName);
					
					LogDebugger.debug(TAG, "postStr === " + postStr);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getThirdLoginUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}

	
    /**
     * Sub-account login. subId is URL-encoded inside the signed text while userId and deviceid
     * stay raw; the body carries all three encoded.
     */
    public static void my_subLogin(Context _context, final my_subLoginCallback _callback, String userId, String subAccount) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_subLoginCallback callback = _callback;
		final String _userId = userId;
		final String _subId = subAccount;
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		my_handshakeCallback handCallback = new my_handshakeCallback() {


			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
					String sign = SignUtil.sign("deviceid=" + deviceid + "&subId=" + EncoderUtil.encode(_subId) + "&userId=" + _userId);
					String postStr = "userId=" + EncoderUtil.encode(_userId) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&subId=" + EncoderUtil.encode(_subId);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getSubLoginUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}

		};
		my_handshake(_context, handCallback);
	}
    
    /**
     * Guest login identifies the device by its device id and LogIDUtil's log id, which are both
     * signed and posted. The result map is forwarded unchanged.
     */
    public static void my_guestLogin(Context _context, final my_guestLoginCallback _callback ) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}


		final my_guestLoginCallback callback = _callback;

		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String logId = LogIDUtil.id(_context);
		LogDebugger.debug(TAG, "logid=======    "+logId);
		my_handshakeCallback handCallback = new my_handshakeCallback() {

			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

					String sign = SignUtil.sign("deviceid=" + deviceid + "&logId=" + logId);
					String postStr = "logId=" + EncoderUtil.encode(logId) + "&deviceid=" + EncoderUtil.encode(deviceid);

					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getGuestLoginUrl(), postStr, sign) {

						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}

						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};

		my_handshake(_context, handCallback);
    	
    }
    
    /**
     * Requests an upgrade code for a guest by phone and type. On code 0 the data is decrypted and
     * its upcode is returned in a map. A non-zero code is passed on as an int with the server's
     * msg. A missing map or code, or a payload that cannot be parsed, gives -2. Transport or
     * handshake failure gives -1.
     */
    public static void my_guestgetUpcode(Context _context, final my_guestGetUpcodeCallback _callback, String _type, String _phone) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_guestGetUpcodeCallback callback = _callback;
		final String phone = _phone;
		final String type = _type;
		LogDebugger.debug(TAG, "phone ==  " + _phone);

		my_handshakeCallback handCallback = new my_handshakeCallback() {

			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

					String sign = SignUtil.sign("phone=" + phone + "&type=" + type);
					String postStr = "type=" + EncoderUtil.encode(type) 
							+ "&phone=" + EncoderUtil.encode(phone) ;

					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getUpcodeUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String data = (String) map.get("data");
									try {
										// A failed decrypt leaves "", and new JSONObject("") then
										// throws, so the catch below reports the -2 binding
										// failure.
										data = DESUtil.des3decrypt(data, RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										data = "";
									}

									try {
										Map<String, String> dataMap = new HashMap<String, String>();
										JSONObject json = new JSONObject(data);
										if (map != null && map.get("data") != null) {
											String upcode = json.getString("upcode");
											dataMap.put("upcode", upcode);
											callback.callback(0, "", dataMap);
										} else {
											callback.callback(-2, "网络超时，请稍候再试。", new HashMap<String, String>());
										}
									} catch (Exception e) {
										callback.callback(-2, "游客绑定G家账号失败。", new HashMap<String, String>());
										e.printStackTrace();

									}									
								} else {
										if (callback != null) {
											callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), new HashMap<String, String>());
										}
								}
							} else {
								if (callback != null) {
									callback.callback(-2, "网络超时，请稍候再试。", new HashMap<String, String>());
								}							
							}
						}
						
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								if (map != null && map.get("message") != null) {
									callback.callback(-1, map.get("message")+"", new HashMap<String, String>());
								}else {
									callback.callback(-1, "获取授权码失败", new HashMap<String, String>());
								}
							}
						}
					});
				} else {
					// A failed handshake gives -1 with a fixed text, and the handshake's map is
					// not passed on.
					callback.callback(-1, "获取授权码失败", new HashMap<String, String>());
				}
			}
		};
		my_handshake(_context, handCallback);
    }
    
    /**
     * Binds a guest to an account's sub-account. It signs deviceid plus the encoded subId, subName
     * and userId, and on success returns the subAccs array as JSON text under "subAccounts".
     */
    public static void my_guestUpgrade(Context _context, final my_guestUpgradeCallback _callback, String userId, String subId, String subName) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_guestUpgradeCallback callback = _callback;
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String _userId = userId;
		final String _subId = subId;
		final String _subName = subName;
		final Map<String, String> retMap = new HashMap<String, String>();
		// Seeded with an empty "subAccounts" so that every failure path still hands back that key.
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {

			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

					String sign = SignUtil.sign("deviceid=" + deviceid + "&subId=" + EncoderUtil.encode(_subId) + "&subName=" + EncoderUtil.encode(_subName) + "&userId=" + EncoderUtil.encode(_userId));
					String postStr = "userId=" + EncoderUtil.encode(_userId) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&subId=" + EncoderUtil.encode(_subId) + "&subName=" + EncoderUtil.encode(_subName);

					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getGuestUpgradeUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String ret = (String) map.get("data");
									try {
										ret = DESUtil.des3decrypt(ret, RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										ret = "";
									}

									try {
										JSONObject json = new JSONObject(ret);
										if (map != null && map.get("code") != null) {
											if ("0".equals(map.get("code"))) {
												String subAccs = json.getJSONArray("subAccs").toString();											
												retMap.put("subAccounts", subAccs);
												if (callback != null) {
													callback.callback(0, "", retMap);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "获取G家子账号列表失败。", retMap);
										}
										e.printStackTrace();
									}	
								} else {
										if (callback != null) {
											callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
										}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
								}
							}
						}
						
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								// The failure text is read from msg here, where the login-code
								// requests read message; a server text under the other key gives
								// the fixed fallback.
								if (map != null && map.get("msg") != null) {
									callback.callback(-1, map.get("msg")+"", retMap);
								}else {
									callback.callback(-1, "获取G家子账号列表失败", retMap);
								}
							}
						}
					});
				} else {
					// A failed handshake reports -2 here, where my_guestgetUpcode reports -1.
					callback.callback(-2, "获取G家子账号列表失败", retMap);
				}
			}
		};
		my_handshake(_context, handCallback);
    }
    


	
	
	
    /**
     * Completes a guest upgrade by SMS code. It signs code, deviceId, guestId, logId and phone in
     * ascending key order, with every value except deviceId encoded. On code 0 it returns userid,
     * ticket, autokey, activation, registered and smsGuid from the decrypted payload.
     */
    public static void verifySmsUpgrade(Context _context, final my_guestUpgradeCallback _callback, String code, String guestId, String logId, String phone){
       	if (_context == null || _callback == null) {
       		throw new IllegalArgumentException("Parameter is null.");
       	}
       	final my_guestUpgradeCallback callback = _callback;
       	final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
       	final String _code = code;
    	final String _guestId = guestId;
    	final String _logId = logId;
    	final String _phone = phone;
       	final HashMap<String, String> dataMap = new HashMap<String, String>();
    	my_handshakeCallback handCallback = new my_handshakeCallback() {

    		public void callback(Map<?, ?> data) {
    			if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

    				String sign = SignUtil.sign("code=" + EncoderUtil.encode(_code) + "&deviceId=" + deviceid + "&guestId=" + EncoderUtil.encode(_guestId) + "&logId=" + EncoderUtil.encode(_logId) + "&phone=" + EncoderUtil.encode(_phone));
    				String postStr = "phone=" + EncoderUtil.encode(_phone) + "&code=" + EncoderUtil.encode(_code) + "&guestId=" + EncoderUtil.encode(_guestId) + "&logId=" + EncoderUtil.encode(_logId) + "&deviceId=" + EncoderUtil.encode(deviceid);

    				try {
    					postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
    				} catch (Exception e) {
    					e.printStackTrace();
    					postStr = "";
    				}
    				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getGuestSmsUpgradeUrl(), postStr, sign) {
    					protected void onSuccess(Map<?, ?> map) {
    						if (map != null && map.get("code") != null) {
    							if ("0".equals(map.get("code"))) {
    								String data = (String) map.get("data");
    								try {
    									data = DESUtil.des3decrypt(data, RANDOM_KEY);
    								} catch (Exception e) {
    									e.printStackTrace();
    									data = "";
    								}

    								try {
    									JSONObject json = new JSONObject(data);
    									if (map != null && map.get("code") != null) {
    										if ("0".equals(map.get("code"))) {
    											// Each field is read with getString, so a missing
    											// one throws and is reported as -2 by the catch
    											// below.
    											String userid = json.getString("userid");
    											String ticket = json.getString("ticket");
    											String autokey = json.getString("autokey");
    											String activation = json.getString("activation");
    											String registered = json.getString("registered");
    											String smsGuid = json.getString("smsGuid");
    											dataMap.put("userid", userid);
    											dataMap.put("ticket", ticket);
    											dataMap.put("autokey", autokey);
    											dataMap.put("activation", activation);
    											dataMap.put("registered", registered);
    											dataMap.put("smsGuid", smsGuid);	
    											callback.callback(0, "", dataMap);									
    										} else if ("76".equals(map.get("code"))) {
    											callback.callback(76, "", dataMap);
    				            			} else if ("77".equals(map.get("code"))) {
    	        			    				callback.callback(77, "游戏方升级失败。", new HashMap<String, String>());
    				            			}
    									} else {
    										callback.callback(-2, "网络超时，请稍候再试。", new HashMap<String, String>());
    									}
    								} catch (Exception e) {
    									callback.callback(-2, "游客绑定G家账号失败。", new HashMap<String, String>());
    									e.printStackTrace();
    								}	
    							} else {
    									if (callback != null) {
    										callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), new HashMap<String, String>());
    									}
    							}
    						} else {
    							if (callback != null) {
    								callback.callback(-2, "网络超时，请稍候再试。", new HashMap<String, String>());
    							}							
    						}
    					}
    					
    					protected void onFailure(Map<?, ?> map) {
    						if (callback != null) {
    							if (map != null && map.get("message") != null) {
    								callback.callback(-1, map.get("message")+"", new HashMap<String, String>());
    							}else {
    								callback.callback(-1, "游客绑定G家账号失败", new HashMap<String, String>());
    							}
    						}
    					}
    				});
    			} else {
    				callback.callback(-2, "游客绑定G家账号失败", new HashMap<String, String>());
    			}
    		}
    	};
    	my_handshake(_context, handCallback);
       }

	
	/**
	 * Lists an account's sub-accounts. The request has the same shape as my_guestUpgrade but
	 * carries only deviceid and userId; it returns the subAccs JSON text under "subAccounts", or
	 * "" on failure.
	 */
	public static void my_querySubAccount(Context _context, final my_querySubAccountCallback _callback, String userId) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_querySubAccountCallback callback = _callback;
		final String _deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String _userId = userId;
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {

			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

					String sign = SignUtil.sign("deviceid=" + _deviceid + "&userId=" + _userId);
					String postStr = "deviceid=" + EncoderUtil.encode(_deviceid) + "&userId=" + EncoderUtil.encode(_userId);

					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getQuerySubAccountUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String ret = (String) map.get("data");
									try {
										ret = DESUtil.des3decrypt(ret, RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										ret = "";
									}

									try {
										JSONObject json = new JSONObject(ret);
										if (map != null && map.get("code") != null) {
											if ("0".equals(map.get("code"))) {
												// toString on the JSONArray gives compact JSON, e.g.
												// [{"id":"1"}], which callers must parse again.
												String subAccs = json.getJSONArray("subAccs").toString();											
												retMap.put("subAccounts", subAccs);
												if (callback != null) {
													callback.callback(0, "", retMap);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "获取G家子账号列表失败。", retMap);
										}
										e.printStackTrace();
									}	
								} else {
										if (callback != null) {
											callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
										}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
								}
							}
						}
						
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								if (map != null && map.get("msg") != null) {
									callback.callback(-1, map.get("msg")+"", retMap);
								}else {
									callback.callback(-1, "获取G家子账号列表失败", retMap);
								}
							}
						}
					});
				} else {
					callback.callback(-2, "获取G家子账号列表失败", retMap);
				}
			}
		};
		my_handshake(_context, handCallback);
	}
	
	/**
	 * Adds a sub-account named subName and returns the list the server sends back in subAccs.
	 * Failures use the add-specific texts.
	 */
	public static void my_addSubAccount(Context _context, final my_addSubAccountCallback _callback, String userId, String subName) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_addSubAccountCallback callback = _callback;
		final String _deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final String _userId = userId;
		final String _subName = subName;
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("subAccounts", "");
		my_handshakeCallback handCallback = new my_handshakeCallback() {

			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){

					String sign = SignUtil.sign("deviceid=" + _deviceid + "&subName=" + _subName + "&userId=" + _userId);
					String postStr = "deviceid=" + EncoderUtil.encode(_deviceid) + "&subName=" + EncoderUtil.encode(_subName) + "&userId=" + EncoderUtil.encode(_userId);

					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAddSubAccountUrl(), postStr, sign) {
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String ret = (String) map.get("data");
									try {
										ret = DESUtil.des3decrypt(ret, RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										ret = "";
									}

									try {
										JSONObject json = new JSONObject(ret);
										if (map != null && map.get("code") != null) {
											if ("0".equals(map.get("code"))) {
												String subAccs = json.getJSONArray("subAccs").toString();											
												retMap.put("subAccounts", subAccs);
												if (callback != null) {
													callback.callback(0, "", retMap);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "添加G家子账号失败。", retMap);
										}
										e.printStackTrace();
									}	
								} else {
										if (callback != null) {
											callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
										}
								}
							} else {
								if (callback != null) {
									callback.callback(-2, "网络超时，请稍候再试。", retMap);
								}
							}
						}
						
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								if (map != null && map.get("msg") != null) {
									callback.callback(-1, map.get("msg")+"", retMap);
								}else {
									callback.callback(-1, "添加G家子账号失败", retMap);
								}
							}
						}
					});
				} else {
					callback.callback(-2, "添加G家子账号失败", retMap);
				}
			}
		};
		my_handshake(_context, handCallback);
	}
	
	

	
	/**
	 * Device activation. It builds a fingerprint from the device id, the Android id and the model,
	 * systemVersion, deviceId and mac fields of PhoneInfoUtil's JSON. The device data is posted
	 * only when this differs from the fingerprint saved by the last successful post. The post is
	 * neither signed nor encrypted and needs no handshake. The callback may be null.
	 */
	public static void my_activate(final Activity _act, final my_activateCallback _callback) {
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_activateCallback callback = _callback;
		final Context ctx = _act.getApplicationContext();
		String deviceInfoCmpString1 = SharedPreferencesUtil.getSharedPreferencesValue(_act, "KEY_ACTIVATOR_DEVICE_INFO", "");

		// The "" + turns a null device id into the text "null" in both the fingerprint and the
		// body.
		final String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_act);
		String androidId = IMEIUtil.getAndroidId(_act);
		String deviceInfoCmpString2 = "deviceidAndroidid=" + deviceid;
        deviceInfoCmpString2 += "&androidId=" + androidId; 
        final String data = PhoneInfoUtil.getInfoJson(_act);
        // Example fingerprint:
        // deviceidAndroidid=D&androidId=A&model=M&systemVersion=V&deviceId=I&mac=X. A JSON parse
        // error is ignored and leaves only the first two parts, which then differ from a stored
        // full fingerprint and cause a post.
        try {
        	JSONObject mperson = new JSONObject(data);
        	deviceInfoCmpString2 += "&model=" + mperson.optString("model", "");
        	deviceInfoCmpString2 += "&systemVersion=" + mperson.optString("systemVersion", "");
        	deviceInfoCmpString2 += "&deviceId=" + mperson.optString("deviceId", "");
        	deviceInfoCmpString2 += "&mac=" + mperson.optString("mac", "");
        } catch (Exception e) {
        }
        
        LogDebugger.println(deviceInfoCmpString2);
		// 设备信息有变化时才重新上报
		if (!deviceInfoCmpString2.equals(deviceInfoCmpString1)) {
			LogDebugger.println("activate device, upload deviceinfo");
			final String postStr = "data=" + EncoderUtil.encode(data) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&type=android&androidId=" + EncoderUtil.encode(androidId);
			final String storeDeviceInfo = deviceInfoCmpString2;
			// A failed post is retried once with the same body. Only a success, on the first or
			// second try, saves the fingerprint, so after two failures the next my_activate posts
			// again.
			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActiveUrl(), postStr, "") {
				
				protected void onSuccess(Map<?, ?> map) {
					SharedPreferencesUtil.setSharedPreferences(ctx, "KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);
					if (callback != null) {
						callback.callback(map);
					}
				}
				protected void onFailure(Map<?, ?> map) {
					LogDebugger.println("activate device, upload deviceinfo again");
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActiveUrl(), postStr, "") {
						
						protected void onSuccess(Map<?, ?> map) {
							SharedPreferencesUtil.setSharedPreferences(ctx, "KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);

							if (callback != null) {
								callback.callback(map);
							}
						}
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								callback.callback(map);
							}
						}
					});
				}
			});
		} else {
			// The synthesized result mimics a server reply with code "0", so callers handle it
			// like a real success.
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("code", "0");
			mapdata.put("message", "");
			mapdata.put("data", "{\"result\" : 1,\"message\" : \"已激活\"}");
			if (_callback != null) {
				_callback.callback(mapdata);
			}
		}
		
	}
	
	/**
	 * Registration. It signs code, deviceid, password, phone and safe_switch=1 in ascending key
	 * order, sends the same five fields encrypted, and forwards the result map.
	 */
	public static void my_register(Context _context, final	my_registerCallback _callback, String phoneStr, String code, String password) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_registerCallback callback = _callback;
		final String _code = code;
		final String _password = password;
		final String _phoneStr = phoneStr;

		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		
		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
					
					String sign = SignUtil.sign("code=" + _code + "&deviceid=" + deviceid + "&password=" + _password + "&phone=" + _phoneStr + "&safe_switch=1");
					String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&code=" + EncoderUtil.encode(_code) + "&password=" + EncoderUtil.encode(_password) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&safe_switch=1";
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRegisterUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}
	
	/**
	 * Auto login by autokey. Only autokey and deviceid are signed and sent. The result map, or the
	 * handshake's map on failure, goes to the callback unchanged, and doAutoLogin turns it into a
	 * stored login.
	 */
	public static void my_autoLogin(Context _context, final my_autoLoginCallback _callback, String user_id, String autokey) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_autoLoginCallback callback = _callback;
		final String _autokey = autokey;
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
				
					String sign = SignUtil.sign("autokey=" + _autokey + "&deviceid=" + deviceid);
					String postStr = "autokey=" + EncoderUtil.encode(_autokey) + "&deviceid=" + EncoderUtil.encode(deviceid);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					LogDebugger.info("my_autoLogin", "postStr " + postStr);
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAutoLoginUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							System.out.println("自动登陆成功>>>>>>>>>");
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							System.out.println("自动登陆失败>>>>>>>>>");
							callback.callback(map);
						}
					});
				}else {
					System.out.println("自动登陆握手失败>>>>>>>>>");
					callback.callback(data);
				}
			}
		};

		my_handshake(_context, handCallback);
	}
	
	/**
	 * Sent without a handshake, a sign or encryption. The body is just the URL-encoded phone.
	 */
	public static void my_isRegister(Context _context, final my_isRegisterCallback _callback, String phoneStr) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_isRegisterCallback callback = _callback;		
		
		String sign = "";
		String postStr = "phone=" + EncoderUtil.encode(phoneStr);

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getIsRegisterUrl(), postStr, sign) {
			
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		});
	}
	
	/**
	 * SMS code request. It signs phone and type, posts them encrypted and forwards the result.
	 * my_requestRegisterSmsCode below does the same with the phone only and its own URL.
	 */
	public static void my_requestSmsCode(Context _context, final my_requestSmsCodeCallback _callback, String phoneStr, String type) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_requestSmsCodeCallback callback = _callback;
		final String _type = type;
		final String _phoneStr = phoneStr;

		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
				
					String sign = SignUtil.sign("phone=" + _phoneStr + "&type=" + _type);
					String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&type=" + EncoderUtil.encode(_type);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRequestSmsCodeUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}
	
	public static void my_requestRegisterSmsCode(Context _context, final my_requestSmsCodeCallback _callback, String phoneStr) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_requestSmsCodeCallback callback = _callback;
		final String _phoneStr = phoneStr;

		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
				
					String sign = SignUtil.sign("phone=" + _phoneStr);
					String postStr = "phone=" + EncoderUtil.encode(_phoneStr);
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getRequestRegisterSmsCodeUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}
	
	/**
	 * Password reset. It has the same shape as my_register without deviceid: code, password, phone
	 * and safe_switch=1, signed in ascending order.
	 */
	public static void my_resetPassword(Context _context, final my_resetPasswordCallback _callback, String phoneStr, String password, String code) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_resetPasswordCallback callback = _callback;
		final String _code = code;
		final String _password = password;
		final String _phoneStr = phoneStr;

		my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
				
					String sign = SignUtil.sign("code=" + _code + "&password=" + _password + "&phone=" + _phoneStr + "&safe_switch=1");
					String postStr = "phone=" + EncoderUtil.encode(_phoneStr) + "&code=" + EncoderUtil.encode(_code) + "&password=" + EncoderUtil.encode(_password) + "&safe_switch=1";
					try {
						postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						postStr = "";
					}
					GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getResetPasswordUrl(), postStr, sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					});
				}else {
					callback.callback(data);
				}
			}
		};
		
		my_handshake(_context, handCallback);
	}
	
	
	/**
	 * Checks an activation code against a phone, without a handshake or encryption. The callback's
	 * first argument is 1 on success and -1 on failure, followed by the raw map.
	 */
	public static void my_activateCode(Context _context, final my_activateCodeCallback _callback, String phoneStr, String code) {
		
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_activateCodeCallback callback = _callback;
		String sign = "";
		String postStr = "phone=" + EncoderUtil.encode(phoneStr) + "&activation=" + EncoderUtil.encode(code);

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActivateCheckUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(1, map);
			}
			protected void onFailure(Map<?, ?> map) {
				callback.callback(-1, map);
			}
		});
	}
	
	/**
	 * The same check, keyed by mid instead of phone, that also drives the caller's Handler. It
	 * sends SHOW_PROGRESS after the success callback, and shows a toast and sends REMOVE_PROGRESS
	 * on failure, where the callback is not called.
	 */
	public static void my_activateCode(final Context _context, final my_activateCodeCallback _callback, String phoneStr,String midStr, String code,final Handler mhandler) {	
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_activateCodeCallback callback = _callback;
		String sign = "";
		String postStr = "mid=" + EncoderUtil.encode(midStr) + "&activation=" + EncoderUtil.encode(code);

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getActivateCheckUrl(), postStr, sign) {
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(1, map);
				mhandler.sendEmptyMessage(SHOW_PROGRESS);
			}

			protected void onFailure(Map<?, ?> map) {
				if (map != null && map.get("message") != null) {
					ToastUtil.showMessage(_context, map.get("message")+"");
				}else {
					ToastUtil.showMessage(_context, "网络超时，请稍候再试");
				}
				mhandler.sendEmptyMessage(REMOVE_PROGRESS);
			}
		});
	}
	
	/**
	 * Shows the activation dialog for the stored account user on the UI thread, or a login toast
	 * when no user id is stored. The display flags are applied before either branch.
	 */
	public static void my_activateView(final Activity _act,final my_activateCodeCallback _callback, boolean _isFullscreen,
			boolean _isPortrait) {

		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if(Assembly.isFullscreen)
			Assembly.isPortrait = true;
		
		LoginInfoModel mLoginInfoModel = getLoginInfo(_act);
		final String userid = mLoginInfoModel.getUserid();
		final String phone = mLoginInfoModel.getPhone();

		if(!StringUtils.isNull(userid)){

			_act.runOnUiThread(new Runnable() {
				
				public void run() {
					
					ActivateDialog activeDialog = new ActivateDialog(_act,ResourceUtil.getStyleId(_act, "gl_dialog_login"),_callback, phone, userid);
					// The static dialog flag is reset before each show, so every call starts the
					// dialog fresh.
					ActivateDialog.hasShowDialog = false;
					activeDialog.show();
				}
			});
			
		}else{

			_act.runOnUiThread(new Runnable() {
				
				public void run() {
					
					
					ToastUtil.showMessage(_act,"请先登录");

				}
			});
			
		}
		
	}
	
	/**
	 * Country codes: a plain POST with an empty body and no sign, and the result map is forwarded
	 * unchanged. my_getSndaStatus below works the same way with its own URL.
	 */
	public static void my_getCountryCodes(Context _context, final my_getCountryCodesCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_getCountryCodesCallback callback = _callback;
		
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getCountryCodesUrl(), "", "") {
			
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		});
	}
	
	public static void my_getSndaStatus(Context _context, final my_getSndaStatusCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_getSndaStatusCallback callback = _callback;
		
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getSndaStatusUrl(), "", "") {
			
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		});
		
		
	}
	
	
	/**
	 * Fetches a game ticket with a GET request that carries the cipher, token and sign in its
	 * query. The sign covers appid, areaid, deviceid, seq, simid and token in ascending order. The
	 * ticket text is returned under "ticket", which stays "" on any failure.
	 */
	public static void my_getTicket(Context _context, final String _gameId, final String _areaId, final GetTicketCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}		

	
       final  GetTicketCallback callback = _callback;
       final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);		
	   final String gameId = _gameId;
	   final String areaId = _areaId;
	   final String simid = IMEIUtil.getSimId(_context);
	   // seq is the current time in milliseconds, so two calls in the same millisecond carry the
	   // same seq.
	   final String seq = "" + System.currentTimeMillis();
	   final Map<String, String> retMap = new HashMap<String, String>();
	   retMap.put("ticket", "");
	   my_handshakeCallback handCallback = new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
					
					String sign = SignUtil.sign("appid=" + gameId + "&areaid=" + areaId + "&deviceid=" + deviceid + "&seq=" + seq + "&simid=" + simid + "&token=" +  TOKEN);
					String desData = "appid=" + EncoderUtil.encode(gameId) + "&areaid=" + EncoderUtil.encode(areaId) + "&deviceid="+ EncoderUtil.encode(deviceid) + "&seq=" + seq + "&simid="+ EncoderUtil.encode(simid) + "&token=" + TOKEN;
					try {
						desData = DESUtil.des3encrypt(desData, RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
						desData = "";
					}
		
					// GLRequest is used here instead of GLPostRequest. The cipher is URL-encoded
					// but TOKEN and sign are appended raw.
					GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getTicketUrl() + "?cipher=" + EncoderUtil.encode(desData) + "&token=" + TOKEN + "&sign=" + sign) {
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String ret = (String) map.get("data");
									try {
										ret = DESUtil.des3decrypt(ret, RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
										ret = "";
									}

									try {
										JSONObject json = new JSONObject(ret);
										if (map != null && map.get("code") != null) {
											if ("0".equals(map.get("code"))) {									
												String retdata = json.get("data").toString();
												// The decrypted payload nests the ticket under data.
												// Calling toString and then parsing again handles
												// data arriving either as an object or as JSON text.
												// Example: {"data":{"ticket":"T"}} and
												// {"data":"{\"ticket\":\"T\"}"} both yield T.
												String ticket = new JSONObject(retdata).get("ticket").toString();
												retMap.put("ticket", ticket);
												if (callback != null) {
													callback.callback(0, "", retMap);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "获取票据失败。", retMap);
										}
										e.printStackTrace();
									}	
								} else {
										if (callback != null) {
											callback.callback(Integer.parseInt(map.get("code")+""), map.get("msg").toString(), retMap);
										}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), retMap);
								}
							}
						}
						
						protected void onFailure(Map<?, ?> map) {
							if (callback != null) {
								if (map != null && map.get("msg") != null) {
									callback.callback(-1, map.get("msg")+"", retMap);
								}else {
									callback.callback(-1, "获取票据失败", retMap);
								}
							}
						}
					});
				} else {
					callback.callback(-2, "获取票据失败", retMap);
				}
			}
		};
		my_handshake(_context, handCallback);
	}
	
	/**
	 * Returns at once with a synthesized success when both RANDOM_KEY and TOKEN are set. Otherwise
	 * it renews the random key and fetches the server's public key. It then sends randkey and
	 * deviceid RSA-encrypted with that key and decrypts the reply with RANDOM_KEY to get the new
	 * TOKEN. Every caller in this class checks only for code "0".
	 */
	public static void my_handshake(final Context _context, final my_handshakeCallback _callback) {
		
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_handshakeCallback callback = _callback;
		final Context context = _context;
		// 已有会话密钥和令牌时直接返回成功
		if (!StringUtils.isNull(RANDOM_KEY) && !StringUtils.isNull(TOKEN)) {
			Map<String, String> mapdata = new HashMap<String, String>();
			mapdata.put("code", "0");
			mapdata.put("message", "");
			// TOKEN goes into the JSON text without quotes, e.g. {"token" : abc}, so parsing this
			// data strictly may fail; the callers here read only the code.
			mapdata.put("data", "{\"token\" : " + TOKEN + "}");
			callback.callback(mapdata);
		} else {
			// Renewed before the exchange, so the randkey sent to the server is the key later used
			// to decrypt its reply and to encrypt requests. Renewing also clears TOKEN and
			// isLogin.
			resetSecureKey();	
			// Returned whenever a step fails without a usable transport map. Its code "1" fails
			// every caller's "0" check.
			final Map<String, String> failureMap = new HashMap<String, String>();
			failureMap.put("code", "1");
			failureMap.put("message", "");
			failureMap.put("data", "");
			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getPublickeyUrl(), "", "") {
				
				protected void onSuccess(Map<?, ?> map) {
					if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
						String dataStr = (String) map.get("data");
						String key = JsonUtils.getValue(dataStr, "key");	
						final String deviceidStr = getDeviceId(context);
						
						// 用服务端公钥加密随机会话密钥
						String handShakePostStr = "randkey=" + EncoderUtil.encode(RANDOM_KEY);
						// The RSA plaintext looks like randkey=<encoded key>&deviceid=<encoded
						// id>, both values URL-encoded.
						String rsaStr = RSAUtil.rsaEncrypt(handShakePostStr + "&deviceid=" + EncoderUtil.encode(deviceidStr), key);
						LogDebugger.info("RSA", "keykey " + key);
						LogDebugger.info("RSA", "deviceid " + deviceidStr);
						GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getHandShakeUrl(), rsaStr, "") {
							
							protected void onSuccess(Map<?, ?> map) {
								if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
									String dataStr = (String) map.get("data");
									try {
										// TOKEN is assigned before the callback runs, so the
										// request that follows signs and sends with the new token.
										// A decrypt failure reports the code "1" map and leaves
										// the key as it is.
										TOKEN = JsonUtils.getValue(DESUtil.des3decrypt(dataStr, RANDOM_KEY), "token");
										Map<String, String> mapdata = new HashMap<String, String>();
										mapdata.put("code", "0");
										mapdata.put("message", "");
										mapdata.put("data", "{\"token\" : " + TOKEN + "}");
										callback.callback(mapdata);
									} catch (Exception e) {
										e.printStackTrace();
										callback.callback(failureMap);
									}
								} else {
									// A non-zero handshake code resets the key again and reports
									// the code "1" map, not the server's reply.
									resetSecureKey();	
									callback.callback(failureMap);
								}
							}
							
							protected void onFailure(Map<?, ?> map) {
								resetSecureKey();	
								callback.callback(map);
							}
						});
					} else {
						resetSecureKey();				
						callback.callback(map);
					}
					
				}
				
				protected void onFailure(Map<?, ?> map) {
					resetSecureKey();				
					callback.callback(map);
				}
			});
		}
		
	}
	
	
	
	/**
	 * With no token, the callback receives null synchronously, which checkTokenWithAutoLogin
	 * treats as a signal to log in again. Otherwise it posts an empty body and forwards the map.
	 */
	public static void my_checkToken(Context _context, final my_checkTokenCallback _callback) {
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_checkTokenCallback callback = _callback;
		if (StringUtils.isNull(TOKEN)) {
			callback.callback(null);
		} else {
			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getCheckTokenUrl(), "", "") {
				
				protected void onSuccess(Map<?, ?> map) {
					callback.callback(map);
				}
				
				protected void onFailure(Map<?, ?> map) {
					callback.callback(map);
				}
			});
		}
		
	}
	
	/**
	 * Switches both base domains. URLs built after this call, such as getOrderUrl's, use the new
	 * value, so it belongs before the first request.
	 */
	public static void setReleaseEnvironment(boolean isReleaseEnv) {
		LogDebugger.println("GamePlus.setReleaseEnvironment() " + isReleaseEnv);
		if (isReleaseEnv) {	
			Config.DOMAIN = "http://api.platform.example";
			Config.WEB_DOMAIN = "http://api.platform.example";
		} else {
			Config.DOMAIN = "http://qa.api.platform.example";
			Config.WEB_DOMAIN = "http://qa.api.platform.example";
		}
	}
	
	/**
	 * A blank code is ignored and the previous market code is kept.
	 */
	public static void setMarketCode(String marketCode) {
		LogDebugger.println("GamePlus.setMarketCode() " + marketCode);
		if (!StringUtils.isBlank(marketCode)) {
			ManifestUtil.marketCode = marketCode;
		}
	}
	
	/**
	 * A blank version is ignored. A value set before my_initGame stops that method's default from
	 * applying.
	 */
	public static void setSdkVersion(String sdkVersion) {
		LogDebugger.println("GamePlus.setSdkVersion() " + sdkVersion);
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.SDK_VERSION = sdkVersion;
		}
	}
	
	private static String channelSdkVersion = "";

	/**
	 * Stored without the blank check the other setters make.
	 */
	public static void setChannelSdkVersion(String sdkVersion) {
		LogDebugger.println("GamePlus.setChannelSdkVersion() " + sdkVersion);
		channelSdkVersion = sdkVersion;
	}

	/** 登录等待框自动关闭的时间（毫秒） */
	public static int getLoadWaitTime() {
		// 150 * 1000 = 150000 ms, two and a half minutes.
		return 150 * 1000;
	}
	
	public static void setGameEngine(String gameEngine) {
		LogDebugger.println("GamePlus.setGameEngine() " + gameEngine);
		if (!StringUtils.isBlank(gameEngine)) {
			Config.GAME_ENGINE = gameEngine;
		}
	}
	
	public static void setLogEnabled(boolean enable) { 
		LogDebugger.println("GamePlus.setLogEnabled() " + enable);
		// Toggles Assembly.showDebugLog, the shared switch for debug logging.
		Assembly.showDebugLog = enable;
	}
	
	public static void setaliFastPay(boolean alifastpay) { 
		LogDebugger.println("GamePlus.setaliFastPay() " + alifastpay);
		Assembly.aliFastPay = alifastpay;
	}
	
	/**
	 * Ignores its argument and returns only the in-memory flag. A fresh process reports false
	 * until setLoginInfo saves a record, even when preferences still hold one.
	 */
	public static boolean isLogin(Context _c){
		return isLogin;
	}
	/*用户登录信息的存储、获取Api*/
	public static void setLoginInfo(Context _c, LoginInfoModel _m) {
		LogDebugger.debug(TAG, "setlogininfo@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		// A null context does nothing. A null model clears autokey, userid, guestid and ticket but
		// keeps gl_phone and gl_subname. A model's values are written with "" +, so a null field
		// becomes the text "null". isLogin then follows whether the user id (account) or the guest
		// id (guest) is non-null.
		if (_c != null) {
			if (_m == null) {
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey", "");
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid", "");
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_guestid", "");
				SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", "");
				isLogin = false;
			} else {
				if(!_m.isGuest()){
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_phone", "" + _m.getPhone());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey", "" + _m.getAutokey());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_userid", "" + _m.getUserid());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", "" + _m.getTicket());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_subname",""+_m.getSubName());
					//判断userid是否为空
					if (StringUtils.isNull(_m.getUserid())) {
						isLogin = false;
					} else {
						isLogin = true;
					}
				}else {
					// A guest save does not touch gl_userid, and getLoginInfo returns the account
					// shape whenever gl_userid is non-empty. A guest saved over an account
					// therefore reads back as the account until setLoginInfo(null) clears it.
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_autokey", "" + _m.getAutokey());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_guestid", "" + _m.getGuestid());
					SharedPreferencesUtil.setSharedPreferences(_c, "gl_ticket", "" + _m.getTicket());
					if (StringUtils.isNull(_m.getGuestid())) {
						isLogin = false;
					} else {
						isLogin = true;
					}
				}
			}
		}
	}
	
	/**
	 * Returns null only for a null context. An empty gl_userid yields a guest-shaped model with
	 * autokey, guest id and ticket. Otherwise it yields an account model with phone, autokey, user
	 * id, sub name and ticket. Example: gl_userid "" and gl_guestid "g1" give a model whose only
	 * id is g1.
	 */
	public static LoginInfoModel getLoginInfo(Context _c) {
		LoginInfoModel m = null;
		if (_c != null) {
			m = new LoginInfoModel();
			if (SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_userid", "").equals("")){
				m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_autokey", ""));
				m.setGuestid(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_guestid", ""));
				m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_ticket", ""));
				
			}else {
				m.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_phone", ""));
				m.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_autokey", ""));
				m.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_userid", ""));
				m.setSubName(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_subname", ""));
				m.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(_c, "gl_ticket", ""));
			}
		}
		return m;
	}

	public static void setErrorCodeVersion(Context _c, String errorcodeVersion){
		LogDebugger.println("setErrorCodeVersion");
		if(_c != null){
			// A null context skips the write silently.
			SharedPreferencesUtil.setSharedPreferences(_c, "errorcode_version", errorcodeVersion);
		}
	}
	
	/**
	 * Defaults to "1.0.0" for a null context, a missing preference or a read error.
	 * my_getAppConfiguration sends this version with its request.
	 */
	public static String getErrorCodeVersion(Context _c){
		LogDebugger.println("getErrorCodeVersion");
		String codeVersion = "1.0.0";
		if(_c == null)	return codeVersion;
		
		try {
			codeVersion = SharedPreferencesUtil.getSharedPreferencesValue(_c, "errorcode_version", "1.0.0");
		} catch (Exception e) {
			codeVersion = "1.0.0";
			e.printStackTrace();
		}
		LogDebugger.debug(TAG, "return " + codeVersion);

		return codeVersion;
	}
	

	
	/**
	 * The new key and empty token make the next my_handshake negotiate again. The login flag drops
	 * too, but the stored preferences stay as they are.
	 */
	public static void resetSecureKey() {
		RANDOM_KEY = RandomUtil.getRandomKey();
		TOKEN = "";
		isLogin = false;	
	}
	
	/**
	 * 请求游戏升级信息
	 * @param _gameVersion 游戏版本
	 * @param _callback
	 */
	public static void my_getGameUpdateUrl(String _gameVersion, final ConfigurationCallback _callback) {
		// Not signed or encrypted. On success the data entry's text is passed on with code 0; on
		// failure the server message, or a fixed text, is passed with -1.
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getGameUpdateUrl(_gameVersion), "", "") {

			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}

			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map != null && map.get("message") != null) {
						_callback.callback(-1, map.get("message")+"", "");
					}else {
						_callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		});
	}
    /**
     * Fetches the app configuration after a handshake. The device id is both signed and
     * 3DES-encrypted into the cipher, which goes into the URL with the channel code and the stored
     * error-code version. Outcomes other than code 0 mostly fall back to the cached configuration,
     * still with code 0.
     */
    public static void my_getAppConfiguration(final Context _context,final String _channelCode,final ConfigurationCallback _callback) {
    	my_handshake(_context, new my_handshakeCallback() {
			
			public void callback(Map<?, ?> data) {
				if(data != null && data.get("code") != null && "0".equals(data.get("code"))){
					String deviceId = GamePlus.getDeviceId(_context);
					String signData = "deviceid=" + deviceId;
					String sign = SignUtil.sign(signData);
					String cipher = "";
					try {
						cipher = DESUtil.des3encrypt(signData, RANDOM_KEY);
					} catch (Exception e1) {
						e1.printStackTrace();
						cipher = "";
					}
		    		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAppConfigurationUrl(cipher,_channelCode,GamePlus.getErrorCodeVersion(_context)), "", sign) {
						
						protected void onSuccess(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String data = (String) map.get("data");
									// The cache holds the whole response data, so callers on the
									// fallback path get that text. The fresh path hands back only
									// the decrypted clientConfigJson, and any parse or decrypt
									// error there hands back "".
									SharedPreferencesUtil.setSharedPreferences(_context, "gl_initdata",data);
									try {
										data = new JSONObject(data).optString("clientConfigJson", "");
										data = DESUtil.des3decrypt(data, RANDOM_KEY);
										
										JSONObject mjsontemp = new JSONObject(data);
										if(mjsontemp.has("smsCenterCode")){
											setSmsCenter(mjsontemp.optString("smsCenterCode", ""));
										}
										// debug_enable 1 switches MSG_PROFIX to "GT_" and 0
										// switches it to "GU_"; any other value leaves it as it
										// is.
										int debug_enable = mjsontemp.optInt("debug_enable", 0);
										switch (debug_enable) {
										case 0:
											GamePlus.setdebugEnable(false);
											break;
										case 1:
											GamePlus.setdebugEnable(true);
											break;
										default:
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
										data = "";
									}
									if (_callback != null) {
										_callback.callback(0, "", data);
									}
								} else {
									if (_callback != null) {
										_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", ""));
									}
								}
							} else {
								// A map with no code calls back only when nothing was ever cached,
								// detected through the "default" fallback. With a cache present,
								// the caller gets no callback at all on this path.
								if(_callback != null && SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", "default").equals("default")){
									_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"), "");	
								}
							}
						}
						
						// Transport and handshake failures return code 0 with the cached text,
						// which is "" when nothing was cached, so callers cannot tell them from a
						// success by the code.
						protected void onFailure(Map<?, ?> map) {
							if (_callback != null) {
								_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", ""));					
							}
						}
					});
				}else {
					if (_callback != null) {
						_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata", ""));
					}
				}
			}

		});
		
    }
	
    /**
     * Area configuration: an unauthenticated POST with an empty body, using the same result
     * mapping as my_getGameUpdateUrl. my_getProductConfiguration below works the same way.
     */
    public static void my_getAreaConfiguration(final ConfigurationCallback _callback) {
    	GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getAreaConfigurationUrl(), "", "") {
			
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}
			
			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map != null && map.get("message") != null) {
						_callback.callback(-1, map.get("message")+"", "");
					}else {
						_callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		});
    }
    
    public static void my_getProductConfiguration(final ConfigurationCallback _callback) {
    	GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getProductConfigurationUrl(), "", "") {
			
			protected void onSuccess(Map<?, ?> map) {
				String data = map.get("data").toString();
				if (_callback != null) {
					_callback.callback(0, "", data);
				}
			}
			
			protected void onFailure(Map<?, ?> map) {
				if (_callback != null) {
					if (map != null && map.get("message") != null) {
						_callback.callback(-1, map.get("message")+"", "");
					}else {
						_callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		});
    }
    
    
	
	
	/**
	 * Stores the area and reports it for the logged-in user at once. A null context or a null area
	 * throws.
	 */
	public static void my_setGameArea(Context _ctx, String game_area) {
		if (_ctx == null || StringUtils.isNull(game_area)) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		gameArea = game_area;
		my_updateUserGameAreaInfo(_ctx);
	}
	
	public static String my_getGameArea() {
		return gameArea == null ? "" : gameArea;
	}
	
	/**
	 * Posts area, device id and user id, unsigned and unencrypted. It posts only when the flag
	 * says logged in, an area is set and a user id is stored. The request overrides no handlers,
	 * so the response is not read here.
	 */
	public static void my_updateUserGameAreaInfo(Context _ctx) {
		
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}		
		
		String userid = getLoginInfo(_ctx).getUserid();
		if (isLogin(_ctx) && !StringUtils.isNull(my_getGameArea()) && !StringUtils.isNull(userid)) {
			String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(_ctx);
			LogDebugger.info("deviceid", "deviceid " + deviceid);

			String sign = "";
			String postStr = "area=" + EncoderUtil.encode(my_getGameArea()) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&userid=" + EncoderUtil.encode(userid);

			GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoginAreaUrl(), postStr, sign) {
			});
		}		
	}
	
	/**
	 * Returns silently, without calling the callback, when the user is not logged in or has no
	 * stored user id. userId goes into the body unencoded and unencrypted.
	 */
	public static void my_getExtendAppList(Context _ctx, final my_extendAppListCallback _callback) {
		
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}		
		
		final String userId = getLoginInfo(_ctx).getUserid();
		if (!isLogin(_ctx) || StringUtils.isNULL(userId)) {
			return;
		}
		
		String sign = "";
		final String postStr = "userId=" + userId;
		final my_extendAppListCallback callback = _callback;

		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getExtendAppList(), postStr, sign) {
			
			protected void onSuccess(Map<?, ?> map) {
				map.get("data").toString();
				if (callback != null) {
					callback.callback(map);
				}
			}
			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
			
		});	
	
	}
	
	/**
	 * Makes no handshake. It encrypts with whatever RANDOM_KEY is current, so it relies on an
	 * earlier handshake that is still valid, and it returns without a callback when not logged in.
	 */
	public static void my_getExtendAccs(Context _ctx, final my_extendAccsCallback _callback) {
		
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		
		final String userId = getLoginInfo(_ctx).getUserid();
		if (!isLogin(_ctx) || StringUtils.isNULL(userId)) {
			return;
		}
		
		final my_extendAccsCallback callback = _callback;
		String sign = SignUtil.sign("userId=" + userId);
		String postStr = "userId=" + EncoderUtil.encode(userId);		
		try {
			postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getExtendAccsUrl(), postStr, sign) {
			
			protected void onSuccess(Map<?, ?> map) {
				map.get("data").toString();
				if (callback != null) {
					callback.callback(map);
				}
			}
			
			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		});	
		
		
	}
	
	/**
	 * Only the login flag is checked. mid and packageName are signed raw and posted encrypted with
	 * the current key, with no handshake.
	 */
	public static void my_getCrossAppTicket(Context _ctx, String mid, String packageName, final my_crossAppTicketCallback _callback) {
		
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		if (!isLogin(_ctx)) {
			return;
		}
		
		final my_crossAppTicketCallback callback = _callback;
		String sign = SignUtil.sign("mid=" + mid + "&packageName=" + packageName);
		String postStr = "mid=" + EncoderUtil.encode(mid) + "&packageName=" + EncoderUtil.encode(packageName);		
		try {
			postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getCrossAppTicketUrl(), postStr, sign) {
			
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
			
			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		});	
	}
	
	/**
	 * Reports a role. It signs roleName, level, from, areaId and userId in that fixed order and
	 * posts them encrypted with the current key. Nothing is sent when the user is not logged in.
	 */
	public static void my_reportRole(Context _ctx, String roleName, String level, String from, String areaId, String userId, final my_crossAppTicketCallback _callback) {
		if (_ctx == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		
		if (!isLogin(_ctx)) {
			return;
		}
		
		final my_crossAppTicketCallback callback = _callback;
		String sign = SignUtil.sign("roleName=" + roleName + "&level=" + level + "&from=" + from + "&areaId=" + areaId + "&userId=" + userId);
		String postStr = "roleName=" + EncoderUtil.encode(roleName) + "&level=" + EncoderUtil.encode(level) + "&from=" + EncoderUtil.encode(from) + "&areaId=" + EncoderUtil.encode(areaId) + "&userId=" + EncoderUtil.encode(userId);		
		try {
			postStr = DESUtil.des3encrypt(postStr, RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			postStr = "";
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getReportRoleUrl(), postStr, sign) {
		
			protected void onSuccess(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		
			protected void onFailure(Map<?, ?> map) {
				if (callback != null) {
					callback.callback(map);
				}
			}
		});	
		
	}
	
	
	public static String getDomain() {
		return DOMAIN;
	}
	
	public static String getAppId() {
		return APP_ID;
	}
	
	public static String getRandomKey() {
		return RANDOM_KEY;
	}
	
	public static String getToken() {
		return TOKEN;
	}
	
	public static String getMarketCode() {
		return ManifestUtil.getMarketCode();
	}
	
	/**
	 * This is the same device id the request methods get from IMEIUtil; my_handshake sends it
	 * together with the random key.
	 */
	public static String getDeviceId(Context _ctx) {
		return IMEIUtil.getDeviceIdAndroidId(_ctx);
	}
	
	public static void setUpgradeForLogin(boolean ifLogin) {
		isUpgradeForLogin = ifLogin;
	}
	
	public static boolean isUpgradeForLogin() {
		return isUpgradeForLogin;
	}
	
	public static void setGuestSubLoginEnable(boolean accSubLoginEnable) {
		Assembly.guestSubLoginEnable = accSubLoginEnable;
	}
	
	/**
	 * Kept under its own key, which setLoginInfo(null) does not clear.
	 */
	public static void setLastLoginName(Context context, String phoneOrsubname) {
		SharedPreferencesUtil.setSharedPreferences(context, "gl_lastlogin_mallaccount", phoneOrsubname);
	}
	
	public static String getLastLoginName(Context context) {
		return SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_lastlogin_mallaccount", "");
	}
	
    public static String getSmsCenter() {
        return smsCenter;
    }
    
    public static void setSmsCenter(String smsCenter) {
        GamePlus.smsCenter = smsCenter;
    }
    
    /**
     * my_getAppConfiguration calls this from the server's debug_enable value. The prefix holds for
     * the rest of the process.
     */
    public static void setdebugEnable(boolean isDebugEnvironment) {
    	if(isDebugEnvironment){
    	MSG_PROFIX= "GT_";
    	}else{
    		MSG_PROFIX = "GU_";
    	}
    }


    
	/**
	 * The what values that the Handler overload of my_activateCode sends to the caller's Handler.
	 */
	public static final int SHOW_PROGRESS = 0 ;
	public static final int REMOVE_PROGRESS = 1 ;
	
	public static final int MESSAGE_CHECK_SUCCESS = 2 ;
	public static final int MESSAGE_CHECK_FAILURE = 3 ;
	
	
	/**
	 * mHandler treats a message whose what equals needLoopsmsup as a resend request. It starts at
	 * 0, the same value as SHOW_PROGRESS, and is public and mutable.
	 */
	public static int needLoopsmsup = 0;
	public static int timeCount = 0;
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class. A matching
	 * message resends the last my_oneStepLogin request with the stored body, sign and callback, so
	 * my_oneStepLogin must have run first.
	 */
	public static Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == needLoopsmsup){
					
				// The body was encrypted with the key that was current when my_oneStepLogin ran,
				// and it is not rebuilt here.
				GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getLoopsmsupUrl(), postStr, sign) {
								
					protected void onSuccess(Map<?, ?> map) {
						callback.callback(map);	
					}
					
					protected void onFailure(Map<?, ?> map) {
						callback.callback(map);	
					}
				});
			}
		}
	};
	
	/**
	 * Default upgrade callback given by my_payInGame. It shows a toast with the new user id on
	 * code 0 and a cancel toast on code 1, and does nothing for other codes.
	 */
	public static class MyUpgradeCallback implements LoginCallback {
		final Activity context;
		public MyUpgradeCallback(Activity context) {
			this.context = context;
		}
		public void callback(int code, String message, Map<String, String> data) {
			LogDebugger.debug(TAG, "MyLoginCallback code " + code );
			if (code == 0) {
				if (data != null) {
					String userid = data.get("userid");
					ToastUtil.showMessage(context, "账号升级成功:userid=" + userid);
				}
			} else if (code == 1) {
				ToastUtil.showMessage(context, "取消升级");
			} 		
		}
	}
	
    /**
     * Non-cancelable alert shown when PayTask reports the cancel status. OK opens PayActivity for
     * the same order; Cancel reports ERROR_PAY_CANCEL. The builder uses the static context set by
     * goAliFastPay, while layout and view ids are resolved through _context.
     */
    private static void showExitGameAlert(final Activity _context,final String _gameOrderId,final  String _areaId,
        	final String _productId,final String _extend,final PayCallback _callback,final OrderModel mordermodel){
		    	
		    	final AlertDialog dlg = new AlertDialog.Builder(context).create();
		    	dlg.setCancelable(false);
		        // Shown before its window content is replaced, because AlertDialog installs its
		        // own layout when it is first shown and would otherwise cover the custom one.
		        dlg.show();
		        Window window = dlg.getWindow();
		        window.setContentView(ResourceUtil.getLayoutId(_context, "gl_otherpay_dialog"));
		        TextView ok = (TextView) window.findViewById(ResourceUtil.getId(_context, "btn_ok"));
		        ok.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View arg0) {
		            	goPayActivity( _context, _gameOrderId, _areaId, _productId, _extend, _callback, mordermodel);
		            	dlg.dismiss();
		            }
		        });
		        TextView cancel = (TextView) window.findViewById(ResourceUtil.getId(_context, "btn_cancel"));
		        cancel.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View arg0) {
		            	_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_CANCEL, "支付取消"), new HashMap<String, String>());
		            	dlg.dismiss();
		            }
		        });
    }

	/**
	 * Sets the shared portrait flag for the screens that follow, then runs the status check
	 * through the same executor as the network requests. CheckPayOrderStatusThread reports to the
	 * callback.
	 */
	public static void checkOrderStatus(Activity activity, String orderid, boolean isPortrait, CheckPayOrderStatusCallback callback) {
		Assembly.isPortrait = isPortrait;
		GLRequestExecutor.doAsync(new CheckPayOrderStatusThread(activity, orderid, callback));
	}
	
	/**
	 * Reads APPLICATION_PROMOTERID from the manifest meta-data into PROMOTERID and caches a value
	 * it finds in preferences, so that my_initGame's preference lookup finds it next time.
	 */
	public static void preInitialize(Activity activity){

		 PROMOTERID = ManifestUtil.getMetaData(activity, "APPLICATION_PROMOTERID");
		if (StringUtils.isNull(PROMOTERID)){
			return;
		}else{
			SharedPreferencesUtil.setSharedPreferences(activity, "APPLICATION_PROMOTERID", PROMOTERID);
		}
	}
	
	/**
	 * Two-argument result used by doAutoLogin and checkTokenWithAutoLogin: code 0 for success and
	 * -1 for failure, each with a user-facing message.
	 */
	public interface Callback {
		void callback(int code, String message);
	}
}
