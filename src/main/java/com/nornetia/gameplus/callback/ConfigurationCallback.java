/*
 * Receives a code, message and data string; UpgradeUtility treats a nonzero code as an error.
 */
package com.nornetia.gameplus.callback;

public interface ConfigurationCallback {
	void callback(int code, String msg, String data);
}
