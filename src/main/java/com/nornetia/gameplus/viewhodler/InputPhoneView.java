/*
 * Shows the phone-number page of the login dialog, which has three modes fixed at construction:
 * register, password reset and guest upgrade. Get-code requests an SMS code from the endpoint for
 * the mode. Submit checks the fields, then either registers and logs in, resets the password, or
 * verifies the upgrade. Each request shows the dialog spinner first, and its callback hides it.
 * The phone sent everywhere is the country code joined to the typed digits with a dash.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_guestGetUpcodeCallback;
import com.nornetia.gameplus.callback.my_guestUpgradeCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.nornetia.gameplus.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机号的页面：注册、找回密码（重置密码页）、游客升级
 */
public class InputPhoneView extends ViewHodler implements View.OnClickListener {
	private final boolean reset;
	private final boolean upgrade;
	private EditText mPhone;
	private EditText mCode;
	private EditText mPassword;

	public InputPhoneView(Activity act, GLoginDialog dialog, LoginCallback logincallback, boolean resetPage) {
		super(act, ResourceUtil.getLayoutId(act, "gl_login_phone"), logincallback, dialog);
		// Reset applies if either the page tag or the dialog's restpw flag asks for it.
		reset = resetPage || dialog.restpw;
		// Upgrade applies only when not resetting and the static GLoginDialog.update is set, so
		// reset takes priority over upgrade.
		upgrade = !reset && GLoginDialog.update;
	}

	@Override
	public void initDataAndSetLiscener() {
		mPhone = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_phone"));
		mCode = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_code"));
		mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_pw"));
		((TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_phone_title"))).setText(upgrade ? "绑定手机" : reset ? "找回密码" : "注册");
		// Upgrade needs no password, so the field is hidden and later skipped by the checks.
		if (upgrade) {
			mPassword.setVisibility(View.GONE);
		}
		// When the dialog opened on the password page, the phone that page remembered is
		// prefilled.
		if ("VIEW_TAG_INPUT_PASSWORD".equals(mydialog.homeTag)) {
			mPhone.setText(LoginInputPasswordView.phoneNum);
		}
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close")).setOnClickListener(this);
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_get_code")).setOnClickListener(this);
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_phone_submit")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, so the close button is handled first, before any
		// field is read.
		if (v.getId() == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
			return;
		}
		// Falls back to tempCountryCode when no country was picked, so an entry of 12345 becomes
		// "+86-12345".
		String country = CountryCodeView.countryCode != null ? CountryCodeView.countryCode : CountryCodeView.tempCountryCode;
		final String phone = country + "-" + mPhone.getText().toString().trim();
		final String code = mCode.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		// Checks run in order. The phone is checked first for both buttons, and get-code stops
		// there. Submit then needs a code, then a password unless upgrading.
		if (mPhone.getText().toString().trim().length() == 0) {
			ToastUtil.showMessage(myact, "请输入正确手机号码");
		} else if (v.getId() == ResourceUtil.getId(myact, "gl_btn_get_code")) {
			requestCode(phone);
		} else if (code.length() == 0) {
			ToastUtil.showMessage(myact, "请输入验证码");
		} else if (!upgrade && password.length() == 0) {
			ToastUtil.showMessage(myact, "请输入密码！");
		} else if (upgrade) {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			// The upgrade request takes the code, the saved guest id, the log id for this
			// installation and the phone. On result 0 the returned userid, ticket and autokey
			// become a new login with the entered phone.
			GamePlus.verifySmsUpgrade(myact, new my_guestUpgradeCallback() {
				public void callback(int result, String message, Map<String, String> data) {
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					if (result == 0) {
						LoginInfoModel info = new LoginInfoModel();
						info.setUserid(data.get("userid"));
						info.setTicket(data.get("ticket"));
						info.setAutokey(data.get("autokey"));
						info.setPhone(phone);
						mydialog.successLogin(info);
					} else {
						ToastUtil.showMessage(myact, message);
					}
				}
			}, code, GamePlus.getLoginInfo(myact).getGuestid(), LogIDUtil.id(myact), phone);
		} else if (reset) {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_resetPassword(myact, new my_resetPasswordCallback() {
				public void callback(Map<?, ?> map) {
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					// A null map or a code other than "0" is a failure, shown with the server
					// message or the timeout text.
					if (map == null || !"0".equals(map.get("code"))) {
						ToastUtil.showMessage(myact, messageOf(map));
					} else if ("VIEW_TAG_INPUT_PASSWORD".equals(mydialog.homeTag)) {
						ToastUtil.showMessage(myact, "密码重置成功");
						LoginInputPasswordView.phoneNum = phone;
						switchViews("VIEW_TAG_INPUT_PASSWORD");
					} else {
						mydialog.dismiss();
						doToastAndCallback(0, "密码重置成功", new HashMap<String, String>());
					}
				}
			}, phone, password, code);
		} else {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_register(myact, new my_registerCallback() {
				public void callback(Map<?, ?> map) {
					// On success the spinner stays up, because login below continues the same
					// operation and hides it.
					if (map == null || !"0".equals(map.get("code"))) {
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						ToastUtil.showMessage(myact, messageOf(map));
					} else {
						login(phone, password);
					}
				}
			}, phone, code, password);
		}
	}

	/**
	 * Shows the spinner before any branch. Each callback hides it and toasts "sent" on success or
	 * the server message otherwise.
	 */
	private void requestCode(String phone) {
		mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
		if (upgrade) {
			// Upgrade codes go through the guest endpoint with "1" as the first argument, then the
			// method returns early.
			GamePlus.my_guestgetUpcode(myact, new my_guestGetUpcodeCallback() {
				public void callback(int result, String message, Map<String, String> data) {
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					ToastUtil.showMessage(myact, result == 0 ? "验证码已发送" : message);
				}
			}, "1", phone);
			return;
		}
		my_requestSmsCodeCallback callback = new my_requestSmsCodeCallback() {
			public void callback(Map<?, ?> map) {
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				ToastUtil.showMessage(myact, map != null && "0".equals(map.get("code")) ? "验证码已发送" : messageOf(map));
			}
		};
		if (reset) {
			// Reset uses the general SMS endpoint with "2" as the last argument; registration has
			// its own endpoint.
			GamePlus.my_requestSmsCode(myact, callback, phone, "2");
		} else {
			GamePlus.my_requestRegisterSmsCode(myact, callback, phone);
		}
	}

	/**
	 * 注册成功后用手机号和密码登录
	 */
	private void login(final String phone, String password) {
		// Logs in with the same phone string used to register, and the stored login gets that
		// phone attached.
		GamePlus.my_login(myact, new my_loginCallback() {
			public void callback(Map<?, ?> map) {
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				LoginInfoModel info = Util.loginInfoOf(map);
				// A failed response, or data that cannot be decoded, keeps the dialog open with a
				// toast.
				if (info == null) {
					ToastUtil.showMessage(myact, messageOf(map));
				} else {
					info.setPhone(phone);
					mydialog.successLogin(info);
				}
			}
		}, phone, password);
	}
}
