/*
 * Performs one blocking HTTP call to a platform URL on the calling thread, with the stored token
 * and a sign header, and as a POST when a body is set. The JSON answer's code, message and data
 * are flattened into a string map. Any exception, such as a network error, an HTTP error status
 * that makes getInputStream throw, or a non-JSON body, leaves the map null. The outcome is posted
 * to the main looper, where subclasses override onSuccess or onFailure, so callers run it on a
 * worker thread such as GLRequestExecutor's.
 */
package com.nornetia.gameplus.api.impl.network;

import android.os.Handler;
import android.os.Looper;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台请求（GET）。应答 {"code","message","data"} 的各字段（message 也以 msg）以字符串交给 onSuccess（code 为 "0"）
 * 或 onFailure（其它 code；没有可用应答时为 null），都在主线程执行。
 */
public class GLRequest implements Runnable {
	private final String url;
	private final String postStr;
	private final String sign;

	public GLRequest(String url) {
		// A null body keeps the request a GET.
		this(url, null, "");
	}

	/**
	 * Package-private, so only same-package subclasses like GLPostRequest can supply a body.
	 */
	GLRequest(String url, String postStr, String sign) {
		this.url = url;
		this.postStr = postStr;
		this.sign = sign;
	}

	public void run() {
		Map<String, String> map = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Config.TOKEN is read when run executes, not when the request is built.
			conn.setRequestProperty("token", Config.TOKEN == null ? "" : Config.TOKEN);
			conn.setRequestProperty("sign", sign == null ? "" : sign);
			// Any non-null body, even an empty one, switches to a form-encoded POST sent as UTF-8
			// bytes.
			if (postStr != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(postStr.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			String text = new String(buf.toByteArray(), "UTF-8");
			LogDebugger.println("GLRequest " + url + " -> " + text);
			JSONObject json = new JSONObject(text);
			Object data = json.opt("data");
			map = new HashMap<String, String>();
			map.put("code", json.optString("code", ""));
			map.put("message", json.optString("message", ""));
			// msg mirrors message, so handlers reading either key get the same text.
			map.put("msg", map.get("message"));
			// Nested data stays as JSON text, for example {"status":"1"}, so handlers parse it
			// again as CheckPayOrderStatusThread does.
			map.put("data", data == null || data == JSONObject.NULL ? "" : data.toString());
		} catch (Exception e) {
			LogDebugger.println("GLRequest " + url + " failed: " + e);
			map = null;
		}
		// An effectively final copy is needed so the anonymous Runnable can read the result.
		final Map<String, String> result = map;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Success needs the code string "0"; a numeric JSON code 0 also qualifies, because
				// optString renders it as "0". A null map always goes to onFailure.
				if (result != null && "0".equals(result.get("code"))) {
					onSuccess(result);
				} else {
					onFailure(result);
				}
			}
		});
	}

	/**
	 * The default does nothing; this and onFailure both run on the main thread.
	 */
	protected void onSuccess(Map<?, ?> map) {
	}

	protected void onFailure(Map<?, ?> map) {
	}
}
