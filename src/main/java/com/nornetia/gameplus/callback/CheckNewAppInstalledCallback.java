/*
 * Receives a return code and message plus a ticket and a phone number.
 */
package com.nornetia.gameplus.callback;

public interface CheckNewAppInstalledCallback {
	void callback(int returnCode, String returnMsg, String ticket, String phoneNum);
}
