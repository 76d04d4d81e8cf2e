/*
 * Starts the game activity under Robolectric with a chosen active network type, then checks its
 * start-up flow against a local PlatformServer. With no newer version the login dialog opens
 * directly. With an upgrade set on the server, an AlertDialog whose title depends on the network
 * type asks first, and confirming it downloads the package, checks its MD5, offers a retry on
 * mismatch and finally launches an install intent. The last tests drive WebViewHandler's static
 * calls and the push broadcast that toasts a message for this app only. waitDialog polls
 * Robolectric's shown dialogs, because dialogs appear only after the server answers.
 */
package org.cocos2dx.games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvatro.jf.sdk.push.model.MessageModel;
import com.belvatro.woool.guaji.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.viewhodler.GLoginDialog;
import com.nornetia.platform.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The bytes the server serves as the new package; the install check compares the file's MD5
	 * with md5("new game").
	 */
	static final byte[] APK = "new game".getBytes();

	@Before
	public void setUp() throws Exception {
		GamePlus.resetSecureKey(); // the stand-in starts afresh for each test
		TestSupport.startPlatform();
		// External storage is reported as mounted for every start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		TestSupport.stopPlatform();
	}

	/**
	 * The active network is set before the activity is built, because the start-up flow reads it:
	 * job2 expects one dialog title on WIFI and another on MOBILE.
	 */
	static game start(int netType) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, netType, 0, true, NetworkInfo.State.CONNECTED));
		return Robolectric.buildActivity(game.class).setup().get();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for a showing dialog with this title (any dialog if null) of the given kind. */
	static <T extends Dialog> T waitDialog(Class<T> kind, String title) {
		// Holds the match, because the polling lambda cannot assign to a local variable.
		Dialog[] found = new Dialog[1];
		TestSupport.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The title is compared through String.valueOf, so a dialog without a title never
				// equals a given title.
				if (kind.isInstance(d) && d.isShowing() && (title == null || title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		return kind.cast(found[0]);
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
	}

	@Test
	public void job1_noNewerVersion_opensLogin() {
		start(ConnectivityManager.TYPE_WIFI);
		waitDialog(GLoginDialog.class, null);
		// No AlertDialog at all may have been shown when there is no upgrade.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof AlertDialog);
		}
	}

	@Test
	public void job1_oneStepLogin_smsGoesToThePlatformSmsCentre() {
		game act = start(ConnectivityManager.TYPE_WIFI);
		GLoginDialog login = waitDialog(GLoginDialog.class, null);
		TestSupport.waitFor(() -> GamePlus.getSmsCenter() != null); // the start's app configuration has come
		login.findViewById(R.id.gl_btn_onestep_register).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestSupport.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		// The one-step SMS goes to the centre number from the start-up app configuration.
		assertEquals("10690000", sms.getLastSentTextMessageParams().getDestinationAddress());
		TestSupport.server.receiveSms(sms.getLastSentTextMessageParams().getText());
		act.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		TestSupport.waitFor(() -> GamePlus.isLogin(act));
	}

	@Test
	public void job2_cancelOnWifiOrMobile_logsIn() {
		// The second argument is false here; job2_platformDown passes true, and its upgrade dialog
		// hides the cancel button.
		TestSupport.server.setGameUpgrade("2.0", false, APK);
		int[] nets = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		int[] titles = { R.string.prompt_title_upgrade, R.string.prompt_title_network };
		for (int i = 0; i < 2; i++) {
			// Cleared each round so waitDialog cannot find the previous round's dialogs.
			ShadowDialog.reset();
			start(nets[i]);
			// Cancelling either prompt must still lead on to the login dialog.
			click(waitDialog(AlertDialog.class, str(titles[i])), DialogInterface.BUTTON_NEGATIVE);
			waitDialog(GLoginDialog.class, null);
		}
	}

	@Test
	public void job2_confirm_downloadsChecksMd5RetriesAndInstalls() {
		TestSupport.server.setGameUpgrade("2.0", false, APK);
		game act = start(ConnectivityManager.TYPE_WIFI);
		AlertDialog up = waitDialog(AlertDialog.class, str(R.string.prompt_title_upgrade));
		// The served bytes change after the upgrade answer, so the download's MD5 no longer
		// matches the one that answer gave.
		TestSupport.server.setGameUpgrade("2.0", false, "broken".getBytes()); // the download differs from the answer's MD5
		click(up, DialogInterface.BUTTON_POSITIVE);
		AlertDialog bad = waitDialog(AlertDialog.class, str(R.string.prompt_title_verificationerror));
		// The download finished at 100 percent, and a separate MD5-check dialog was shown before
		// the mismatch was reported.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog && str(R.string.prompt_title_downloading).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				.findFirst().get();
		assertEquals(100, progress.getProgress());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& str(R.string.prompt_title_checkingMD5).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
		// No install is started for a package that failed the check.
		assertNull(shadowOf(act).getNextStartedActivity());
		// The correct bytes are restored before the retry, so the second download passes.
		TestSupport.server.setGameUpgrade("2.0", false, APK);
		click(bad, DialogInterface.BUTTON_POSITIVE);
		Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent the condition found.
		TestSupport.waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		// The file passed to the installer has the MD5 of the correct package.
		assertEquals(MD5Util.md5("new game"), MD5Util.getFileMD5(new File(next[0].getData().getPath())));
	}

	@Test
	public void job2_platformDown_retryAsksAgain_mustOffersOnlyConfirm() throws Exception {
		// With the server down, the version check fails and shows the verification-error dialog.
		TestSupport.server.stop();
		start(ConnectivityManager.TYPE_WIFI);
		AlertDialog err = waitDialog(AlertDialog.class, str(R.string.prompt_title_verificationerror));
		// startPlatform moves the proxy to the new server's port, so the retry reaches it; true
		// makes the upgrade compulsory.
		TestSupport.startPlatform().setGameUpgrade("2.0", true, APK);
		click(err, DialogInterface.BUTTON_POSITIVE);
		AlertDialog up = waitDialog(AlertDialog.class, str(R.string.prompt_title_upgrade));
		// A compulsory upgrade offers only the confirm button.
		assertEquals(View.GONE, up.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void job3_webView_showCallJsHide() {
		game act = start(ConnectivityManager.TYPE_WIFI);
		WebViewHandler.ShowWebView("http://api.platform.example/page.html");
		ViewGroup content = act.findViewById(android.R.id.content);
		// ShowWebView adds the WebView as the last child of the activity's content view.
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("http://api.platform.example/page.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The client returns false, so navigation stays inside the same WebView.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.platform.example/next"));
		WebViewHandler.CallJs("javascript:hello()");
		// CallJs loads the javascript: URL in the same WebView.
		assertEquals("javascript:hello()", shadowOf(web).getLastLoadedUrl());
		WebViewHandler.HideWebView();
		// HideWebView detaches the view from its parent.
		assertNull(web.getParent());
	}

	@Test
	public void job4_push_toastsOnlyForThisApp() {
		game act = start(ConnectivityManager.TYPE_WIFI);
		waitDialog(GLoginDialog.class, null);
		// Cleared so that toasts from start-up cannot satisfy the checks below.
		ShadowToast.reset();
		MessageModel m = new MessageModel("活动", "今晚八点开服");
		Intent push = new Intent("com.belvatro.jf.sdk.push.intent.action.RTF").putExtra("PUSH_MESSAGE", m);
		// The same intent is reused and its target package extra is overwritten; a message for
		// another package must produce no toast.
		act.sendBroadcast(push.putExtra("PUSH_TARGET_PACKAGE", "other.app"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		act.sendBroadcast(push.putExtra("PUSH_TARGET_PACKAGE", act.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		// The toast text is the message's serializ() output, shown with LENGTH_LONG.
		assertEquals(m.serializ(), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
