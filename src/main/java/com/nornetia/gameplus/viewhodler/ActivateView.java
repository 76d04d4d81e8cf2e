/*
 * Shows the page of the login dialog where a user enters an activation code. The code is sent with
 * the phone from the static mloginInfo, and success completes the login through the dialog using
 * that same info. Whoever switches to this page must set mloginInfo before submit is pressed,
 * because the submit handler reads its phone. The close button leaves through the shared back
 * logic, which cancels the login if this is the home page.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Map;

/**
 * 激活码激活账号
 */
public class ActivateView extends ViewHodler {
	public static LoginInfoModel mloginInfo;

	public ActivateView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		super(act, ResourceUtil.getLayoutId(act, "gl_login_activate"), logincallback, dialog);
	}

	@Override
	public void initDataAndSetLiscener() {
		final EditText code = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_activate_code"));
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gobackView();
			}
		});
		mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_activate_submit")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank code only toasts and sends nothing.
				if (code.getText().toString().trim().length() == 0) {
					ToastUtil.showMessage(myact, "请输入激活码");
					return;
				}
				// Shows the spinner before the request; the callback hides it first, so every
				// outcome clears it.
				mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
				GamePlus.my_activateCode(myact, new my_activateCodeCallback() {
					public void callback(int result, Map<?, ?> map) {
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						// A result of 1 means activated. The stored mloginInfo, not the response
						// map, becomes the login passed to successLogin.
						if (result == 1) {
							mydialog.successLogin(mloginInfo);
						} else {
							// Shows the server message, or the timeout text when there is no
							// response.
							ToastUtil.showMessage(myact, messageOf(map));
						}
					}
				}, mloginInfo.getPhone(), code.getText().toString().trim());
			}
		});
	}
}
