/*
 * Opens the platform login view over the running game activity. It logs each login result with its
 * code, message and data, and shows the message as a toast.
 */
package com.belvatro.woool.guaji;

import java.util.Map;

import org.cocos2dx.games.game;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ToastUtil;

/**
 * 进入游戏：在运行中的游戏界面上打开 SDK 登录
 */
public class main {
	public void Login() {
		final game act = game.getInstance();
		// The login view is posted to the activity's UI thread, so Login can be called from any
		// thread.
		act.runOnUiThread(new Runnable() {
			public void run() {
				GamePlus.my_loginView(act, new LoginCallback() {
					public void callback(int code, String message, Map<String, String> data) {
						LogDebugger.println("main.Login() code=" + code + " message=" + message + " data=" + data);
						ToastUtil.showMessage(act, message);
					}
				});
			}
		});
	}
}
