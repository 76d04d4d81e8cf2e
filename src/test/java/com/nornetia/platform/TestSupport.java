package com.nornetia.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Starts the platform stand-in for a test and points the JVM's HTTP proxy at it.
 */
public class TestSupport {
	public static PlatformServer server;

	public static PlatformServer startPlatform() throws Exception {
		return startPlatform(new PlatformServer());
	}

	/** Starts the given server (e.g. a subclass that overrides isPaid). */
	public static PlatformServer startPlatform(PlatformServer s) throws Exception {
		int port = s.start();
		server = s;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return s;
	}

	public static void stopPlatform() {
		if (server != null) {
			server.stop();
			server = null;
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Idles the main looper and sleeps until cond holds; fails after about 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
