// Stands in for the push SDK's Config (outside code): only the member RtfReceiver calls.
package com.belvatro.jf.sdk.push.config;

import android.content.Context;

public class Config {
	public static boolean isSamePackageName(Context context, String packageName) {
		return context.getPackageName().equals(packageName);
	}
}
