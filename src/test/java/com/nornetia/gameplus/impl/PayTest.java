/*
 * Robolectric tests of in-game payment and activation, run as a game would run them against a
 * local PlatformServer. Each test resets the secure key and starts game 1007. Helpers register a
 * phone user and mark them logged in, call my_payInGame with fixed order values, build the
 * PayActivity it asked to start from the recorded intent, and click its views by resource name.
 * The callback's code, message and data land in result, which pay clears first so that awaitResult
 * waits for the new answer.
 */
package com.nornetia.gameplus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.platform.PlatformServer;
import com.nornetia.platform.TestSupport;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of issue 7, run as a game would against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private Activity act;
	private PlatformServer server;
	private final AtomicReference<Object[]> result = new AtomicReference<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startPlatform();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.resetSecureKey();
		GamePlus.my_initGame(act, "1007");
	}

	@After
	public void tearDown() {
		// aliFastPay is global state, so it is turned off again; otherwise a later test would open
		// the fast-pay dialog.
		GamePlus.setaliFastPay(false);
		TestSupport.stopPlatform();
	}

	private Map<?, ?> await(Consumer<AtomicReference<Map<?, ?>>> start) {
		AtomicReference<Map<?, ?>> r = new AtomicReference<Map<?, ?>>();
		start.accept(r);
		TestSupport.waitFor(() -> r.get() != null);
		return r.get();
	}

	private LoginInfoModel loggedIn(Map<?, ?> answer) throws Exception {
		// Decrypting with RANDOM_KEY and storing the info is what makes later pay calls see a
		// logged-in user.
		LoginInfoModel info = JsonUtils.bindData(DESUtil.des3decrypt((String) answer.get("data"), Config.RANDOM_KEY), LoginInfoModel.class);
		GamePlus.setLoginInfo(act, info);
		return info;
	}

	private LoginInfoModel register(String phone) throws Exception {
		await(r -> GamePlus.my_requestRegisterSmsCode(act, r::set, phone));
		return loggedIn(await(r -> GamePlus.my_register(act, r::set, phone, server.lastSmsCode(phone), "pw1")));
	}

	private void pay() {
		result.set(null);
		GamePlus.my_payInGame(act, "g-1", "s1", "p1", "ext", (code, msg, data) -> result.set(new Object[] { code, msg, data }));
	}

	/** The PayActivity that my_payInGame opened. */
	private PayActivity payActivity() {
		// my_payInGame starts PayActivity asynchronously, and Robolectric only records the intent,
		// so the test builds the activity from it.
		TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent intent = shadowOf(act).getNextStartedActivity();
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	private Object[] awaitResult() {
		TestSupport.waitFor(() -> result.get() != null);
		return result.get();
	}

	private int id(String name) {
		// getIdentifier returns 0 when no such id exists.
		return act.getResources().getIdentifier(name, "id", act.getPackageName());
	}

	private String text(Activity a, String name) {
		return ((TextView) a.findViewById(id(name))).getText().toString();
	}

	private void click(Activity a, String name) {
		a.findViewById(id(name)).performClick();
	}

	@Test
	public void payShowsOrderPlacesItAndFindsItUnpaidCancelCancels() throws Exception {
		String userid = register("13900000001").getUserid();
		pay();
		PayActivity page = payActivity();
		assertTrue(text(page, "pay_product").contains("p1"));
		assertTrue(text(page, "pay_area").contains("s1"));
		assertTrue(text(page, "pay_orderid").contains("g-1"));
		// The default server reports the order unpaid, so pressing pay ends with -10869604, with
		// the order fields and userid echoed in data.
		click(page, "btn_pay");
		Object[] r = awaitResult();
		assertEquals(-10869604, r[0]);
		Map<?, ?> data = (Map<?, ?>) r[2];
		assertEquals("g-1", data.get("orderid"));
		assertEquals("s1", data.get("areaid"));
		assertEquals("p1", data.get("productid"));
		assertEquals("ext", data.get("extend"));
		assertEquals(userid, data.get("userid"));
		assertTrue(page.isFinishing());

		pay();
		page = payActivity();
		// Cancel answers -10869609 with 取消支付 and closes the page.
		click(page, "btn_cancel");
		r = awaitResult();
		assertEquals(-10869609, r[0]);
		assertEquals("取消支付", r[1]);
		assertTrue(page.isFinishing());
	}

	@Test
	public void aliFastPayUnpaidOffersOtherPay() throws Exception {
		register("13900000002");
		// With aliFastPay on, pay opens a dialog instead of the page, and that dialog's cancel
		// gives -10869609.
		GamePlus.setaliFastPay(true);
		pay();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(id("btn_cancel")).performClick();
		assertEquals(-10869609, awaitResult()[0]);

		// Reset so that getLatestDialog cannot return the first dialog before the new one appears.
		ShadowDialog.reset();
		pay();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(id("btn_ok")).performClick();
		// Choosing the other pay route opens PayActivity.
		assertEquals(PayActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notLoggedInAndGuestCannotPay() throws Exception {
		pay();
		// Without a login the code is -10869607, and the text from Constants is toasted.
		assertEquals(-10869607, awaitResult()[0]);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		loggedIn(await(r -> GamePlus.my_guestLogin(act, r::set)));
		pay();
		// A guest is refused with -10869625 and an alert titled 游客登录.
		assertEquals(-10869625, awaitResult()[0]);
		assertEquals("游客登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void orderStatusIsZeroOnlyWhenPlatformSaysPaid() throws Exception {
		TestSupport.stopPlatform();
		// This server reports every order paid; a new server needs a new handshake, hence the key
		// reset.
		server = TestSupport.startPlatform(new PlatformServer() {
			protected boolean isPaid(String orderId) {
				return true;
			}
		});
		GamePlus.resetSecureKey();
		register("13900000003");
		pay();
		click(payActivity(), "btn_pay");
		Object[] r = awaitResult();
		assertEquals(0, r[0]);
		assertEquals("支付成功。", r[1]);

		result.set(null);
		// An order id the game never placed does not come back with 0.
		GamePlus.checkOrderStatus(act, "no-such-order", false, (code, msg, data) -> result.set(new Object[] { code }));
		assertNotEquals(0, awaitResult()[0]);
	}

	@Test
	public void activateViewTakesPlatformCodeAndClosesWithMinus100() throws Exception {
		GamePlus.my_activateView(act, (code, data) -> result.set(new Object[] { code }), false, false);
		// Runs the toast that my_activateView posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		String phone = "13900000004";
		register(phone);
		// After requireActivation the login needs activation, so the view shows an ActivateDialog;
		// entering the SMS code gives code 1 and dismisses the dialog.
		server.requireActivation(phone);
		await(r -> GamePlus.my_login(act, r::set, phone, "pw1"));
		GamePlus.my_activateView(act, (code, data) -> result.set(new Object[] { code }), false, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ActivateDialog && dialog.isShowing());
		((EditText) dialog.findViewById(id("activate_code"))).setText(server.lastSmsCode(phone));
		dialog.findViewById(id("btn_activate")).performClick();
		assertEquals(1, awaitResult()[0]);
		assertFalse(dialog.isShowing());

		result.set(null);
		GamePlus.my_activateView(act, (code, data) -> result.set(new Object[] { code }), false, false);
		dialog = ShadowDialog.getLatestDialog();
		// Closing the dialog answers -100.
		dialog.findViewById(id("btn_close")).performClick();
		assertEquals(-100, awaitResult()[0]);
	}
}
