/*
 * Serializable login result whose string fields start as empty strings, so a fresh instance
 * returns "" rather than null from every getter. Setters cover the identity fields; result and
 * message can only be read. isGuest derives the account kind from guestid and userid.
 */
package com.nornetia.gameplus.model;

import com.nornetia.gameplus.util.StringUtils;

import java.io.Serializable;

/**
 * 登录信息，JsonUtils.bindData 按字段名填入
 */
public class LoginInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid = "";
	private String guestid = "";
	private String autokey = "";
	private String ticket = "";
	private String phone = "";
	private String subName = "";
	private String result = "";
	private String message = "";

	/**
	 * A guest has a guestid but no userid. Example: guestid "g1" with userid "" gives true; once
	 * userid is set, the result is false even if guestid remains.
	 */
	public boolean isGuest() {
		return !StringUtils.isEmpty(guestid) && StringUtils.isEmpty(userid);
	}

	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getGuestid() { return guestid; }
	public void setGuestid(String guestid) { this.guestid = guestid; }
	public String getAutokey() { return autokey; }
	public void setAutokey(String autokey) { this.autokey = autokey; }
	public String getTicket() { return ticket; }
	public void setTicket(String ticket) { this.ticket = ticket; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getSubName() { return subName; }
	public void setSubName(String subName) { this.subName = subName; }
	public String getResult() { return result; }
	public String getMessage() { return message; }
}
