/*
 * Static entry points for guest phone binding and password reset; each opens a GLoginDialog on a
 * named view tag. The choice prompt passes the caller's callback on: code 0 from ShowBox opens the
 * binding dialog with that same callback, while any other code reports 1 with an empty map.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.gameplus.viewhodler.ShowBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客升级与重置密码的界面
 */
public class LoginUI {

	/** 游客绑定手机号 */
	public static void showUpgradeUI(Activity act, LoginCallback callback) {
		// The static update flag is set before the dialog is built and is not reset here;
		// showResetPwUI leaves it unchanged.
		GLoginDialog.update = true;
		new GLoginDialog(act, callback, "VIEW_TAG_INPUT_PHONE").show();
	}

	/** 询问游客现在绑定还是返回游戏（回调 1） */
	public static void showUpgradeChooseUI(final Activity act, final LoginCallback callback) {
		ShowBox.showUI(act, "游客登录", "您现在使用的是游客账号\n绑定手机号后可保护您的账号安全", "立即绑定", "返回游戏", new LoginCallback() {
			public void callback(int code, String message, Map<String, String> data) {
				if (code == 0) {
					showUpgradeUI(act, callback);
				} else {
					callback.callback(1, "取消升级", new HashMap<String, String>());
				}
			}
		}, 2);
	}

	/** 重置密码 */
	public static void showResetPwUI(Activity act, LoginCallback callback) {
		new GLoginDialog(act, callback, "VIEW_TAG_RESET").show();
	}
}
