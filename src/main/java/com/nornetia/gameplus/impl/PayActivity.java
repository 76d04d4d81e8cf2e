/*
 * Activity that shows an OrderModel from the "orderData" extra and, when Pay is tapped, posts it
 * to the order endpoint. The body is the URL-encoded field string, passed through
 * DESUtil.des3encrypt with Config.RANDOM_KEY, and the sign is taken over the unencoded string. A
 * successful answer passes its order_id to the static event with code 0. A failed request also
 * gives 0, with a null id. Cancel or Back gives -1.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SignUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付页：显示 "orderData" 里的订单；支付时在平台下单，关闭时把平台订单号交给 event（取消为 -1）。
 */
public class PayActivity extends Activity implements View.OnClickListener {

	/**
	 * One listener shared by all instances; set it before launching. If it is null, closing only
	 * finishes the activity.
	 */
	public static ExitPayActivityEvent event;

	public interface ExitPayActivityEvent {
		void onEvent(int code, String orderId);
	}

	private OrderModel order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "gl_pay_activity"));
		// The launching intent must carry an OrderModel under orderData, or the next line fails on
		// a null order.
		order = (OrderModel) getIntent().getSerializableExtra("orderData");
		setText("pay_product", "商品：" + order.getProductid());
		setText("pay_area", "区服：" + order.getAreaid());
		setText("pay_orderid", "订单号：" + order.getOrderid());
		findViewById(ResourceUtil.getId(this, "btn_pay")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "btn_cancel")).setOnClickListener(this);
	}

	private void setText(String id, String text) {
		((TextView) findViewById(ResourceUtil.getId(this, id))).setText(text);
	}

	public void onClick(View v) {
		// Any click other than btn_pay, which means btn_cancel, closes with -1 and sends nothing.
		if (v.getId() != ResourceUtil.getId(this, "btn_pay")) {
			close(-1, null);
			return;
		}
		// Disabling the button stops a second order while one is pending; it is never re-enabled,
		// because every outcome closes the activity.
		v.setEnabled(false);
		// If encryption throws, the body stays empty and the POST is still sent.
		String body = "";
		try {
			body = DESUtil.des3encrypt(order.getEncodeString(), Config.RANDOM_KEY);
		} catch (Exception e) {
			LogDebugger.println("PayActivity encrypt failed: " + e);
		}
		// The sign covers getString's raw values, while the encrypted body uses getEncodeString's
		// encoded values of the same sorted pairs.
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getOrderUrl(), body, SignUtil.sign(order.getString())) {
			protected void onSuccess(Map<?, ?> map) {
				String orderId = null;
				try {
					// getString throws when order_id is missing, so orderId stays null and close
					// still reports 0.
					orderId = new JSONObject((String) map.get("data")).getString("order_id");
				} catch (Exception e) {
					LogDebugger.println("PayActivity bad order answer: " + e);
				}
				close(0, orderId);
			}

			protected void onFailure(Map<?, ?> map) {
				close(0, null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		close(-1, null);
	}

	private void close(int code, String orderId) {
		// finish does not destroy the activity at once, so the event runs while this instance
		// still exists.
		finish();
		if (event != null) {
			event.onEvent(code, orderId);
		}
	}
}
