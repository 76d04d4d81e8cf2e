/*
 * ActivateDialog sends 1 with the result data on success, -100 on cancel.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface my_activateCodeCallback {
	void callback(int code, Map<?, ?> data);
}
