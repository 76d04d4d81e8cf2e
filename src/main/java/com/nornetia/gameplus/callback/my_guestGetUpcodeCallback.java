/*
 * Receives an int code, a message and a string-to-string data map.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface my_guestGetUpcodeCallback {
	void callback(int code, String message, Map<String, String> data);
}
