/*
 * Runnable that polls the platform about whether an order is paid. Each run performs one blocking
 * GLRequest, whose handlers run on the main thread. A data status of "1" reports code 0. Otherwise
 * retry counts the attempt and resubmits this same object to GLRequestExecutor, so the next run
 * pauses PAUSE milliseconds before asking again. After TRIES attempts it reports
 * ERROR_PAY_RESULT_NOT_GET; the callback always receives a map holding only orderid.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.CheckPayOrderStatusCallback;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ErrorCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向平台查询订单是否已付款。付款通知可能迟到，未付款时稍等再查，共查 TRIES 次；
 * 结果在主线程回调：0 为已付款。
 */
public class CheckPayOrderStatusThread implements Runnable {

	private static final int TRIES = 3;
	private static final long PAUSE = 1500;

	private final String orderId;
	private final CheckPayOrderStatusCallback callback;
	/**
	 * Counts finished attempts; run skips the pause only while this is 0, which is the first
	 * attempt.
	 */
	private int tried = 0;

	public CheckPayOrderStatusThread(Activity activity, String orderId, CheckPayOrderStatusCallback callback) {
		this.orderId = orderId;
		this.callback = callback;
	}

	public void run() {
		if (tried > 0) {
			try {
				Thread.sleep(PAUSE);
			} catch (InterruptedException e) {
				// An interrupt during the pause ends polling without calling the callback.
				return;
			}
		}
		// run is called directly, so this thread blocks on the network; the first submission must
		// therefore come from a worker thread.
		new GLRequest(GamePlus.getPayResultUrl(orderId)) {
			protected void onSuccess(Map<?, ?> map) {
				try {
					// Both the string "1" and a numeric 1 match via optString. Unparsable or
					// non-string data is logged and treated as not paid.
					if ("1".equals(new JSONObject((String) map.get("data")).optString("status"))) {
						done(0, "支付成功");
						return;
					}
				} catch (Exception e) {
					LogDebugger.println("CheckPayOrderStatusThread bad answer: " + e);
				}
				retry();
			}

			protected void onFailure(Map<?, ?> map) {
				retry();
			}
		}.run();
	}

	private void retry() {
		// With TRIES 3, the first attempt runs at once. Failures raise tried to 1 and then 2 and
		// resubmit, each after a 1500 ms wait. The third failure makes tried 3 and reports the
		// error.
		if (++tried < TRIES) {
			GLRequestExecutor.doAsync(this);
		} else {
			// The error code and its message come from ErrorCodeUtil, with a fixed fallback text
			// for the message.
			done(Integer.valueOf(ErrorCodeUtil.ERROR_PAY_RESULT_NOT_GET),
					ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_RESULT_NOT_GET, "支付暂未成功"));
		}
	}

	private void done(int code, String message) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("orderid", orderId);
		callback.callback(code, message, data);
	}
}
