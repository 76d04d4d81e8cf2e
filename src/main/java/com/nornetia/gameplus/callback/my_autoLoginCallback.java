/*
 * Receives the whole result as one untyped map, with no separate code.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface my_autoLoginCallback {
	void callback(Map<?, ?> data);
}
