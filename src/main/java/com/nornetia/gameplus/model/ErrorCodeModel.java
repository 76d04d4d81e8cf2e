/*
 * Serializable value holding one error entry: code string, int type, title, body text and button
 * text, all fixed at construction. Getters exist only for code, type and text.
 */
package com.nornetia.gameplus.model;

import java.io.Serializable;

public class ErrorCodeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private int type;
	private String title;
	private String text;
	private String btntext;

	public ErrorCodeModel(String code, int type, String title, String text, String btntext) {
		this.code = code;
		this.type = type;
		this.title = title;
		this.text = text;
		this.btntext = btntext;
	}

	public String getCode() { return code; }
	public int getType() { return type; }
	public String getText() { return text; }
}
