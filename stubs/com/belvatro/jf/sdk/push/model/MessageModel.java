// Stands in for the push SDK's MessageModel (outside code): a pushed message and its JSON form.
package com.belvatro.jf.sdk.push.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageModel implements Serializable {
	private String title;
	private String content;

	public MessageModel(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String serializ() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("title", title);
		m.put("content", content);
		return new JSONObject(m).toString();
	}
}
