/*
 * Groups small helpers with the glue for the login flow. The helpers store objects in private
 * files, write text to a path, compare dates by day and toggle progress dialogs. The glue turns a
 * login response into a LoginInfoModel and runs auto-login. AutoLogin either reuses the saved user
 * id and auto-login key or opens the password page. On success it decodes the response through
 * loginInfoOf, stores the new info and reports userid and ticket to the caller. On failure it
 * opens the password page instead of reporting an error.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.viewhodler.GLoginDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class Util {

	/** 日期格式，快速登录文件的 createTime 按它比较 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 读取保存在应用私有目录下的对象，没有时返回 null
	 */
	public static Object readObject(Context context, String fileName) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				// Returns whatever object was stored and leaves the cast to the caller. Any
				// failure, including a missing file, gives null.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveObject(Context context, Object object, String fileName) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveFileFromBytes(String content, String path) {
		try {
			File file = new File(path);
			// Creates missing parent directories first. A path with no parent makes getParentFile
			// null, and the resulting exception is only printed.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 两个时间是否同一天
	 */
	public static boolean DateCompare(String date1, String date2) {
		try {
			// parse reads only the leading yyyy-MM-dd and ignores trailing text, so two timestamps
			// on the same day compare equal. Unparsable input gives false.
			return sdf.parse(date1).equals(sdf.parse(date2));
		} catch (Exception e) {
			return false;
		}
	}

	public static void showProgress(ProgressDialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void removeProgress(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 登录类应答里的登录信息（用会话密钥解密）；应答不成功或有误时为 null
	 */
	public static LoginInfoModel loginInfoOf(Map<?, ?> map) {
		// Only a response whose code is the string "0" is decoded. Its data is decrypted with
		// Config.RANDOM_KEY and bound onto LoginInfoModel's String fields. A decrypt failure is
		// printed and gives null.
		if (map != null && "0".equals(map.get("code"))) {
			try {
				return JsonUtils.bindData(DESUtil.des3decrypt((String) map.get("data"), Config.RANDOM_KEY), LoginInfoModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 有保存的登录信息时自动登录，否则打开登录框
	 */
	public static void AutoLogin(final Activity activity, boolean showDialog, final LoginCallback callback) {
		final LoginInfoModel saved = GamePlus.getLoginInfo(activity);
		// Both a user id and an auto-login key must be non-blank; otherwise the password page
		// opens and no server call is made.
		if (StringUtils.isNull(saved.getUserid()) || StringUtils.isNull(saved.getAutokey())) {
			new GLoginDialog(activity, callback, "VIEW_TAG_INPUT_PASSWORD").show();
			return;
		}
		GamePlus.my_autoLogin(activity, new my_autoLoginCallback() {
			public void callback(Map<?, ?> map) {
				LoginInfoModel info = loginInfoOf(map);
				// Decoded info whose result is "1" is treated like a failed response and falls
				// back to the password page.
				if (info == null || "1".equals(info.getResult())) {
					new GLoginDialog(activity, callback, "VIEW_TAG_INPUT_PASSWORD").show();
					return;
				}
				// Copies the saved phone onto the fresh info before storing it, so the stored
				// record keeps the phone.
				info.setPhone(saved.getPhone());
				GamePlus.setLoginInfo(activity, info);
				Map<String, String> data = new HashMap<String, String>();
				data.put("userid", info.getUserid());
				data.put("ticket", info.getTicket());
				// Reports code 0 with userid and ticket, the same data shape
				// GLoginDialog.successLogin sends.
				callback.callback(0, "自动登录成功", data);
			}
		}, saved.getUserid(), saved.getAutokey());
	}
}
