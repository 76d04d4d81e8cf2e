/*
 * Runs requests on one shared, cached thread pool. The threads are daemons named GLRequest, so
 * pending network work does not keep the JVM alive.
 */
package com.nornetia.gameplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GLRequestExecutor {
	/**
	 * A cached pool starts threads on demand and reuses idle ones, with no limit on the count.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GLRequest");
			t.setDaemon(true);
			return t;
		}
	});

	public static void doAsync(Runnable runnable) {
		pool.execute(runnable);
	}
}
