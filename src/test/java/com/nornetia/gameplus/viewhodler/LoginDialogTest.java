/*
 * Drives GamePlus's login, registration, upgrade and reset views end to end under Robolectric,
 * against a local PlatformServer that TestSupport reaches through the JVM HTTP proxy. Each test
 * opens a view through a GamePlus entry point and works the newest shown dialog through small
 * type, click and press helpers. It then checks toasts, what the shared LoginCallback recorded,
 * and what the server reports, such as the SMS codes it sent and the tickets it issued. setUp
 * clears the static state that would otherwise carry one test's session or input into the next
 * before my_initGame runs. Results arrive asynchronously, so checks go through
 * TestSupport.waitFor, which idles the main looper between polls.
 */
package com.nornetia.gameplus.viewhodler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.woool.guaji.R;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.Util;
import com.nornetia.platform.PlatformServer;
import com.nornetia.platform.TestSupport;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of issues 5 and 6, each as a user would run them against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	private Activity act;
	private PlatformServer server;
	/**
	 * Filled only by cb; a null code means no login callback has come yet, so tests set it back to
	 * null before waiting for a second callback.
	 */
	private Integer code;
	private String msg;
	private Map<String, String> data;
	private final LoginCallback cb = (c, m, d) -> { code = c; msg = m; data = d; };

	@Before
	public void setUp() throws Exception {
		// Started before my_initGame so that the proxy properties are already set when
		// initialisation runs.
		server = TestSupport.startPlatform();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// These statics outlive a test; resetting them keeps a key, country code or phone number
		// from an earlier test from changing which page opens or what it shows.
		GamePlus.resetSecureKey();
		CountryCodeView.countryCode = null;
		LoginInputPasswordView.phoneNum = "";
		// job6 sets this to 0 before opening its view.
		Assembly.smsLogin_enable = 1;
		GamePlus.my_initGame(act, "1000");
	}

	@After
	public void tearDown() {
		TestSupport.stopPlatform();
	}

	/**
	 * Every helper below acts on the most recently shown dialog, so after a flow opens a new
	 * dialog the helpers follow it without being told.
	 */
	private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }
	private static View v(int id) { return dialog().findViewById(id); }
	private static void type(int id, String s) { ((EditText) v(id)).setText(s); }
	private static String text(int id) { return ((TextView) v(id)).getText().toString(); }
	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * Idling after the click runs the tasks the click posted, so a synchronous toast or page
	 * switch can be asserted right after.
	 */
	private static void click(int id) { v(id).performClick(); idle(); }
	/**
	 * Polls because this toast only appears once the server has answered.
	 */
	private static void waitToast(String t) { TestSupport.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast())); }
	private static AlertDialog box() { return ShadowAlertDialog.getLatestAlertDialog(); }
	private static void press(int which) { box().getButton(which).performClick(); idle(); }

	/** An account on the stand-in, made through GamePlus's own calls. */
	private void register(String phone, String pw) {
		// A one-element array lets the lambda store the answer, since a lambda may only capture
		// effectively final locals.
		Map<?, ?>[] r = {null};
		GamePlus.my_requestRegisterSmsCode(act, m -> r[0] = m, "+86-" + phone);
		TestSupport.waitFor(() -> r[0] != null);
		// Cleared so that the second wait cannot succeed on the SMS-code answer.
		r[0] = null;
		// The code is looked up by the bare phone number, without the "+86-" prefix that GamePlus
		// is given.
		GamePlus.my_register(act, m -> r[0] = m, "+86-" + phone, server.lastSmsCode(phone), pw);
		TestSupport.waitFor(() -> r[0] != null);
		assertEquals("0", r[0].get("code"));
	}

	private String login(String phone, String pw) {
		Map<?, ?>[] r = {null};
		GamePlus.my_login(act, m -> r[0] = m, "+86-" + phone, pw);
		TestSupport.waitFor(() -> r[0] != null);
		// Returns the platform's code string: issue6_job4 expects "11" for a replaced password and
		// "0" for the current one.
		return (String) r[0].get("code");
	}

	private void guestLogin() throws Exception {
		Map<?, ?>[] r = {null};
		GamePlus.my_guestLogin(act, m -> r[0] = m);
		TestSupport.waitFor(() -> r[0] != null);
		// Decrypts the "data" field with Config.RANDOM_KEY, binds it to a LoginInfoModel and
		// stores it, so later GamePlus calls see a guest session.
		GamePlus.setLoginInfo(act, JsonUtils.bindData(DESUtil.des3decrypt((String) r[0].get("data"), Config.RANDOM_KEY), LoginInfoModel.class));
	}

	private void passwordLogin(String phone, String pw) {
		type(R.id.gl_edit_login_phone, phone);
		type(R.id.gl_edit_login_pw, pw);
		click(R.id.gl_btn_login_submit);
	}

	/** Phone, SMS code from the stand-in, password (if shown), submit. */
	private void phonePage(String phone, String pw) {
		type(R.id.gl_edit_phone, phone);
		click(R.id.gl_btn_get_code);
		// Waits until the server has recorded a code for this phone, because the button's request
		// completes asynchronously.
		TestSupport.waitFor(() -> server.lastSmsCode(phone) != null);
		type(R.id.gl_edit_code, server.lastSmsCode(phone));
		type(R.id.gl_edit_pw, pw);
		click(R.id.gl_btn_phone_submit);
	}

	private void assertLoggedIn() {
		TestSupport.waitFor(() -> code != null);
		assertEquals(0, (int) code);
		// The callback's userid must match the stored session, and its ticket must be the one the
		// server currently holds for that user.
		String userid = GamePlus.getLoginInfo(act).getUserid();
		assertFalse(userid.isEmpty());
		assertEquals(userid, data.get("userid"));
		assertEquals(server.ticketOf(userid), data.get("ticket"));
	}

	private static int orientation(Dialog d) {
		// Reads the orientation of the LinearLayout at the root of the dialog's content:
		// my_loginView(act, cb, false, true) gives VERTICAL in job1, and the two-argument form
		// gives HORIZONTAL in job2.
		return ((LinearLayout) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getOrientation();
	}

	@Test
	public void job1_savedLoginNeedsNoDialog_elsePasswordViewOpens() {
		register("13800000001", "pw1");
		GamePlus.my_loginView(act, cb, false, true);
		Dialog d = dialog();
		assertTrue(d instanceof GLoginDialog);
		assertEquals(LinearLayout.VERTICAL, orientation(d));
		passwordLogin("13800000001", "pw1");
		assertLoggedIn();
		// Reset so assertLoggedIn waits for the second callback, not the first.
		code = null;
		GamePlus.resetSecureKey();
		GamePlus.my_loginView(act, cb);
		assertLoggedIn();
		// The latest dialog is still the first one, which shows that the second login opened no
		// new dialog.
		assertSame(d, dialog());
	}

	@Test
	public void job2_passwordLogin() {
		register("13800000002", "secret");
		GamePlus.my_loginView(act, cb);
		assertEquals(LinearLayout.HORIZONTAL, orientation(dialog()));
		// Ten digits fail the phone check at once; this and the empty-password toast need no
		// waiting because they appear without a server call.
		passwordLogin("1380000000", "secret");
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		passwordLogin("13800000002", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		passwordLogin("13800000002", "wrong");
		waitToast("密码错误");
		// A wrong password only toasts, and no callback is made.
		assertNull(code);
		passwordLogin("13800000002", "secret");
		assertLoggedIn();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void job3_countryCode() {
		GamePlus.my_loginView(act, cb);
		click(R.id.gl_login_phone_countrycode);
		ListView list = (ListView) v(R.id.gl_list_countrycode);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		int i = 0;
		// Scans the adapter for the first entry containing "+852"; the loop would run past the end
		// if no entry matched.
		while (!list.getAdapter().getItem(i).toString().contains("+852")) {
			i++;
		}
		list.performItemClick(null, i, i);
		assertEquals("+852", text(R.id.gl_login_phone_countrycode));
	}

	@Test
	public void job4_registerAndLostPassword() {
		GamePlus.my_loginView(act, cb);
		type(R.id.gl_edit_login_phone, "13800000004");
		// The register button switches the same dialog to the phone page, whose title is checked
		// next.
		click(R.id.gl_btn_login_next_register);
		assertEquals("注册", text(R.id.gl_text_phone_title));
		phonePage("13800000004", "pw4");
		assertLoggedIn();

		register("13800000044", "old");
		code = null;
		// Clearing the stored session makes my_loginView show the dialog instead of logging in
		// silently, as it did in job1.
		GamePlus.setLoginInfo(act, null);
		GamePlus.my_loginView(act, cb);
		click(R.id.gl_btn_login_lost_pw);
		phonePage("13800000044", "new");
		waitToast("密码重置成功");
		// After the reset the login page comes back with the phone number filled in.
		assertEquals("13800000044", text(R.id.gl_edit_login_phone));
		type(R.id.gl_edit_login_pw, "new");
		click(R.id.gl_btn_login_submit);
		assertLoggedIn();
	}

	@Test
	public void job5_oneStepLogin() {
		Integer[] cfg = {null};
		// The configuration is loaded first, as GameTest also waits for GamePlus.getSmsCenter; the
		// one-step SMS is then expected at 10690000.
		GamePlus.my_getAppConfiguration(act, "", (c, m, d) -> cfg[0] = c);
		TestSupport.waitFor(() -> cfg[0] != null);
		GamePlus.my_loginView(act, cb);
		click(R.id.gl_btn_onestep_register);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		TestSupport.waitFor(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("10690000", sms.getLastSentTextMessageParams().getDestinationAddress());
		// Hands the sent text to the server so it can create the account that the SDK then logs
		// into.
		server.receiveSms(sms.getLastSentTextMessageParams().getText());
		// The broadcast with RESULT_OK reports the SMS as sent, which lets the SDK go on to its
		// login request.
		act.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		assertLoggedIn();
	}

	@Test
	public void job6_agreement() throws Exception {
		Assembly.smsLogin_enable = 0;
		GamePlus.my_loginView(act, cb);
		Dialog login = dialog();
		assertEquals(View.VISIBLE, v(R.id.agreementrelativeLayout).getVisibility());
		click(R.id.gl_text_agreement);
		WebView web = (WebView) v(R.id.gl_web_agreement);
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		// Reads the whole asset in one token ("\\A" as delimiter) to check it is the page the
		// WebView was pointed at.
		assertTrue(new Scanner(act.getAssets().open("agreement.html"), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
		click(R.id.gl_button_close);
		// Only the agreement dialog closes; the login dialog behind it stays open.
		assertFalse(dialog().isShowing());
		assertTrue(login.isShowing());
	}

	@Test
	public void job7_closeCancelsLogin() {
		GamePlus.my_loginView(act, cb);
		click(R.id.gl_btn_close);
		assertFalse(dialog().isShowing());
		// Closing reports -100 to the callback.
		assertEquals(-100, (int) code);
	}

	@Test
	public void job8_activation() {
		register("13800000008", "pw8");
		server.requireActivation("13800000008");
		GamePlus.my_loginView(act, cb);
		passwordLogin("13800000008", "pw8");
		// After the password is accepted, the dialog shows the activation page instead of
		// finishing; the code sent for activation is then read from the server.
		TestSupport.waitFor(() -> v(R.id.gl_edit_activate_code) != null);
		assertNull(code);
		type(R.id.gl_edit_activate_code, server.lastSmsCode("13800000008"));
		click(R.id.gl_btn_activate_submit);
		assertLoggedIn();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void job9_quickLoginFile() throws Exception {
		File f = new File(Config.FILE_SDCARD + "/com.quararex.ghome/quicklogin");
		// A file holding only appId is not used, and the normal login dialog opens.
		Util.saveFileFromBytes("{\"appId\":\"1000\"}", f.getPath()); // lacks the other fields
		GamePlus.my_loginView(act, cb);
		assertTrue(dialog() instanceof GLoginDialog && dialog().isShowing());
		dialog().dismiss();
		// A complete file holds two tickets, and the time it was created is set to now.
		Util.saveFileFromBytes("{\"appId\":\"1000\",\"userId\":\"u9\",\"gameName\":\"龙城霸业\",\"createTime\":\""
				+ Util.sdf.format(new Date()) + "\",\"ticket\":[\"t1\",\"t2\"]}", f.getPath());
		try {
			String shown = "正通过游麦麦验货模式登录商品名称：\n龙城霸业";
			GamePlus.my_loginView(act, cb);
			assertEquals(shown, shadowOf(box()).getMessage().toString());
			// Confirming logs in with the first ticket and rewrites the file with the remaining
			// tickets, keeping gameName.
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals(0, (int) code);
			assertEquals("u9", data.get("userid"));
			assertEquals("t1", data.get("ticket"));
			String rest = new Scanner(f, "UTF-8").useDelimiter("\\A").next();
			assertEquals("[\"t2\"]", new JSONObject(rest).getJSONArray("ticket").toString());
			assertEquals("龙城霸业", new JSONObject(rest).getString("gameName"));
			// With one ticket left the box appears again; declining falls back to the login
			// dialog.
			GamePlus.my_loginView(act, cb);
			assertEquals(shown, shadowOf(box()).getMessage().toString());
			press(AlertDialog.BUTTON_NEGATIVE);
			assertTrue(dialog() instanceof GLoginDialog && dialog().isShowing());
		} finally {
			// Deleted even on failure so that later tests do not find the quick-login file.
			f.delete();
		}
	}

	@Test
	public void issue6_job1_guestUpgrade() throws Exception {
		guestLogin();
		assertTrue(GamePlus.getLoginInfo(act).isGuest());
		GamePlus.my_guestUpgradeView(act, cb, false, false);
		// The guest upgrade uses the phone page titled for binding; phonePage is called with an
		// empty password here.
		assertEquals("绑定手机", text(R.id.gl_text_phone_title));
		phonePage("13800000061", "");
		assertLoggedIn();
		assertFalse(GamePlus.getLoginInfo(act).isGuest());
		code = null;
		GamePlus.my_guestUpgradeView(act, cb, false, false);
		// A second upgrade once the account is no longer a guest fails with -100 and this message,
		// and no dialog opens.
		assertEquals(-100, (int) code);
		assertEquals("当前不是游客登录，无法完成升级", msg);
	}

	@Test
	public void issue6_job2_upgradeChoose() throws Exception {
		GamePlus.my_upgradeChooseView(act, cb, false, false);
		// With no session the view only toasts.
		assertEquals("请先登录游客账号", ShadowToast.getTextOfLatestToast());
		guestLogin();
		GamePlus.my_upgradeChooseView(act, cb, false, false);
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button reports code 1; the positive one, below, goes on to the phone page.
		assertEquals(1, (int) code);
		code = null;
		GamePlus.my_upgradeChooseView(act, cb, false, false);
		press(AlertDialog.BUTTON_POSITIVE);
		phonePage("13800000062", "");
		assertLoggedIn();
		GamePlus.my_upgradeChooseView(act, cb, false, false);
		// Once the guest has been upgraded, the view only toasts.
		assertEquals("已登录账号不需要升级", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void issue6_job3_upgradeBeforePay() throws Exception {
		guestLogin();
		Integer[] pay = {null};
		GamePlus.my_payInGame(act, "o1", "1", "p1", "", (c, m, d) -> pay[0] = c);
		// The pay call answers synchronously, since pay[0] is read without waiting, and it also
		// leaves a box offering to bind.
		assertEquals(-10869625, (int) pay[0]);
		assertEquals("游客登录", shadowOf(box()).getTitle().toString());
		assertEquals("返回游戏", box().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("立即绑定", box().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		// The bind button opens the phone page inside a GLoginDialog.
		assertTrue(dialog() instanceof GLoginDialog);
		assertEquals("绑定手机", text(R.id.gl_text_phone_title));
	}

	@Test
	public void issue6_job4_resetPassword() {
		register("13800000064", "old");
		GamePlus.my_resetPwView(act, cb, false, false);
		type(R.id.gl_edit_phone, "13800000064");
		click(R.id.gl_btn_get_code);
		TestSupport.waitFor(() -> server.lastSmsCode("13800000064") != null);
		// A code other than the one the server sent is rejected with a toast, and the dialog stays
		// open for a second try.
		type(R.id.gl_edit_code, "000000");
		type(R.id.gl_edit_pw, "new");
		click(R.id.gl_btn_phone_submit);
		waitToast("验证码错误");
		type(R.id.gl_edit_code, server.lastSmsCode("13800000064"));
		click(R.id.gl_btn_phone_submit);
		TestSupport.waitFor(() -> code != null);
		assertEquals(0, (int) code);
		assertFalse(dialog().isShowing());
		// After the reset only the new password works, which is checked through my_login rather
		// than the dialog.
		assertEquals("11", login("13800000064", "old"));
		assertEquals("0", login("13800000064", "new"));
	}
}
