/*
 * Uncaught-exception handler that logs the crash and its stack trace when debug logging is on. It
 * then passes the exception to the default handler that existed when this object was created.
 */
package com.nornetia.gameplus.exception;

import android.content.Context;
import android.util.Log;

import com.nornetia.gameplus.log.LogDebugger;

/**
 * 记录未捕获的异常，再交给安装前已有的处理者。
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * The previous handler is captured at construction; if none was set, handling ends after the
	 * log line.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	public GamePlusExceptionHandler(Context context) {
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		LogDebugger.error("GamePlusExceptionHandler", "程序崩溃 thread=" + thread.getName() + "\n" + Log.getStackTraceString(ex));
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
