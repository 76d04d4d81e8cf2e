/*
 * Runs the phone-and-password login screen inside the login dialog. It binds the layout's widgets
 * and prefills the phone field from the last stored number. Clicks are routed to password login,
 * SMS one-step login, register or password recovery, the country code picker and the user
 * agreement. A password login is checked locally, stored in static fields and sent through
 * GamePlus.my_login; a code "0" reply is decrypted and parsed into a LoginInfoModel, which either
 * opens the activation view or completes login through the dialog. One-step login does a handshake
 * and sends an SMS, then continues only when onstepLoginResult receives the SMS-sent broadcast and
 * polls for the outcome.
 */
package com.nornetia.gameplus.viewhodler;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_oneStepLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.AlertAndToastUtil;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.PhoneSendMessageUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码登录
 */
public class LoginInputPasswordView extends ViewHodler implements View.OnClickListener {
	/**
	 * Static, so the value outlives this view and is shared with other views. After a password
	 * login it holds country code, dash and number, e.g. "+86-13800000000", which
	 * initDataAndSetLiscener reads back; the register/lost-password path stores bare digits here
	 * instead.
	 */
	public static String phoneNum = "";
	/**
	 * The number without country code or sub-account part.
	 */
	public static String phoneNumPart = "";
	/**
	 * Written only when the input splits into exactly two parts.
	 */
	public static String subAccount = "";
	private static int layoutId ;

	private Button mCloseButton; // 关闭
	private EditText mPhone; // 手机号码输入框
	private EditText mPassword; // 密码框
	private TextView mRegisterNext; // 注册
	private TextView mLostPassword; // 忘记密码
	private Button mLogin; // 登录
	private Button mOneStepRegister; // 一键登录注册
	private TextView mOneStepRegistertext;

	private TextView mLoginMessage;
	private RelativeLayout agreementRelative;
	private TextView mCountryCode;
	private LoginInfoModel mLoginInfo;
	private LinearLayout mSelectCountryCode;
	private TextView agreementtextview;

	/**
	 * Static so the public constructor can compute the layout id before the chained constructor
	 * runs. Assembly.isPortrait picks the portrait or landscape layout, and the result is also
	 * kept in layoutId.
	 */
	public static int getlayoutId(Activity act) {
		if (Assembly.isPortrait) {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_password_portrait");
		} else {
			layoutId = ResourceUtil.getLayoutId(act, "gl_login_password");
		}
		return layoutId;
	}

	public LoginInputPasswordView(Activity act, GLoginDialog dialog, LoginCallback logincallback) {
		this(act, getlayoutId(act), logincallback, dialog);
		mydialog = dialog;
	}

	private LoginInputPasswordView(Activity context, int layoutId, LoginCallback logincallback, GLoginDialog dialog) {
		super(context, layoutId, logincallback, dialog);
	}

	@Override
	public void initDataAndSetLiscener() {
		System.out.println("init data and setLiscener");

		// 关闭按钮
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_close"));

		// 选择国家代码的按钮
		mSelectCountryCode = (LinearLayout) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_edit_login_phone_countrycode"));
		mCountryCode = (TextView) mydialog.findViewById(ResourceUtil
				.getId(myact, "gl_login_phone_countrycode"));

		// 手机号码输入框
		mPhone = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_phone"));

		// 密码输入框
		mPassword = (EditText) mydialog.findViewById(ResourceUtil.getId(myact, "gl_edit_login_pw"));

		// 注册按钮
		mRegisterNext = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_login_next_register"));

		// 忘记密码
		mLostPassword = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_btn_login_lost_pw"));

		// 登录按钮
		mLogin = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_login_submit"));

		// 一键登录按钮
		mOneStepRegister = (Button) mydialog.findViewById(ResourceUtil.getId(myact, "gl_btn_onestep_register"));

		mLoginMessage = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_text_login_message"));

		// 一键登录文字框
		mOneStepRegistertext = (TextView) mydialog.findViewById(ResourceUtil.getId(myact,
				"gl_text_onestep_register"));

		// 用户协议相对布局
		agreementRelative = (RelativeLayout) mydialog.findViewById(ResourceUtil.getId(myact, "agreementrelativeLayout"));

		// 用户协议
		agreementtextview = (TextView) mydialog.findViewById(ResourceUtil.getId(myact, "gl_text_agreement"));


		// Every clickable widget shares this listener; onClick tells them apart by resource id.
		agreementtextview.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mCountryCode.setOnClickListener(this);
		mSelectCountryCode.setOnClickListener(this);

		mRegisterNext.setOnClickListener(this);
		mLostPassword.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mOneStepRegister.setOnClickListener(this);


		if (mPhone != null) {
			// Stored form such as "+86-13800000000": only the 11 digits after the dash are shown,
			// and only when the prefix is exactly "+86". Any other code or length leaves the field
			// empty. No dash, or a dash at index 0, goes to the else branch.
			if (phoneNum.indexOf("-") > 0) {
				if (phoneNum != null && phoneNum.substring(0, phoneNum.indexOf("-")).equals("+86") && phoneNum.substring(phoneNum.indexOf("-") + 1, phoneNum.length()).length() == 11) {
					mPhone.setText(phoneNum.substring(phoneNum.indexOf("-") + 1, phoneNum.length()));
				} else {
					mPhone.setText("");
				}
			} else {
				// Bare stored number: shown only when the picker's current code is "+86" and the
				// number has 11 characters. The substring then covers the whole string.
				if (CountryCodeView.countryCode != null && CountryCodeView.countryCode.equals("+86") && phoneNum.length() == 11) {
					mPhone.setText(phoneNum.substring(phoneNum.length() - 11, phoneNum.length()));
				} else {
					mPhone.setText("");
				}
			}
		}


		// 不支持一键登录时隐藏一键登录按钮，显示用户协议
		if (mOneStepRegister != null) {
			// When smsLogin_enable is 0, the one-step button and its caption are hidden and the
			// agreement row is shown. Any other value does the reverse, so only one of the two is
			// visible.
			if (Assembly.smsLogin_enable==0) {
				mOneStepRegister.setVisibility(View.GONE);
				mOneStepRegistertext.setVisibility(View.GONE);
				agreementRelative.setVisibility(View.VISIBLE);
			} else {
				mOneStepRegister.setVisibility(View.VISIBLE);
				mOneStepRegistertext.setVisibility(View.VISIBLE);
				agreementRelative.setVisibility(View.GONE);
			}
		}


		if (mCountryCode != null) {
			// Falls back to CountryCodeView.tempCountryCode while no code has been chosen.
			if (CountryCodeView.countryCode != null) {
				mCountryCode.setText(CountryCodeView.countryCode);
			} else {
				mCountryCode.setText(CountryCodeView.tempCountryCode);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click. The country code container and the code text
		// both open the picker.
		int id = v.getId();
		/**
		 * 选择国家代码
		 */
		if ((id == ResourceUtil.getId(myact, "gl_edit_login_phone_countrycode")) || (id == ResourceUtil.getId(myact, "gl_login_phone_countrycode"))) {
			selectCountryCodeView();
			/**
			 * 密码登录
			 */
		} else if (id == ResourceUtil.getId(myact, "gl_btn_login_submit")) {
			loginFromPassword();
			/**
			 * 关闭
			 */
		} else if (id == ResourceUtil.getId(myact, "gl_btn_close")) {
			gobackView();
			/**
			 * 一键登录
			 */
		} else if (id == ResourceUtil.getId(myact, "gl_btn_onestep_register")) {
			oneStepLogin();
			/**
			 * 注册、找回密码
			 */
		} else if ((id == ResourceUtil.getId(myact, "gl_btn_login_next_register"))
				|| (id == ResourceUtil.getId(myact, "gl_btn_login_lost_pw"))) {
			RegisterOrLostPassword(id);
			/**
			 * 用户协议
			 */
		} else if (id == ResourceUtil.getId(myact, "gl_text_agreement")) {
			showagreement();
		}
	}

    /**
     * 密码登录
     */
    private void loginFromPassword() {

       //获得输入框中的手机号码字符串
        String phoneStrTemp = mPhone.getText().toString().trim();
        //获得输入框中的国家代码
        String countryStr = mCountryCode.getText().toString().trim();
        //对手机号码进行拆分，把带子账号的手机号码拆分成手机号码和子账号
        String[] phoneStr = StringUtils.splitPond(phoneStrTemp);

        // A blank country code is treated as "+86" for validation and for the stored number.
        if (StringUtils.isNull(countryStr)) { // 默认为中国
            countryStr = "+86";
        }

		//最多只能带一个子账号
          if (phoneStr.length>2) {
              ToastUtil.showMessage(myact, "请输入正确手机号码");

              //中国地区手机号码必须是十一位
          }  else if (countryStr.equals("+86") && (StringUtils.isNULL(phoneStr[0]) || phoneStr[0].length() != 11)) {
              ToastUtil.showMessage(myact, "请输入正确手机号码");

              //其他地区手机号码须为6到15位数字
          }  else if (StringUtils.isNull(phoneStr[0]) || phoneStr[0].length() < 6 || phoneStr[0].length() > 15 || !StringUtils.isNumber(phoneStr[0])) {
              ToastUtil.showMessage(myact, "请输入正确手机号码");
			} else {

           //获得输入框的密码
            String password = mPassword.getText().toString().trim();

            if (StringUtils.isNull(password)) {
                ToastUtil.showMessage(myact, "请输入密码！");
            } else {

                //国家代码+“-”+手机号码
                phoneNum = countryStr + "-" + phoneStr[0];

				//获得正确的不带子账号的手机号码，和用户登出时保留上次登录的手机号码
				phoneNumPart =phoneStr[0];
				//获得手机号码中的子账号
				if (phoneStr.length==2) {
					subAccount=phoneStr[1];
				}

                //发出HTTP请求判断手机号码密码是否一致，登录游戏
               loginAccount(phoneNum, password);
            }
        }
	}

	/**
	 * 显示选择国家代码视图
	 */
	private void selectCountryCodeView() {
		switchViews("VIEW_TAG_SELECT_COUNTRY_CODE");
	}

	/**
	 * 一键登录 1 握手 2 发送短信（短信内容,短信中心号码）
	 */
	private void oneStepLogin() {

		// A request already in progress suppresses the handshake. This method reads the flag but
		// does not set it.
		if (!mydialog.processingFlag) {
			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_handshake(myact, new my_handshakeCallback() {

				@Override
				public void callback(Map<?, ?> map) {
					if (map != null && map.get("code") != null && "0".equals(map.get("code"))) {
						// The SMS body is the prefix, the token, "_" and the first 16 characters
						// of the lowercased MD5 of RANDOM_KEY.
						String simMessage = GamePlus.MSG_PROFIX + Config.TOKEN + "_" + MD5Util.md5(Config.RANDOM_KEY).toLowerCase().subSequence(0, 16);
						// The progress indicator stays up; the outcome arrives later through
						// onstepLoginResult.
						PhoneSendMessageUtil.sendSimMessage(myact, GamePlus.getSmsCenter(), simMessage);
					} else {
						// A failed handshake hides the progress indicator before reporting,
						// because no SMS will follow.
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
						doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED),
								ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_HANDSHAKE_FAILED, ""),
								new HashMap<>());
						System.out.println("一键登录，握手失败！");
					}
				}
			});
		}
	}

	/**
	 *  账号登录
	 * 
	 * @param phoneNum 手机号码（已经拼接过国家代码+“-”+手机号码）
	 * @param password 密码
	 */
	private void loginAccount(final String phoneNum, final String password) {

		if (!mydialog.processingFlag) {
			// Set before the request so further taps are ignored while it is pending.
			mydialog.processingFlag = true;

			my_loginCallback loginCallback = new my_loginCallback() {

				@Override
				public void callback(Map<?, ?> map) {
					if (map != null && map.get("code") != null) {
						if ("0".equals(map.get("code"))) {

							String dataStr = (String) map.get("data");
							try {
								// The payload is decrypted with the same RANDOM_KEY. On failure
								// the text becomes "", so parsing runs on an empty string and not
								// on the encrypted data.
								dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";
							}
							mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
							if (mLoginInfo == null) {
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN),
										ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, "请求数据错误"),
										new HashMap<>());
							} else if ("1".equals(mLoginInfo.getResult())) {
								// The server can answer code "0" but still report result "1" in
								// the payload, which counts as a failed login.
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_FAILED),
										ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED, "登录失败"),
										new HashMap<>());
							} else {
								// The combined country-code number is written into the model
								// before it is handed on.
								mLoginInfo.setPhone(phoneNum);
								String activation = JsonUtils.getValue(dataStr, "activation");    //激活
								if ("1".equals(activation)) {

									// The model reaches the activation view through this static
									// field, so it must be set before switching.
									ActivateView.mloginInfo = mLoginInfo;
									switchViews("VIEW_TAG_ACTIVE");
								} else {
									mydialog.successLogin(mLoginInfo);
								}
							}

						} else {
							// Code "18" resets the secure key first, then shows the server's
							// message like any other non-zero code.
							if ("18".equals(map.get("code"))) {
								GamePlus.resetSecureKey();
							}
							final String myCode = map.get("code").toString();
							final String myMsg = map.get("message").toString();
							// Posted with runOnUiThread, so the alert is built on the UI thread
							// whatever thread delivers the callback.
							myact.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertAndToastUtil.showMessage(myact, myMsg, ErrorCodeUtil.getTypeByErrorCode(myCode));
								}
							});
						}
					} else {
						// A null map or a missing code is reported as a network timeout.
						doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT),
								ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"),
								new HashMap<>());
					}

					// Runs after every branch, hiding the indicator shown at the start of the
					// request.
					mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				}
			};

			mydialog.sendMessage(GamePlus.SHOW_PROGRESS);
			GamePlus.my_login(myact,loginCallback,phoneNum,password);
			
		}
	}
	/**
	 * 一键登录短信发送结果
	 * 
	 * @param context
	 * @param intent
	 * @param receiver
	 */
	public void onstepLoginResult(Context context, Intent intent, BroadcastReceiver receiver) {
		// Only the "SENT_SMS_ACTION" broadcast is handled; other actions do nothing.
		if (intent.getAction().equals("SENT_SMS_ACTION")) {
			switch (receiver.getResultCode()) {
			case Activity.RESULT_OK:
				/**
				 * send sms success
				 */
				System.out.println("一键登录短信发送成功！");
			    /**
				 * 短信发送成功后查询一键登录结果
                 */
				GamePlus.my_oneStepLogin(context, new my_oneStepLoginCallback() {

					@Override
					public void callback(Map<?, ?> map) {
						// Counts poll replies for this one-step attempt. The counter lives in
						// GamePlus and is reset to 0 only when polling gives up.
						GamePlus.timeCount++;
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								
								String dataStr = (String) map.get("data");
								try {
									dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
									dataStr = "";
								}
								mLoginInfo = JsonUtils.bindData(dataStr, LoginInfoModel.class);
								if (mLoginInfo == null) {
									doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN),
											ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, "请求数据错误"),
											new HashMap<>());
								} else if ("1".equals(mLoginInfo.getResult())) { // 注册失败
									doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_REGISTER_FAILED),
											ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_REGISTER_FAILED, "注册失败"),
											new HashMap<>());
								} else {
									String activation = JsonUtils.getValue(dataStr, "activation");
									if ("1".equals(activation)) {
										ActivateView.mloginInfo = mLoginInfo;
										switchViews("VIEW_TAG_ACTIVE");
									} else {
										mydialog.successLogin(mLoginInfo);
									}
								}
							} else if ("70".equals(map.get("code"))) {
								// 结果未就绪时延时重新查询
								if (GamePlus.timeCount <= 7) {
									Message msg = new Message();
									msg.what = GamePlus.needLoopsmsup;
									GamePlus.mHandler.sendMessageDelayed(msg, 2000);
								} else {
									GamePlus.timeCount = 0;
									doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT),
										ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"),
										new HashMap<>());
								}
							} else {
								doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), messageOf(map), new HashMap<>());
							}
						} else {
							doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), 
									ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, "网络超时"),
									new HashMap<>());
						}
						// Also runs when a retry was just scheduled, so the indicator is hidden
						// between polls.
						mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
					}
				}, "1");
				break;
			// Any result code other than RESULT_OK means the SMS was not sent.
			default:
				/**
				 * send sms failure
				 */
				mydialog.sendMessage(GamePlus.REMOVE_PROGRESS);
				doToastAndCallback(Integer.valueOf(ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED),
						ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, "发送短信失败"),
						new HashMap<>());
				System.out.println("一键登录短信发送失败！");
				break;
			}
		}
	}


	/**
	 * 注册或者找回密码
	 * @param id
	 */
	private void RegisterOrLostPassword(int id) {

		//需要更新，那么直接跳到修改密码界面
		if (GLoginDialog.update) {
			// When GLoginDialog.update is set, the flow goes straight to the reset view and none
			// of the fields below are read.
			switchViews("VIEW_TAG_RESET");

			//不需要更新
        } else {

			//获得注册界面的手机号码
			phoneNum = mPhone.getText().toString().trim();

			//不带国家代码的手机号码
			phoneNumPart = mPhone.getText().toString().trim();

            // phoneNumPart keeps the raw field text even if phoneNum is cleared below.
            String countryStr = mCountryCode.getText().toString().trim();

			//国家代码为空则默认中国
            if (StringUtils.isNull(countryStr)) {
				// Stored in the static CountryCodeView.countryCode so the next view and the
				// prefill logic see it.
				CountryCodeView.countryCode = "+86";

				// 国家代码不为空
            } else {
				CountryCodeView.countryCode = countryStr;
            }

			//中国地区手机号码不为十一位时清空
            if (CountryCodeView.countryCode.equals("+86") && (StringUtils.isNull(phoneNum) || phoneNum.length() != 11)) {
                // For "+86" only an 11-character number survives. A cleared value leaves the next
                // view's field empty.
                phoneNum = "";
            }

			//手机号码不在6-15位区间、为空或者含有非数字时清空
            if (StringUtils.isNull(phoneNum) || phoneNum.length() < 6 || phoneNum.length() > 15 || StringUtils.isNull(countryStr) || !StringUtils.isNumber(phoneNum)) {
                // The isNull(countryStr) test means a blank country field also clears the number,
                // even though the code was defaulted to "+86" above.
                phoneNum = "";
            }

            // The two dialog flags are set as opposites, so the phone input view can tell
            // registration from password recovery.
            if (id == ResourceUtil.getId(myact, "gl_btn_login_next_register")) {
				mydialog.register = true;
				mydialog.restpw = false;
            } else {
				mydialog.register = false;
				mydialog.restpw = true;
            }
            switchViews("VIEW_TAG_INPUT_PHONE");
        }
	}

	/**
	 * 当点击用户协议显示协议内容
	 */
	private void showagreement() {
		// The content is built in onCreate, which Dialog calls when the dialog is first shown.
		Dialog dialog = new Dialog(myact, ResourceUtil.getStyleId(myact, "gl_dialog_agreement")) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(ResourceUtil.getLayoutId(myact, "gl_login_agreement"));
				Button closeBtn = (Button) findViewById(ResourceUtil.getId(myact, "gl_button_close"));
				final WebView webView = (WebView) findViewById(ResourceUtil.getId(myact, "gl_web_agreement"));
				// The agreement is a local HTML file loaded from the app's assets.
				webView.loadUrl("file:///android_asset/agreement.html");

				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

				// Touches outside the window do not close it; the close button dismisses it.
				setCanceledOnTouchOutside(false);
			}
		};
		dialog.show();
	}
}
