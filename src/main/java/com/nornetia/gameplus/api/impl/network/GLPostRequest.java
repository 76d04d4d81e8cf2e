/*
 * Turns a GLRequest into a POST: a null body becomes an empty body, never a GET.
 */
package com.nornetia.gameplus.api.impl.network;

/**
 * 平台请求（POST，postStr 为请求体）
 */
public class GLPostRequest extends GLRequest {
	public GLPostRequest(String url, String postStr, String sign) {
		super(url, postStr == null ? "" : postStr, sign);
	}
}
