/*
 * Dialog that asks for an activation code for a phone account, checks it through
 * GamePlus.my_activateCode, and reports to the caller's callback. A result of 1 forwards the data
 * and dismisses the dialog. Any other result keeps the dialog open and toasts the server message
 * or a fallback text. The close button and Back both cancel the dialog, which reports -100 with an
 * empty map.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号激活框：输入激活码交平台校验，成功回调 1 并关闭；关闭或返回回调 -100。
 */
public class ActivateDialog extends Dialog {

	/**
	 * Set true in onCreate and never reset by this class, so it stays true for the process once
	 * any activation dialog has been built.
	 */
	public static boolean hasShowDialog = false;

	private final Activity act;
	private final my_activateCodeCallback callback;
	private final String phone;

	public ActivateDialog(Activity act, int styleId, my_activateCodeCallback callback, String phone, String userid) {
		super(act, styleId);
		this.act = act;
		this.callback = callback;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and views are looked up by name through ResourceUtil, so the layout must
		// define activate_message, activate_code, btn_activate and btn_close.
		setContentView(ResourceUtil.getLayoutId(act, "gl_activate_dialog"));
		hasShowDialog = true;
		((TextView) findViewById(ResourceUtil.getId(act, "activate_message"))).setText("账号 " + phone + " 尚未激活，请输入激活码");
		final EditText codeInput = (EditText) findViewById(ResourceUtil.getId(act, "activate_code"));
		findViewById(ResourceUtil.getId(act, "btn_activate")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = codeInput.getText().toString().trim();
				// Input that is empty after trimming only shows a toast; no request is sent.
				if (code.length() == 0) {
					ToastUtil.showMessage(act, "请输入激活码");
					return;
				}
				GamePlus.my_activateCode(act, new my_activateCodeCallback() {
					public void callback(int result, Map<?, ?> data) {
						if (result == 1) {
							// dismiss does not fire the cancel listener, so a successful
							// activation reports 1 and never -100.
							callback.callback(1, data);
							dismiss();
						} else {
							// The server message is stringified by concatenation; a missing map or
							// missing message falls back to the fixed text.
							ToastUtil.showMessage(act, data != null && data.get("message") != null ? data.get("message") + "" : "激活失败，请稍后再试");
						}
					}
				}, phone, code);
			}
		});
		findViewById(ResourceUtil.getId(act, "btn_close")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// -100 marks a user cancel; the map is empty, not null.
				callback.callback(-100, new HashMap<String, String>());
			}
		});
	}
}
