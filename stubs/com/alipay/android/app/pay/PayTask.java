// Stand-in for the Alipay client SDK's PayTask (billing, outside code): every payment answers
// unpaid through onPayFailed with "6001" (the user left the pay page), on the main thread.
package com.alipay.android.app.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayTask {

	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	private final Context context;
	private final OnPayListener listener;

	public PayTask(Context context, OnPayListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void pay(String orderInfo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPayFailed(context, "6001", "用户中途取消", "");
			}
		});
	}
}
