/*
 * Asks a companion app (the package named by Assembly.newAppPackageName) for a phone number and
 * ticket over broadcasts, and reports the outcome through a single callback.
 * registerReceiverAndGetTicket shows a non-cancelable progress dialog and registers a receiver on
 * a per-request response action. It then checks that the companion is installed with a versionCode
 * above 100, schedules a 5-second timeout, and sends the request carrying that action. Either the
 * reply or the timeout reports through the static callback, dismisses the dialog and unregisters
 * the receiver. A code of -100 with empty strings means no usable answer. All request state lives
 * in static fields, so a new call replaces the callback and action of any earlier one.
 */
package com.nornetia.gameplus.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.nornetia.gameplus.callback.CheckNewAppInstalledCallback;
import com.nornetia.gameplus.config.Assembly;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckNewAPPInstalled {

	final public static String TAG = CheckNewAPPInstalled.class.getSimpleName();
	static ProgressDialog mProgressDialog;
	private static CheckNewAppInstalledCallback mycallback;
	public static final int REQUEST_CODE_TICKET = 1;

	/**
	 * Rebuilt on every request; the receiver acts only on an intent whose action equals this exact
	 * value.
	 */
	private static String mReceiverPhoneTicketAction = "";
	/**
	 * Set by the receiver and read by the timer task, so a reply that has arrived stops the
	 * timeout from reporting -100.
	 */
	private static boolean isReceived = false;
	private static BroadcastReceiver mReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				if (mProgressDialog != null) {
					Util.removeProgress(mProgressDialog);
				}
				mycallback.callback(-100, "", "", "");
			} else {
				String action = intent.getAction();
				if (action == null) {
					if (mProgressDialog != null) {
						Util.removeProgress(mProgressDialog);
					}
					mycallback.callback(-100, "", "", "");
				} else if (action.equals(mReceiverPhoneTicketAction)) {
					Bundle bundle = null;
					// Marked before the extras are read, so the pending timeout sees the reply
					// even if extraction fails.
					isReceived = true;
					int returnCode = -1;
					String returnMsg = "";
					String ticket = "";
					String phoneNum = "";
					try {
						bundle = intent.getExtras();
						if (bundle != null) {
							// Bundle returns 0 for a missing int key and null for a missing string
							// key, so these replace the -1 and "" defaults.
							returnCode = bundle.getInt("returnCode");
							returnMsg = bundle.getString("returnMsg");
							ticket = bundle.getString("ticket");
							phoneNum = bundle.getString("phoneNum");
						}
					} catch (Exception e) {
						Log.e(TAG, "try get param exception: ", e);
					}

					if (mycallback != null) {
						mycallback.callback(returnCode, returnMsg, ticket, phoneNum);
					}
					// Cleared so the timeout path, which checks for null, cannot report a second
					// result.
					mycallback = null;
					if (mProgressDialog != null) {
						Util.removeProgress(mProgressDialog);
					}
					try {
						// Each request registers the receiver anew, so it is removed after the
						// first matching reply; the catch covers a receiver that is not
						// registered.
						context.unregisterReceiver(mReciever);
					} catch (Exception e) {
						Log.e(TAG, "unregister receiver mReciever exception: ", e);
					}
					Log.i(TAG, "returnCode: " + returnCode + "\n returnMsg: " + returnMsg + "\n ticket: " + ticket
							+ "\n phoneNum: " + phoneNum);
				}
			}
		}

	};

	public static void registerReceiverAndGetTicket(final Activity act, final CheckNewAppInstalledCallback callback) {
		isReceived = false;
		mycallback = callback;
		// 每次请求用新的随机应答 action，只有收到请求的应用知道它
		mReceiverPhoneTicketAction = act.getPackageName() + ".receiver.GET_NEWAPP_PHONE_TICKET_RESPONSE." + RandomUtil.getRandomKey();
		mProgressDialog = new ProgressDialog(act);
		mProgressDialog.setMessage(act.getString(ResourceUtil.getStringId(act, "gl_waitting")));
		// Not cancelable, so the dialog stays until one of the result paths removes it.
		mProgressDialog.setCancelable(false);
		Util.showProgress(mProgressDialog);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mReceiverPhoneTicketAction);
		try {
			// Registered before the request is sent, so an immediate reply is not missed.
			act.registerReceiver(mReciever, intentFilter);
		} catch (Exception e) {
			Log.e(TAG, "register receiver mFinishActivityReciever exception: ", e);
		}
		// No compatible companion: undo the dialog and receiver and report -100 at once, with no
		// timer and no broadcast.
		if (!chkNewAppInstalledAndVersion(act)) {
			if (mProgressDialog != null) {
				Util.removeProgress(mProgressDialog);
			}
			try {
				act.unregisterReceiver(mReciever);
			} catch (Exception e) {
				Log.e(TAG, "unregister receiver mReciever exception: ", e);
			}
			mycallback.callback(-100, "", "", "");
			return;
		}
		// 超时未收到响应时回调取消
		Timer myTimer = new Timer();
		TimerTask myTimertask = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the dialog and callback work is
				// posted to the UI thread.
				if (!isReceived) {
					act.runOnUiThread(new Runnable() {
						public void run() {
							// The timeout reports only while this app's package owns the top
							// activity; otherwise the dialog and callback stay as they are.
							if (isTopActivity(act)) {
								if (mycallback != null) {
									mycallback.callback(-100, "", "", "");
									mycallback = null;
								}
								try {
									if (mProgressDialog != null) {
										Util.removeProgress(mProgressDialog);
									}
									act.unregisterReceiver(mReciever);
								} catch (Exception e) {
									Log.e(TAG, "unregister receiver mReciever exception: ", e);
								}
							}
						}

					});
				}
			}
		};

		// One-shot delay of 5000 ms after scheduling.
		myTimer.schedule(myTimertask, 5000);

		Intent intent = new Intent();
		intent.setAction(Assembly.newAppPackageName + ".RECEIVER.GET_NEWAPP_PHONE_TICKET_REQUEST");
		// setPackage limits delivery of the request to the companion package.
		intent.setPackage(Assembly.newAppPackageName);
		// Tells the companion which action to broadcast its reply on.
		intent.putExtra("responseReceiverAction", mReceiverPhoneTicketAction);
		act.sendBroadcast(intent);
	}

	/**
	 * True only when the package is found and its versionCode exceeds 100: 100 gives false, 101
	 * gives true. A lookup exception leaves packageInfo null and gives false.
	 */
	public static boolean chkNewAppInstalledAndVersion(Activity act) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(Assembly.newAppPackageName, 0);
		} catch (Exception e) {
		}
		if (packageInfo != null && packageInfo.versionCode > 100)
			return true;

		return false;
	}

	protected static boolean isTopActivity(Activity activity) {
		String packageName = activity.getPackageName();
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is fetched; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------\u5305\u540d-----------" + tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
