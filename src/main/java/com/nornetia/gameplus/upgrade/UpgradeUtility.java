/*
 * Two-step upgrade. InitUpgradeAsync asks the platform for update info using the installed
 * versionName and stores url and md5. startUpdate relies on that stored state and the context: it
 * downloads url on a new thread to upgrade.apk in the app's external files directory. Progress,
 * finish and MD5 results are posted to the main thread, and only a matching MD5 opens the system
 * package installer.
 */
package com.nornetia.gameplus.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 游戏升级：向平台查询新版本，下载安装包，校验MD5后打开安装界面。回调均在主线程。
 * 结果码：0 无新版本，1 必须升级，2 可选升级，3 应答有误，7 无外部存储。
 */
public class UpgradeUtility {
	/**
	 * Set by InitUpgradeAsync; calling startUpdate first would use a null context and null url.
	 */
	private Context context;
	private String url;
	private String md5;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void InitUpgradeAsync(Context _context, final UpgradeCallback callback) {
		context = _context;
		String version = "";
		try {
			// If the version cannot be read, an empty version is sent.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		GamePlus.my_getGameUpdateUrl(version, new ConfigurationCallback() {
			public void callback(int code, String msg, String data) {
				// A nonzero code goes to onError with the message and yields no result code.
				if (code != 0) {
					callback.onError(msg);
					return;
				}
				int status;
				try {
					JSONObject obj = new JSONObject(data);
					// getInt throws on a missing or non-numeric status, which gives result 3; a
					// missing url or md5 becomes "" through optString.
					status = obj.getInt("status");
					url = obj.optString("url");
					md5 = obj.optString("md5");
				} catch (Exception e) {
					callback.onUpgradeInfoResult(3, "升级信息有误");
					return;
				}
				// Storage is checked only when status is nonzero: status 0 passes through even
				// without storage, while 1 or 2 without mounted storage becomes 7.
				if (status != 0 && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					callback.onUpgradeInfoResult(7, "无外部存储");
				} else {
					// The server status passes through with the server message, for example 2
					// becomes onUpgradeInfoResult(2, msg).
					callback.onUpgradeInfoResult(status, msg);
				}
			}
		});
	}

	public void startUpdate(final UpgradeCallback callback) {
		callback.onDownloadStart();
		new Thread() {
			public void run() {
				final File file = new File(context.getExternalFilesDir(null), "upgrade.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the length is unknown; this value is passed
					// on to every progress call.
					final int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n, sum = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						// sum is the running byte count, copied into a final local so each post
						// carries its own value; chunks of 8192 and 4000 post 8192 and then 12192.
						final int done = sum += n;
						handler.post(new Runnable() { public void run() { callback.onDownloadChange(done, total); } });
					}
					out.close();
					in.close();
				} catch (final Exception e) {
					LogDebugger.println("UpgradeUtility download failed: " + e);
					handler.post(new Runnable() { public void run() { callback.onDownloadFinish(false, "下载失败：" + e.getMessage()); } });
					return;
				}
				// Finish and MD5 start are posted together, so they run in that order on the main
				// thread, before the check result.
				handler.post(new Runnable() { public void run() { callback.onDownloadFinish(true, file.getPath()); callback.onMD5CheckStart(); } });
				// The hash is computed on this worker thread; the case-insensitive compare accepts
				// upper- or lower-case hex.
				final boolean ok = md5 != null && md5.equalsIgnoreCase(MD5Util.getFileMD5(file));
				handler.post(new Runnable() {
					public void run() {
						callback.onMD5CheckFinish(ok, ok ? "校验成功" : "安装包校验失败");
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is required because the stored context need not be an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
		}.start();
	}
}
