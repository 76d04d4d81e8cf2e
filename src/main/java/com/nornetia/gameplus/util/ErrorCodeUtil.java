/*
 * Keeps a process-wide list of error-code entries (code, display type, title, text, button text)
 * that turn result codes into user messages and display types. setErrorCodeList fills the list
 * from a cached file, the built-in defaults, or both, and can also start a server fetch. The fetch
 * runs asynchronously and merges server entries into the same list, replacing entries with a
 * matching code, then saves the list back to the cache. Lookups are linear searches by code. An
 * unknown code, or a list that was never set, falls back to the caller's message and the toast
 * type.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.ErrorCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorCodeUtil {

	
	/**
	 * Codes are strings matched with equals against ErrorCodeModel.getCode(); a server entry with
	 * the same code overrides the built-in text.
	 */
	public static final String ERROR_GETTICKET_FAILED = "-10869620";// 单点登录游戏客户端获取ticket失败
	public static final String ERROR_AGREE_PORTROL = "-10869619"; // 单点登陆游戏客户端未同意协议
	public static final String ERROR_PAY_RESULT_NOT_GET = "-10869605";// 支付暂未成功
	public static final String ERROR_PAY_SUCCESS_NOT_SEND_GOODS = "-10869606";// 支付暂未成功，如有问题请联系客服！
	public static final String ERROR_USER_NOT_LOGIN = "-10869607";// 请先登陆
	public static final String ERROR_LOGIN_FAILED = "-10869608";// 登陆失败，请稍后再试！
	public static final String ERROR_PAY_CANCEL = "-10869609";// 取消支付
	public static final String ERROR_INIT_FAILED = "-10869610";// 初始化失败！
	public static final String ERROR_INIT_NOT_FINISHED = "-10869611";// 初始化未完成！
	public static final String ERROR_PARAMS_ERROR = "-10869612";// 参数错误！
	public static final String ERROR_OPERATION_NOT_SUPPORTED = "-10869613";// 操作不支持！
	public static final String ERROR_REPEAT_PURCHASE_NOT_PERMITTED = "-10869614";// 该商品不可重复购买！
	public static final String ERROR_REGISTER_FAILED = "-10869615";// 注册失败！
	public static final String ERROR_TOKEN_OVERDUE = "-10869616";// token已过期！
	public static final String ERROR_OPEN_GUEST_FIRST = "-10869617";// 请先打开游客！
	public static final String ERROR_LOGOUT_FIRST = "-10869618";// 请先注销！
	public static final String ERROR_ONEKEY_LOGIN_SENDMSG_FAILED = "-10869621";// 发送短信失败！
	public static final String ERROR_LOGOUT_FAILED = "-10869622";// 注销失败！
	public static final String ERROR_HANDSHAKE_FAILED = "-10869623";// 握手失败！
	public static final String ERROR_GUEST_GLOBAL_RETURN = "-10869624";// 游客升级账号登陆成功！
	public static final String ERROR_GUEST_CANNOT_PAY = "-10869625";// 当游客升级时，不可支付
	public static final String ERROR_GUEST_UPDATE_FAIL = "-10869626";// 游客账号升级失败
	public static final String ERROR_MESSAGE_HASSEND = "-10869627";// 验证码已发送
	
	
	public static final String ERROR_NETWORK_TIMEOUT = "-10869601";// 网络超时，请稍候再试。
	public static final String ERROR_SERVER_RETURN = "-10869602";//  服务端错误。
	public static final String ERROR_CHANNEL_RETURN = "-10869603";//  渠道方错误 
	public static final String ERROR_PAY_FAILED = "-10869604";// 支付失败，请稍候再试！

	public static final String ERROR_CODE_SUCCESS = "0";// 操作成功
	public static final String ERROR_CODE_LOGIN_CANCEL = "-100";// 已取消登录
	
	/**
	 * Display types stored per entry; getTypeByErrorCode returns ERROR_TYPE_THOST when a code is
	 * unknown.
	 */
	public static final int ERROR_TYPE_ALERT = 1;// 弹出错误提示
	public static final int ERROR_TYPE_THOST = 2;// 吐丝提示
	
	/**
	 * Replaced wholesale by setErrorCodeList and changed in place by the server response callback.
	 */
	public static List<ErrorCodeModel> errorCodeList;
	
	/**
	 * @param needGetcode
	 *            是否从服务器获取错误码列表
	 */
	public static void setErrorCodeList(final Context context, String appID, String appVersion, String channel, String platform, boolean needGetcode) {
		LogDebugger.println("setErrorCodeList");
		// Starts from a new empty list, so any entries from an earlier call are dropped.
		errorCodeList = new ArrayList<ErrorCodeModel>();
		if (needGetcode) {
			@SuppressWarnings({ "unchecked" })
			List<ErrorCodeModel> templist = (List<ErrorCodeModel>) Util.readObject(context, Config.errorCode_filename);
			// No cached list yet, so the built-in defaults are used until the server response is
			// merged.
			if (templist == null) {
				addlocalDataToList(errorCodeList);
			} else {
				errorCodeList = templist;
			}
			// 从服务器获取错误码
			getErrorcodeFromWeb(context, appID, appVersion, channel, platform);
		} else {
			LogDebugger.println("geterrorcode from localdata!!!!!!!!!!!");
			try {
				errorCodeList = (List<ErrorCodeModel>) Util.readObject(context, Config.errorCode_filename);
				// If the cache read returns null, size() throws. The catch then keeps an empty
				// list, not the defaults, and fetches from the server.
				System.out.println(errorCodeList.size());
			} catch (Exception e) {
				LogDebugger.println("geterrorcodeException!");
				if (errorCodeList == null) {
					errorCodeList = new ArrayList<ErrorCodeModel>();
				}
				getErrorcodeFromWeb(context, appID, appVersion, channel, platform);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加本地错误码到list
	 * 
	 * @param templist
	 */
	private static void addlocalDataToList(List<ErrorCodeModel> templist) {
		// Defaults repeat one string as title, text and button text, and every default uses the
		// toast type.
		templist.add(new ErrorCodeModel(ERROR_CODE_SUCCESS, ERROR_TYPE_THOST, "操作成功。", "操作成功。", "操作成功。"));
		templist.add(new ErrorCodeModel(ERROR_CODE_LOGIN_CANCEL, ERROR_TYPE_THOST, "登录已取消。", "登录已取消。", "登录已取消。"));
		templist.add(new ErrorCodeModel(ERROR_NETWORK_TIMEOUT, ERROR_TYPE_THOST, "网络超时，请稍候再试。", "网络超时，请稍候再试。", "网络超时，请稍候再试。"));
		templist.add(new ErrorCodeModel(ERROR_SERVER_RETURN, ERROR_TYPE_THOST, "服务端错误。", "服务端错误。", "服务端错误。"));
		templist.add(new ErrorCodeModel(ERROR_CHANNEL_RETURN, ERROR_TYPE_THOST, "渠道方错误。", "渠道方错误。", "渠道方错误。"));
		templist.add(new ErrorCodeModel(ERROR_PAY_FAILED, ERROR_TYPE_THOST, "支付失败，请稍候再试。", "支付失败，请稍候再试。", "支付失败，请稍候再试。"));
		templist.add(new ErrorCodeModel(ERROR_PAY_RESULT_NOT_GET, ERROR_TYPE_THOST, "支付暂未成功。", "支付暂未成功。", "支付暂未成功。"));
		templist.add(new ErrorCodeModel(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, ERROR_TYPE_THOST, "支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！"));
		templist.add(new ErrorCodeModel(ERROR_USER_NOT_LOGIN, ERROR_TYPE_THOST, "请先登录！", "请先登录！", "请先登录！"));
		templist.add(new ErrorCodeModel(ERROR_LOGIN_FAILED, ERROR_TYPE_THOST, "登录失败，请稍候再试！", "登录失败，请稍候再试！", "登录失败，请稍候再试！"));
		templist.add(new ErrorCodeModel(ERROR_PAY_CANCEL, ERROR_TYPE_THOST, "取消支付！", "取消支付！", "取消支付！"));
		templist.add(new ErrorCodeModel(ERROR_INIT_FAILED, ERROR_TYPE_THOST, "初始化失败！", "初始化失败！", "初始化失败！"));
		templist.add(new ErrorCodeModel(ERROR_INIT_NOT_FINISHED, ERROR_TYPE_THOST, "初始化未完成！", "初始化未完成！", "初始化未完成！"));
		templist.add(new ErrorCodeModel(ERROR_PARAMS_ERROR, ERROR_TYPE_THOST, "参数错误！", "参数错误！", "参数错误！"));
		templist.add(new ErrorCodeModel(ERROR_OPERATION_NOT_SUPPORTED, ERROR_TYPE_THOST, "操作不支持！", "操作不支持！", "操作不支持！"));
		templist.add(new ErrorCodeModel(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, ERROR_TYPE_THOST, "该商品不可重复购买！", "该商品不可重复购买！", "该商品不可重复购买！"));
		templist.add(new ErrorCodeModel(ERROR_REGISTER_FAILED, ERROR_TYPE_THOST, "注册失败！", "注册失败！", "注册失败！"));
		templist.add(new ErrorCodeModel(ERROR_TOKEN_OVERDUE, ERROR_TYPE_THOST, "token已过期！", "token已过期！", "token已过期！"));
		templist.add(new ErrorCodeModel(ERROR_OPEN_GUEST_FIRST, ERROR_TYPE_THOST, "请先打开游客功能！", "请先打开游客功能！", "请先打开游客功能！"));
		templist.add(new ErrorCodeModel(ERROR_LOGOUT_FIRST, ERROR_TYPE_THOST, "请先注销！", "请先注销！", "请先注销！"));
		templist.add(new ErrorCodeModel(ERROR_AGREE_PORTROL, ERROR_TYPE_THOST, "请先同意协议！", "请先同意协议！", "请先同意协议！"));
		templist.add(new ErrorCodeModel(ERROR_GETTICKET_FAILED, ERROR_TYPE_THOST, "获取ticket失败！", "获取ticket失败！", "获取ticket失败！"));
		templist.add(new ErrorCodeModel(ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, ERROR_TYPE_THOST, "发送短信失败！", "发送短信失败！", "发送短信失败！"));
		templist.add(new ErrorCodeModel(ERROR_LOGOUT_FAILED, ERROR_TYPE_THOST, "注销失败！", "注销失败！", "注销失败！"));
		templist.add(new ErrorCodeModel(ERROR_HANDSHAKE_FAILED, ERROR_TYPE_THOST, "握手失败！", "握手失败！", "握手失败！"));
		templist.add(new ErrorCodeModel(ERROR_GUEST_GLOBAL_RETURN, ERROR_TYPE_THOST, "游客升级账号登陆成功！", "游客升级账号登陆成功！", "游客升级账号登陆成功！"));
		templist.add(new ErrorCodeModel(ERROR_GUEST_UPDATE_FAIL, ERROR_TYPE_THOST, "游客账号升级失败！", "游客账号升级失败！", "游客账号升级失败！"));
		templist.add(new ErrorCodeModel(ERROR_MESSAGE_HASSEND, ERROR_TYPE_THOST, "短信验证码已发送！", "短信验证码已发送！", "短信验证码已发送！"));
	}

	private static List<ErrorCodeModel> getErrorcodeFromWeb(final Context context, String appID, String appVersion, String channel, String platform) {
		// Never filled here; server results reach callers only through errorCodeList.
		final List<ErrorCodeModel> templList = new ArrayList<ErrorCodeModel>();
		GLPostRequest request = new GLPostRequest(getErrorCodeUrl(appID, appVersion, channel, platform), "", "") {

			// 错误码请求结束后的回调方法实现
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					String data = (String) map.get("data");
					// The response data is a JSON string holding codeVersion and codeArray; the
					// version is stored through GamePlus before the array is parsed.
					String codeVersion = JsonUtils.getValue(data, "codeVersion");
					GamePlus.setErrorCodeVersion(context, codeVersion);
					JSONObject object = new JSONObject(data);
					System.out.println("geterrorcode data= " + data);
					JSONArray myerrocode = object.getJSONArray("codeArray");
					// Merge by code: for example, if the list holds the default "-10869604" and
					// the server sends "-10869604" with new text, the old entry is removed and the
					// new one is appended at the end.
					for (int i = 0; i < myerrocode.length(); i++) {
						JSONObject myerror = myerrocode.getJSONObject(i);
						// A missing field throws and aborts the remaining entries and the save,
						// but entries merged so far stay in memory.
						ErrorCodeModel model = new ErrorCodeModel(myerror.getString("code"), myerror.getInt("type"), myerror.getString("title"), myerror.getString("text"), myerror.getString("btntext"));
						ErrorCodeModel temp = errorCodeHasExists(model.getCode());
						if (temp != null) {
							errorCodeList.remove(temp);
						}
						errorCodeList.add(model);
					}
					// The merged list is saved, so a later start with needGetcode false reads the
					// server texts from the cache.
					Util.saveObject(context, errorCodeList, Config.errorCode_filename);
					LogDebugger.println("errorCodeList.size == " + errorCodeList.size());

				} catch (Exception e) {
					LogDebugger.println("geterrorcode exception!!!!!!!!!!!");
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// On failure the list keeps its cached or default entries.
				LogDebugger.println("geterrorcode failure!!!!!!!!!!!");
			}
		};

		GLRequestExecutor.doAsync(request);
		return templList;
	}

	
	/**
	 * Returns the first entry whose code equals the argument; a null list, or no match, gives
	 * null.
	 */
	private static ErrorCodeModel errorCodeHasExists(String ErrorCode) {
		if(errorCodeList != null){
			for(int i=0;i<errorCodeList.size();i++){
				if(errorCodeList.get(i).getCode().equals(ErrorCode)){
					return errorCodeList.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored text for a known code; otherwise the caller's message is returned
	 * unchanged.
	 */
	public static String getMessageByErrorCode(String ErrorCode,String originalMsg){
		ErrorCodeModel model = errorCodeHasExists(ErrorCode);
		if(model != null){
			return model.getText();
		}
		return originalMsg;
	}
	
	public static int getTypeByErrorCode(String ErrorCode){
		ErrorCodeModel model = errorCodeHasExists(ErrorCode);
		if(model == null){
			return ErrorCodeUtil.ERROR_TYPE_THOST;
		}
		return model.getType();
	}
	
	/**
	 * 获取错误码列表地址
	 * @return
	 */
	private static final String getErrorCodeUrl(String appID, String appVersion, String channel, String platform) {
		// For example, appID "a1", appVersion "1.0", channel "c" and platform "android" give
		// DOMAIN +
		// "/v1/basic/getcode?X-APP-ID=a1&X-APP-VERSION=1.0&X-CHANNEL=c&X-PLATFORM=android".
		return Config.DOMAIN + "/v1/basic/getcode?" + "X-APP-ID" + "=" + appID + "&" + "X-APP-VERSION" + "=" + appVersion + "&" + "X-CHANNEL" + "=" + channel + "&" + "X-PLATFORM" + "=" + platform;
	}
}
