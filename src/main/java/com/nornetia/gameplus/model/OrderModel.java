/*
 * Serializable order whose ten fields start empty and are set one at a time. fields gathers them
 * into a TreeMap, so both output strings list every key alphabetically. getString joins the raw
 * values for signing; getEncodeString joins the same pairs with values passed through
 * EncoderUtil.encode. PayActivity uses both.
 */
package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.EncoderUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 下单数据
 */
public class OrderModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appid = "";
	private String areaid = "";
	private String channel = "";
	private String extend = "";
	private String orderid = "";
	private String productid = "";
	private String deviceid = "";
	private String simid = "";
	private String mac = "";
	private String token = "";

	public void setAppid(String appid) { this.appid = appid; }
	public void setAreaid(String areaid) { this.areaid = areaid; }
	public void setChannel(String channel) { this.channel = channel; }
	public void setExtend(String extend) { this.extend = extend; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
	public void setProductid(String productid) { this.productid = productid; }
	public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
	public void setSimid(String simid) { this.simid = simid; }
	public void setMac(String mac) { this.mac = mac; }
	public void setToken(String token) { this.token = token; }
	public String getAreaid() { return areaid; }
	public String getOrderid() { return orderid; }
	public String getProductid() { return productid; }

	private Map<String, String> fields() {
		// TreeMap orders keys as appid, areaid, channel, deviceid, extend, mac, orderid,
		// productid, simid, token, regardless of insertion order.
		Map<String, String> m = new TreeMap<String, String>();
		m.put("appid", appid);
		m.put("areaid", areaid);
		m.put("channel", channel);
		m.put("extend", extend);
		m.put("orderid", orderid);
		m.put("productid", productid);
		m.put("deviceid", deviceid);
		m.put("simid", simid);
		m.put("mac", mac);
		m.put("token", token);
		return m;
	}

	private String join(boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields().entrySet()) {
			// A null value becomes empty, giving "key=" instead of "key=null".
			String v = e.getValue() == null ? "" : e.getValue();
			// '&' goes only between pairs, and all ten keys always appear: with only appid "1"
			// set, the output is
			// "appid=1&areaid=&channel=&deviceid=&extend=&mac=&orderid=&productid=&simid=&token=".
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded; keys are written as they are.
			sb.append(e.getKey()).append('=').append(encode ? EncoderUtil.encode(v) : v);
		}
		return sb.toString();
	}

	/** 待签名串：按键名排序的 key=value&... */
	public String getString() {
		return join(false);
	}

	/** 同 getString，值经 URL 编码 */
	public String getEncodeString() {
		return join(true);
	}
}
