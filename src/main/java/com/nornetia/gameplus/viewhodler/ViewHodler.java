/*
 * Base for the pages of the login dialog. It holds the activity, the hosting GLoginDialog, the
 * caller's LoginCallback, the layout id the dialog inflates, and the tag the dialog assigns after
 * construction. Subclasses wire their views in initDataAndSetLiscener. The shared helpers handle
 * back navigation, server messages and toast-plus-callback reporting.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录框里的一个页面
 */
public abstract class ViewHodler {
	protected Activity myact;
	protected GLoginDialog mydialog;
	protected LoginCallback logincallback;
	int layoutId;
	/**
	 * Set by GLoginDialog.switchViews after construction; it is null until then, and gobackView
	 * depends on it.
	 */
	String tag;

	public ViewHodler(Activity act, int layoutId, LoginCallback logincallback, GLoginDialog dialog) {
		this.myact = act;
		this.layoutId = layoutId;
		this.logincallback = logincallback;
		this.mydialog = dialog;
	}

	public abstract void initDataAndSetLiscener();

	public void switchViews(String tag) {
		mydialog.switchViews(tag);
	}

	/**
	 * 返回：登录框打开时的页面上关闭登录框并回调取消，其他页面回到打开时的页面
	 */
	public void gobackView() {
		// Back on the home page closes the dialog and reports code -100 with an empty map.
		if (tag.equals(mydialog.homeTag)) {
			mydialog.dismiss();
			logincallback.callback(-100, ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL, "登录已取消。"), new HashMap<String, String>());
		} else {
			switchViews(mydialog.homeTag);
		}
	}

	/** 应答里的提示，没有应答时为网络超时 */
	static String messageOf(Map<?, ?> map) {
		// Any non-null message is turned into text, so a numeric message of 5 becomes "5".
		return map != null && map.get("message") != null ? map.get("message") + "" : "网络超时，请稍候再试。";
	}

	public void doToastAndCallback(int code, String msg, Map<String, String> data) {
		// The toast comes first, then the callback with the same message.
		ToastUtil.showMessage(myact, msg);
		logincallback.callback(code, msg, data);
	}
}
