/*
 * Shows the SDK's own non-cancelable login dialog, which hosts one page at a time. switchViews
 * picks a ViewHodler subclass from a tag, inflates its layout, overlays a hidden progress spinner
 * and lets the page wire its listeners. Pages drive the spinner through sendMessage and finish
 * through successLogin, which stores the login, closes the dialog and reports userid and ticket.
 * Between onStart and onStop the dialog listens for the SENT_SMS_ACTION broadcast and hands it to
 * the password page when that page is showing.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 自己的登录框，按标签切换页面
 */
public class GLoginDialog extends Dialog {
	/**
	 * Mirrors whether the spinner is showing; sendMessage sets and clears it.
	 */
	public boolean processingFlag = false;
	public boolean register = false;
	public boolean restpw = false;
	/** 游客升级模式 */
	public static boolean update = false;

	private final Activity act;
	private final LoginCallback callback;
	/**
	 * The tag the dialog opened with. Pages return here on back, and pressing back on this page
	 * cancels the login.
	 */
	final String homeTag;
	private ViewHodler current;
	private ProgressBar progress;

	private final BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the password page handles the send result; on other pages the broadcast is
			// ignored.
			if (current instanceof LoginInputPasswordView) {
				((LoginInputPasswordView) current).onstepLoginResult(context, intent, this);
			}
		}
	};

	public GLoginDialog(Activity act, LoginCallback callback, String tag) {
		super(act, ResourceUtil.getStyleId(act, "gl_dialog_login"));
		this.act = act;
		this.callback = callback;
		this.homeTag = tag;
		setCancelable(false);
		// The first page is built during construction, so the dialog has content before show.
		switchViews(tag);
	}

	public void switchViews(String tag) {
		ViewHodler view;
		if ("VIEW_TAG_INPUT_PASSWORD".equals(tag)) {
			view = new LoginInputPasswordView(act, this, callback);
		} else if ("VIEW_TAG_SELECT_COUNTRY_CODE".equals(tag)) {
			view = new CountryCodeView(act, this, callback);
		} else if ("VIEW_TAG_ACTIVE".equals(tag)) {
			view = new ActivateView(act, this, callback);
		} else {
			// Any other tag, including an unknown one, opens the phone page; VIEW_TAG_RESET
			// selects its reset mode.
			view = new InputPhoneView(act, this, callback, "VIEW_TAG_RESET".equals(tag));
		}
		view.tag = tag;
		current = view;
		// setContentView replaces the whole content, including the old spinner, so a new spinner
		// is added on each switch. This must run before initDataAndSetLiscener, which finds its
		// views in the new layout.
		setContentView(view.layoutId);
		progress = new ProgressBar(act);
		progress.setVisibility(View.GONE);
		// -2 is WRAP_CONTENT; the spinner is centered over the page.
		addContentView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		view.initDataAndSetLiscener();
	}

	/**
	 * GamePlus.SHOW_PROGRESS 显示进度，GamePlus.REMOVE_PROGRESS 隐藏进度
	 */
	public void sendMessage(int what) {
		processingFlag = what == GamePlus.SHOW_PROGRESS;
		progress.setVisibility(what == GamePlus.SHOW_PROGRESS ? View.VISIBLE : View.GONE);
	}

	/**
	 * 登录成功：保存登录信息，回调 userid 与 ticket，关闭登录框
	 */
	public void successLogin(LoginInfoModel info) {
		GamePlus.setLoginInfo(act, info);
		Map<String, String> data = new HashMap<String, String>();
		data.put("userid", info.getUserid());
		data.put("ticket", info.getTicket());
		// Dismisses before the callback, so the caller sees the dialog already closed.
		dismiss();
		callback.callback(0, "登录成功", data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("SENT_SMS_ACTION");
		// From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED limits the receiver to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			act.registerReceiver(smsSentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			act.registerReceiver(smsSentReceiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Matches the registration in onStart, and also clears the static upgrade mode so the next
		// dialog starts without it.
		act.unregisterReceiver(smsSentReceiver);
		update = false;
	}
}
