/*
 * Robolectric tests of SDK helpers, each reached through its own public call. They cover the
 * waiting dialog's animation, back handling, cancel and timeout, and the ticket request sent by
 * broadcast to a companion app and matched to its reply. They also cover DownloadImageFileThread
 * over a local HTTP server with retries, Range resume and failure, and the crash handler that
 * my_initGame installs. tearDown stops any platform server and clears the receiver-export property
 * that one test sets, so neither leaks into later tests.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.exception.GamePlusExceptionHandler;
import com.nornetia.gameplus.network.sdp.DownloadBean;
import com.nornetia.gameplus.network.sdp.DownloadImageFileThread;
import com.nornetia.gameplus.util.CheckNewAPPInstalled;
import com.nornetia.platform.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The jobs of issue 8, each from its own public call, the host's part played here. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
	private Activity act;
	private final AtomicReference<Object[]> result = new AtomicReference<Object[]>();

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.stopPlatform();
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	private int id(String type, String name) {
		return act.getResources().getIdentifier(name, type, act.getPackageName());
	}

	private Object[] awaitResult() {
		TestSupport.waitFor(() -> result.get() != null);
		return result.get();
	}

	@Test
	public void waitingDialogTurnsIgnoresBackCancelsAndTimesOut() throws Exception {
		WaitingDialog.showUI(act, (code, msg, data) -> result.set(new Object[] { code }));
		shadowOf(Looper.getMainLooper()).idle();
		WaitingDialog dialog = (WaitingDialog) ShadowDialog.getLatestDialog();
		View img = dialog.findViewById(id("id", "loadingimg"));
		// Waiting until the image shows ico_loading_3 shows that the loading frames advance over
		// time.
		TestSupport.waitFor(() -> shadowOf(img.getBackground()).getCreatedFromResId() == id("drawable", "ico_loading_3"));

		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back press, down and up, leaves the dialog showing.
		assertTrue(dialog.isShowing());
		dialog.hide();
		dialog.show();

		dialog.findViewById(id("id", "btn_cancel")).performClick();
		// Cancel answers -10869629 at once, read without waiting, and dismisses the dialog.
		assertEquals(-10869629, result.get()[0]);
		assertFalse(dialog.isShowing());

		// The close timer runs getLoadWaitTime() ms; shortened here so that the test need not wait so long.
		Field period = WaitingDialog.class.getDeclaredField("CLOSE_TIMER_PERIOD");
		period.setAccessible(true);
		assertEquals(GamePlus.getLoadWaitTime(), period.getInt(dialog));
		period.setInt(dialog, 200);
		result.set(null);
		dialog.show(); // again after cancel closed it
		// When the period runs out, the dialog answers -10869630 and closes itself.
		assertEquals(-10869630, awaitResult()[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void newAppTicketComesFromInstalledAppElseMinus100() {
		System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 checks a receiver's export flag
		CheckNewAPPInstalled.registerReceiverAndGetTicket(act, (code, msg, ticket, phone) -> result.set(new Object[] { code, msg, ticket, phone }));
		// With the new app not installed, the callback fires with -100 before the call returns.
		assertEquals(-100, result.get()[0]);

		// With the app installed and a running task set, the call sends a request broadcast and
		// waits for a reply.
		PackageInfo app = new PackageInfo();
		app.packageName = Assembly.newAppPackageName;
		app.versionCode = 101;
		shadowOf(act.getPackageManager()).installPackage(app);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(act, Activity.class);
		shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		result.set(null);
		long start = System.currentTimeMillis();
		CheckNewAPPInstalled.registerReceiverAndGetTicket(act, (code, msg, ticket, phone) -> result.set(new Object[] { code }));
		assertEquals(-100, awaitResult()[0]);
		// No reply comes, so -100 arrives only after at least 5000 ms.
		assertTrue(System.currentTimeMillis() - start >= 5000);
		List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		// Keeps the reply action of the timed-out request, so that a late answer to it can be sent
		// below.
		String timedOut = sent.get(sent.size() - 1).getStringExtra("responseReceiverAction");

		result.set(null);
		CheckNewAPPInstalled.registerReceiverAndGetTicket(act, (code, msg, ticket, phone) -> result.set(new Object[] { code, msg, ticket, phone }));
		// The newest broadcast is this call's request; each request names its own
		// responseReceiverAction for the reply.
		Intent request = sent.get(sent.size() - 1);
		assertEquals(Assembly.newAppPackageName + ".RECEIVER.GET_NEWAPP_PHONE_TICKET_REQUEST", request.getAction());
		// the app's late answer to the request that timed out is not taken for this one
		act.sendBroadcast(new Intent(timedOut).putExtra("returnCode", 0).putExtra("ticket", "T0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(result.get());
		act.sendBroadcast(new Intent(request.getStringExtra("responseReceiverAction")).putExtra("returnCode", 0)
				.putExtra("returnMsg", "成功").putExtra("ticket", "T1").putExtra("phoneNum", "13900000009"));
		// returnCode, returnMsg, ticket and phoneNum map in order to code, message, ticket and
		// phone.
		assertArrayEquals(new Object[] { 0, "成功", "T1", "13900000009" }, awaitResult());
	}

	@Test
	public void downloadSavesWholeFileResumesWithRangeAndStopsOn404() throws Exception {
		byte[] content = new byte[3000];
		new Random(1).nextBytes(content);
		List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the path and Range of each request. It drops the first DROPPED requests to
		// /flaky.bin and answers 404 with no body for any path other than f.bin or flaky.bin.
		// Otherwise it sends the whole content with 200 when there is no Range, and the tail from
		// the start offset with 206 when there is.
		http.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			requests.add(ex.getRequestURI().getPath() + " " + range);
			if (ex.getRequestURI().getPath().equals("/flaky.bin") && requests.size() <= DROPPED) {
				ex.close(); // the connection ends without an answer
			} else if (!ex.getRequestURI().getPath().matches("/(f|flaky)\\.bin")) {
				ex.sendResponseHeaders(404, -1);
			} else if (range == null) {
				ex.sendResponseHeaders(200, content.length);
				ex.getResponseBody().write(content);
			} else {
				// Skips the six characters of bytes= and reads up to the dash, so bytes=1000-2999
				// gives 1000; the end is ignored and the rest of the content is sent.
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				ex.sendResponseHeaders(206, content.length - from);
				ex.getResponseBody().write(content, from, content.length - from);
			}
			ex.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		File dir = Files.createTempDirectory("dl").toFile();
		try {
			DownloadBean bean = new DownloadBean();
			bean.url = base + "/f.bin";
			bean.savePath = new File(dir, "a/f.bin").getPath();
			// The a directory does not exist yet, so success shows that the download creates the
			// parent folders.
			assertEquals(Boolean.TRUE, download(bean));
			assertArrayEquals(content, Files.readAllBytes(new File(bean.savePath).toPath()));

			bean = new DownloadBean();
			bean.url = base + "/flaky.bin";
			bean.savePath = new File(dir, "flaky.bin").getPath();
			bean.size = content.length;
			requests.clear();
			assertEquals(Boolean.TRUE, download(bean));
			// The four dropped requests and the one that succeeds make DROPPED + 1 in all.
			assertEquals(DROPPED + 1, requests.size());
			assertArrayEquals(content, Files.readAllBytes(new File(bean.savePath).toPath()));

			bean = new DownloadBean();
			bean.url = base + "/f.bin";
			bean.savePath = new File(dir, "b.bin").getPath();
			try (FileOutputStream half = new FileOutputStream(bean.savePath)) {
				half.write(content, 0, 1000);
			}
			// With the first 1000 bytes already on disk and loadedSize 1000, the request asks for
			// bytes=1000-2999 and only the remaining 2000 bytes are added.
			bean.loadedSize = 1000;
			requests.clear();
			assertEquals(Boolean.TRUE, download(bean));
			assertTrue(requests.contains("/f.bin bytes=1000-2999"));
			assertArrayEquals(content, Files.readAllBytes(new File(bean.savePath).toPath()));

			bean = new DownloadBean();
			bean.url = base + "/missing.bin";
			bean.savePath = new File(dir, "c.bin").getPath();
			requests.clear();
			assertEquals(Boolean.FALSE, download(bean));
			// A 404 is tried exactly twice, both times without Range, and then reported as
			// failure.
			assertEquals(Arrays.asList("/missing.bin null", "/missing.bin null"), requests);

			// Closing the socket frees its port, so nothing listens there and the download fails.
			ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			closed.close();
			bean = new DownloadBean();
			bean.url = "http://127.0.0.1:" + closed.getLocalPort() + "/f.bin";
			bean.savePath = new File(dir, "d.bin").getPath();
			assertEquals(Boolean.FALSE, download(bean));
		} finally {
			http.stop(0);
		}
	}

	/** Requests to /flaky.bin that the server drops: one connect attempt of the download with the HTTP client's own retries. */
	private static final int DROPPED = 4;

	/** Runs the download on a worker thread (10 s at most); TRUE or FALSE as it reported, null when it reported nothing. */
	private Boolean download(DownloadBean bean) throws InterruptedException {
		AtomicReference<Boolean> ok = new AtomicReference<Boolean>();
		// Overriding the two outcome hooks records which outcome the download reported.
		Thread t = new Thread(new DownloadImageFileThread(bean, act) {
			public void downloadSuccess() {
				ok.set(true);
			}

			public void downloadFailure() {
				ok.set(false);
			}
		});
		// Daemon, so a hung download cannot keep the JVM alive; the join gives it 10 s, and the
		// assertion fails if it is still running.
		t.setDaemon(true);
		t.start();
		t.join(10000);
		assertFalse("download still running", t.isAlive());
		// Drains the main looper, in case the download posted work there, before the result is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ok.get();
	}

	@Test
	public void crashHandlerLogsAndHandsOn() throws Exception {
		// A platform server runs because sendReportWhenCrash is switched on below.
		TestSupport.startPlatform();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		// Installed before my_initGame, so the GamePlusExceptionHandler it sets up has this
		// recorder to hand the exception on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
		Assembly.sendReportWhenCrash = true;
		GamePlus.setLogEnabled(true);
		try {
			GamePlus.my_initGame(act, "1008");
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GamePlusExceptionHandler);
			RuntimeException boom = new RuntimeException("boom");
			Thread t = new Thread(() -> {
				throw boom;
			});
			t.start();
			t.join();
			assertSame(boom, handedOn.get());
			// With logging enabled, the handler logs the exception text under the tag
			// GamePlusExceptionHandler.
			assertTrue(ShadowLog.getLogsForTag("GamePlusExceptionHandler").get(0).msg.contains("boom"));
		} finally {
			// These settings are process-wide, so they are restored even if the test fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
			Assembly.sendReportWhenCrash = false;
			GamePlus.setLogEnabled(false);
		}
	}
}
