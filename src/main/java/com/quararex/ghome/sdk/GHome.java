/*
 * Bridges a game's GHome-style calls (initialize, login, logout, pay, floating icon and extended
 * commands) onto UCGameSDK, with GamePlus and its HTTP helpers handling the backend side.
 * initialize fetches the channel configuration, sets up UCGameSDK from it and marks the class
 * initialized. login chains the UC login, a GamePlus handshake and a signed request to the login
 * URL, then stores the returned user id. pay sends that user id with an MD5-signed order, then
 * opens UC payment for the amount the server returns. Every piece of state is static and shared
 * across these steps, so login is expected to run before pay, and most methods post their work to
 * the UI thread.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SignUtil;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeApiBase;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * GHome.
 */
public final class GHome extends GHomeApiBase {
	
	/**GHome 游戏管家的key。*/
	private static final String KEY = "YOUR_SIGN_KEY";
	/**
	 * Set from the "user_id" field of the login response and read by pay, both for its result map
	 * and for the signed and posted order parameters; it stays null until a login response has
	 * been parsed.
	 */
	private static String userid;
	/**
	 * Created lazily on the first getInstance call; the other members keep their state in static
	 * fields, not in this object.
	 */
	private static GHome instance;
	/** 渠道号。*/	
	private static final String CHANNEL_UC_MARKET_CODE = "G15";

	/**
	 * Set true only when UC initSDK reports code 0, and cleared by destroy; while it is true,
	 * initialize skips all setup and reports code 0 at once.
	 */
	private static boolean initFlag = false;
	
	/**用于控制登录界面通过关闭按钮进行的回调。*/
	private static boolean cancelWindowCloseCallback = false;
	
	/**activate时传入的参数，true表示竖屏,false表示横屏。*/
	private static boolean isPortrait = false;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static GHome getInstance() {
		if (instance == null) {
			instance = new GHome();
		}
		return instance;
	}
	
	/**
	 * 初始化。
	 * 
	 * @param activity Activity.
	 * @param gameId 游戏编号。
	 * @param callback 回调函数。
	 */
	public void initialize(final Activity activity, final String gameId, final Callback callback) {
		LogDebugger.println("GHome.initialize() -> gameId=" + gameId);
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				// A repeated initialize reports success through the short doCallback form, without
				// touching GamePlus or UCGameSDK again.
				if (initFlag) {
					//已经初始化了。
					doCallback(activity, callback, 0, "", new HashMap<String, String>());
				} else {
					// The same channel code is given to GamePlus and to the configuration request,
					// so the configuration returned matches this channel.
					GamePlus.setMarketCode(CHANNEL_UC_MARKET_CODE);
					GamePlus.setSdkVersion(Version.VERSION);
					GamePlus.my_initGame(activity, gameId);
					GamePlus.my_getAppConfiguration(activity, CHANNEL_UC_MARKET_CODE,new ConfigurationCallback(){
						public void callback(int code, String message, String data) {
							try{
								LogDebugger.println("GHome.initialize() -> "+data);
								// cpId, gameId and serverID are required: if one is missing,
								// getInt throws and the catch below reports -10869610. log_enable
								// defaults to 0 and orientation to 1. For example, orientation 2
								// gives portrait, while 1 or a missing value gives landscape.
								JSONObject mJson=new JSONObject(data);
								final int intLogLevel=mJson.optInt("log_enable",0);
								final int cpId=mJson.getInt("cpId");
								final int ucgameId=mJson.getInt("gameId");
								final int serverId=mJson.getInt("serverID");
								final int orientation=mJson.optInt("orientation", 1);
								// The orientation stored here is reused later by the activation
								// view in login and by the order status check in pay.
								isPortrait = orientation==2;
								// The UC setup built from the parsed values runs as a separate
								// task posted to the UI thread.
								activity.runOnUiThread(new Runnable(){
									public void run() {
										try{
											//设置log输出开关
											GamePlus.setLogEnabled(intLogLevel == 1);

											GameParamInfo gpi = new GameParamInfo();
											gpi.setCpId(cpId);
											gpi.setGameId(ucgameId);
											gpi.setServerId(serverId);
											FeatureSwitch fs = new FeatureSwitch(true, false);
											gpi.setFeatureSwitch(fs);
											
											//设置登录屏幕方向
											if (isPortrait) {
												UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
											} else {
												UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
											}

											//设置登录界面样式
											UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
											
											//设置登出回调监听
											UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
												public void callback(int arg0, String arg1) {
													
												}
											});
											
											try {
												
												UCGameSDK.defaultSDK().initSDK(
														activity,
														UCLogLevel.ERROR,
														false,
														gpi,
														new UCCallbackListener<String>() {
														public void callback(int code, String msg) {
															Log.e("UCGameSDK",
																	"UCGameSDK初始化接口返回数据 msg:"
																		+ msg + ",code:"
																		+ code + "\n");
															// Only two codes produce a result. -100 reports an
															// initialization failure, and 0 marks the class
															// initialized and reports success. Any other code
															// leaves the caller without a callback.
															switch (code) {
																case -100:
																	doToastAndCallback(activity, callback, 1, "initialize failed: code="+code+", msg="+msg, "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
																	break;
																case 0:
																	initFlag = true;
																	doCallback(activity, callback, 1, "initialize success", "", 0, "初始化成功", new HashMap<String, String>());
																	break;
																default:
																	break;
															}
														}
	
												});
											} catch (Exception e) {
												e.printStackTrace();
												
												doToastAndCallback(activity, callback, 1, "initialize failed:" + e.getMessage(), "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
											}
										}catch (Exception e) {
											e.printStackTrace();
											
											doToastAndCallback(activity, callback, 1, "initialize failed:" + e.getMessage(), "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
										}
									}
								});
							}catch (Exception e) {
								e.printStackTrace();
								
								doToastAndCallback(activity, callback, 1, "initialize failed:" + e.getMessage(), "", -10869610, Constants.getErrorMsg(-10869610), new HashMap<String, String>());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 释放资源。
	 * @param activity Activity.
	 */
	public void destroy(final Activity activity) {
		LogDebugger.println("GHome.destroy()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Clearing the flag is all destroy does, so the next initialize runs the full
				// GamePlus and UC setup again.
				initFlag = false;
				LogDebugger.println("GHome.destroy() -> end");
			}
		});
	}

	/**
	 * 登录。
	 * @param activity Activity.
	 * @param callback 回调函数。
	 */
	public void login(final Activity activity, final Callback callback) {
		LogDebugger.println("GHome.login()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				
				try {
					// Reset on each login. It turns true once UC reports code 0, so a later -600
					// from the same login window does not also report a cancellation.
					cancelWindowCloseCallback = false;
					
					UCGameSDK.defaultSDK().login(activity, new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							LogDebugger.println("GHome.login() code="+code+";msg="+msg);
							if(code == 0){
								cancelWindowCloseCallback = true;
								// The UC session id travels in the login URL's query string, next
								// to the encrypted device id.
								String sid = UCGameSDK.defaultSDK().getSid();

								GamePlus.my_handshake(activity, new my_handshakeCallback(){
									public void callback(Map<?, ?> data) {
										// The handshake counts as successful only when the map's
										// "code" equals the string "0". A null map, a missing code
										// or any other value reports -10869601.
										if(data!=null && data.get("code")!=null && "0".equals(data.get("code"))){
											//握手成功
											String deviceId = GamePlus.getDeviceId(activity);
											
											// The plain "deviceid=..." string is signed, then
											// encrypted with 3DES under Config.RANDOM_KEY. If
											// encryption throws, the exception is printed and the
											// request is sent with an empty cipher.
											final String checkStr="deviceid="+deviceId;
											String sig = SignUtil.sign(checkStr);
											//把设备号通过3DES加密，提交
											String checkData="";
											try {
												checkData = DESUtil.des3encrypt(checkStr,Config.RANDOM_KEY);
											} catch (Exception e) {
												e.printStackTrace();
											}

											// The body is empty, because the session id and cipher
											// go in the URL; only the signature is passed
											// separately.
											GLRequestExecutor.doAsync(new GLPostRequest(getLoginUrl(sid,checkData),"", sig) {
												protected void onSuccess(Map<?, ?> data) {
													Map<String,String> data1 = new HashMap<String, String>();
													//用户信息
													try{
														// The response's "data" entry is itself a JSON
														// string. ticket, user_id, ucid, nickName and
														// activation are all required, and any missing field
														// reaches the catch, which reports -10869601.
														String _data = (String) data.get("data");
														JSONObject mjson = new JSONObject(_data);
														final String ticket = mjson.getString("ticket");
														userid= mjson.getString("user_id");
														final String ucid = mjson.getString("ucid");
														final String nickName = mjson.getString("nickName");
														final String activation = mjson.getString("activation");
														LoginInfoModel loginInfo = new LoginInfoModel();
														loginInfo.setUserid(userid);
														loginInfo.setTicket(ticket);
														// The user id and ticket are handed to GamePlus
														// before the activation check, so they are set even
														// when the user later cancels activation.
														GamePlus.setLoginInfo(activity, loginInfo);
														
														// When activation is "1", the result comes from the
														// activation view's callback instead of here. There,
														// -100 reports a user cancel, and any other code
														// reports success with the user fields.
														if("1".equals(activation)){
															my_activateCodeCallback activateCodecall = new my_activateCodeCallback(){
																@Override
																public void callback(int code, Map<?, ?> data) {
																	if(code == -100){
																		//通过激活界面login回调，用户手动取消激活
																		doToastAndCallback(activity, callback, -100, Constants.getErrorMsg(-100), data1);
																	}else{
																		//通过激活界面login回调，激活成功
																		data1.put("phone", "");
																		data1.put("ticket", ticket);
																		data1.put("userid", userid);
																		data1.put("ucid", ucid);
																		data1.put("nickName", nickName);
																		// Login results use callback type 2; the "phone"
																		// entry is always an empty string.
																		doCallback(activity, callback, 2, "activate and login success", "", 0, "激活并登陆成功", data1);
																	}
																}
															};
															GamePlus.my_activateView(activity,activateCodecall,false,isPortrait);
														}else{
															//登陆成功
															data1.put("phone", "");
															data1.put("ticket", ticket);
															data1.put("userid", userid);
															data1.put("ucid", ucid);
															data1.put("nickName", nickName);
															doCallback(activity, callback, 2, "login success", "", 0, "登陆成功", data1);
														}
													}catch(Exception e){
														// A parse failure here reports -10869601 with
														// whatever user fields were already put into data1,
														// which at this point is none.
														doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(-10869601)+":"+e.getMessage(), "", -10869601, Constants.getErrorMsg(-10869601), data1);
														e.printStackTrace();
													}
												}
												protected void onFailure(Map<?, ?> data) {
													// When the server sends a message, it is passed to
													// the caller with -10869602; otherwise the generic
													// -10869601 is used.
													if(data!=null && data.get("message")!=null){
														//登陆失败，返回错误码code和错误信息message
														doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(-10869602)+":"+data.toString(), "", -10869602, data.get("message").toString(), new HashMap<String, String>());
													}else{
														doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(-10869601), "", -10869601, Constants.getErrorMsg(-10869601), new HashMap<String, String>());
													}
												}
											});
										}else{
											//握手失败
											doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(-10869601), "", -10869601, Constants.getErrorMsg(-10869601), new HashMap<String, String>());
										}
									}
								});
							}

							//如果 code == -600 表示用户关闭ucgamesdk的登录界面
							if(code == -600){
								// A -600 counts as a cancellation (-100) only if this login has
								// not already reported code 0.
								if (!cancelWindowCloseCallback) {
									doToastAndCallback(activity, callback, -100, Constants.getErrorMsg(-100), new HashMap<String, String>());
								}
							}
							
							//点击返回按钮登陆失败
							if (code == -10) {
								// UC code -10 maps to the -10869611 error.
								doToastAndCallback(activity, callback, 2, Constants.getErrorMsg(-10869611), "", -10869611, Constants.getErrorMsg(-10869611), new HashMap<String, String>());
							}
						}
					});
				} catch (UCCallbackListenerNullException e) {
					// This exception is thrown by the UC login call itself and is reported as
					// -10869608.
					doToastAndCallback(activity, callback, 2, "login failed:" + e.getMessage(), "", -10869608, Constants.getErrorMsg(-10869608), new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * 注销用户。
	 * @param activity Activity.
	 * @param callback 回调函数。
	 */
	public void logout(final Activity activity, final Callback callback) {
		LogDebugger.println("GHome.logout()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try{
					// A UC logout exception is swallowed, so the GamePlus logout and the success
					// callback still happen.
					UCGameSDK.defaultSDK().logout();
				}catch(UCCallbackListenerNullException exception){
					
				}
				GamePlus.my_logout(activity, new LogoutCallback() {
					public void callback(int code, String message, Map<String, String> data) {
						if(code !=0 ){
							LogDebugger.println(code + ":" + message);
						}
					}
				});
				// Success is reported right away, without waiting for my_logout; a nonzero code
				// from that callback is only logged.
				doCallback(activity, callback, 4, "logout success", "", 0, "注销成功", new HashMap<String, String>());
			}
		});
		
	}

	/**
	 * 支付。
	 * @param activity Activity.
	 * @param orderId 订单编号。游戏方的订单编号。
	 * @param areaId 区编号。是游戏中的具体区的编号。
	 * @param productId 货物编号。游戏中的商品的编号。
	 * @param extend 扩展字段，可以用于传递一些自定义信息。
	 * @param callback 回调函数。
	 */
	public void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend, final Callback callback) {
		LogDebugger.println("GHome.pay() ->orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend="+extend);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Every pay result carries this map, echoing the game's order fields and the
				// current userid.
				final Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("orderid", orderId);
				retMap.put("areaid", areaId);
				retMap.put("productid", productId);
				retMap.put("extend", extend);
				retMap.put("userid", userid);
				
				String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
				String simid = IMEIUtil.getSimId(activity);
				// The signature covers the raw, unencoded values in the fixed key order areaid,
				// deviceid, ext, gameorder, productid, simid, userid, joined as
				// "areaid=1&deviceid=d&...&userid=u". The post body below uses a different order
				// and URL-encodes its values.
				StringBuffer oriParas = new StringBuffer();
				oriParas.append("areaid="+areaId);
				oriParas.append("&deviceid="+deviceid);
				oriParas.append("&ext="+extend);
				oriParas.append("&gameorder="+orderId);
				oriParas.append("&productid="+productId);
				oriParas.append("&simid="+simid);
				oriParas.append("&userid="+userid);
				// KEY wraps the parameter string on both sides, and the whole string, values
				// included, is lowercased before MD5. The hex digest is then uppercased.
				String unsignedStr = (KEY+oriParas.toString()+KEY).toLowerCase();
				final String signedStr = MD5Util.md5(unsignedStr).toUpperCase();
				
				//post参数
				String postStr = "areaid="+EncoderUtil.encode(areaId)+"&productid="+EncoderUtil.encode(productId)+"&userid="+EncoderUtil.encode(userid)+"&gameorder="+EncoderUtil.encode(orderId)+"&deviceid="+EncoderUtil.encode(deviceid)+"&simid="+EncoderUtil.encode(simid);
				// ext is added last, after the other encoded fields.
				postStr = postStr+"&ext="+EncoderUtil.encode(extend);
				//向GH后台提交订单号
				GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(),postStr, signedStr) {
					protected void onSuccess(Map<?, ?> data) {
						PaymentInfo pInfo=new PaymentInfo();
						try{
							// gorder_id becomes the UC custom info, money is parsed as a float
							// (for example "6.00" becomes 6.0f), and order_id is kept for the
							// status check. A missing field or a non-numeric money value reaches
							// the catch, which reports -10869604.
							String _data = (String) data.get("data");
							JSONObject json=new JSONObject(_data);
							final String customInfo = json.getString("gorder_id");
							final String amount = json.getString("money");
							final String serverorderid = json.getString("order_id");
							System.out.println(" serverorderid===  "+serverorderid);
							float amountf = Float.parseFloat(amount);
							pInfo.setCustomInfo(customInfo);
							pInfo.setAmount(amountf);
							UCGameSDK.defaultSDK().pay(activity, pInfo, new UCCallbackListener<OrderInfo>() {
								public void callback(int statuscode, OrderInfo orderInfo) {
									LogDebugger.println("GHome.pay() -> statuscode="+statuscode);
									// -10 and -11 report errors. Status 0 reports only when
									// orderInfo is null. -500 starts a server status check. Every
									// other status, and 0 with a non-null orderInfo, produces no
									// callback here.
									if (statuscode == -10) {
										doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(-10869611), "", -10869611, Constants.getErrorMsg(-10869611), retMap);
									} else if (statuscode == -11) {
										doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(-10869607), "", -10869607, Constants.getErrorMsg(-10869607), retMap);
									} else if (statuscode == 0) {
										if (orderInfo == null) {
											doToastAndCallback(activity, callback, 3, "pay failed: orderInfo=null", "", -10869604, Constants.getErrorMsg(-10869604), retMap);
										}
									} else if (statuscode == -500) {
										// The check uses the server's order_id, not the game's.
										// Code 0 reports payment success with type 3; anything
										// else reports -10869604.
										GamePlus.checkOrderStatus(activity, serverorderid, isPortrait, new CheckPayOrderStatusCallback(){
											public void callback(int code, String message,Map<String, String> data) {
												if(code==0){
													doCallback(activity, callback, 3, "", "", 0, "支付成功。", retMap);
												}else{
													doToastAndCallback(activity, callback, 3, "订单未发货", "", -10869604, Constants.getErrorMsg(-10869604), retMap);
												}
											}
										});
									}
								}
							});
						}catch(Exception e){
							e.printStackTrace();
							doToastAndCallback(activity, callback, 3, "pay failed:" + e.getMessage(), "", -10869604, Constants.getErrorMsg(-10869604), retMap);
						}
					}

					// Failures are handled as in login: a server message is passed on with
					// -10869602, and otherwise the generic -10869601 is used.
					protected void onFailure(Map<?, ?> data) {
						if(data!=null && data.get("message")!=null){
							doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(-10869602)+":"+data.toString(), "", -10869602, data.get("message").toString(), retMap);
						}else{
							doToastAndCallback(activity, callback, 3, Constants.getErrorMsg(-10869601), "", -10869601, Constants.getErrorMsg(-10869601), retMap);
						}
					}
				});
			}
		});
	}


	/**
	 * 显示/隐藏浮动窗口。
	 * @param activity Activity.
	 * @param show 显示/隐藏浮动窗口。true为显示浮动窗口，false为隐藏浮动窗口。
	 * @param position 浮动窗口的位置。
	 */
	public void showFloatIcon(final Activity activity, final boolean show, final int position) {
		LogDebugger.println("GHome.showFloatIcon() ->show=" + show + " position=" + position);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					//显示小助手
					if (show) {
						// Positions map to offsets as follows: 1 to (0,50), 2 to (0,100), 3 to
						// (100,0), 4 to (100,50), 5 to (100,100). Any other value gives (0,0).
						int x = 0;
						int y = 0;
						switch (position) {
							case 1:
								y = 50;
								break;
							case 2:
								y = 100;
								break;
							case 3:
								x = 100;
								break;
							case 4:
								x = 100;
								y = 50;
								break;
							case 5:
								x = 100;
								y = 100;
								break;
							default:
								break;
						}

						// The button is created before every show and then placed at the computed
						// x and y.
						UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
							public void callback(int statuscode, String data) {
							}
						});
						UCGameSDK.defaultSDK().showFloatButton(activity, x, y, show);
					} else {
						//销毁小助手
						UCGameSDK.defaultSDK().destoryFloatButton(activity);
					}
				} catch (UCCallbackListenerNullException e) {
					// Exceptions are printed only when Assembly.showDebugLog is set. Either way
					// the method logs its end and returns without a callback.
					if (Assembly.showDebugLog)
						e.printStackTrace();
				} catch (Exception e) {
					if (Assembly.showDebugLog)
						e.printStackTrace();
				}
				LogDebugger.println("GHome.showFloatIcon() -> end");
			}
		});
	}

	/**
	 * 扩展给游戏开发者的接口。
	 * @param activity Activity.
	 * @param command 命令码。
	 * @param params 参数。
	 * @param callback 回调函数。
	 */
	public void doExtend(final Activity activity, final int command, Map<String,String> params, final Callback callback) {
		// Unlike most methods here, doExtend runs on the caller's thread, not via runOnUiThread.
		LogDebugger.println("GHome.doExtend() ->command=" + command + " params=" + params);
		// Each reply except the null-params case carries this map, which echoes the command number
		// as a string.
		final Map<String,String> outMap = new HashMap<String, String>();
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		// Command 1003 needs params holding "ucAction" and a "data" JSON string. Null params
		// report -10869612 with an empty map, and data that fails to parse reports -10869612 with
		// outMap.
		if (command == 1003) {
			if (params == null) {
				doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612), new HashMap<String, String>());
			}else{
				// remove takes "ucAction" out of the caller's own map, so the map is changed after
				// the call.
				final String action = params.remove("ucAction");
				String data = params.get("data");
				JSONObject jsonExData = null;
				try {
					jsonExData = new JSONObject(data);
				} catch (Exception e) {
					e.printStackTrace();
					doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612), outMap);
					return;
				}
				LogDebugger.println("GHome.doExtend() ->json after delete ucAction : "+jsonExData);
				UCGameSDK.defaultSDK().submitExtendData(action, jsonExData);
				doCallback(activity, callback, 0, "", outMap);
			}
		} else if (command == 1005) {
			// Command 1005 reports -100 on status -703 and 0 on status -702; other statuses give
			// no callback.
			UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {
				public void callback(int statuscode, String data) {
					if (-703 == statuscode) {
						doCallback(activity, callback, -100, "", outMap);
					} else if (-702 == statuscode){
						doCallback(activity, callback, 0, "", outMap);
					}
				}
			});
		} else {
			// Commands other than 1003 and 1005 report -10869613.
			doCallback(activity, callback, -10869613, Constants.getErrorMsg(-10869613), outMap);
		}
	}
	
	/**
	 * 返回渠道号。
	 * @return 渠道号。
	 */
	public String getChannelCode() {
		// The same channel code that initialize passes to GamePlus and to the configuration
		// request.
		return CHANNEL_UC_MARKET_CODE;
	}
	
	/** 返回登陆接口地址。**/
	private static final  String getLoginUrl(String sid,String cipher){
		// Both query values are URL-encoded, so the Base64-style or empty cipher and the session
		// id cannot break the query.
		return Config.DOMAIN+"/v1/gchannel/account/uc/newuser?sid="+EncoderUtil.encode(sid)+"&cipher="+EncoderUtil.encode(cipher);
	}
	/** 返回订单提交接口地址。**/
	private static final  String getOrderUrl(){
		// The order parameters travel in the POST body, not in this URL.
		return Config.DOMAIN+"/v1/ucpay/order";
	}
}
