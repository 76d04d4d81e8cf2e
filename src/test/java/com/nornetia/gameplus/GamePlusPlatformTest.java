/*
 * Robolectric tests that drive GamePlus's public calls against a local PlatformServer. They cover
 * handshake and token, start-up reporting and configuration, accounts, guest upgrade, tickets and
 * logout, error texts, game data and one-step login. Each test gets a fresh server, a fresh
 * activity and a reset secure key, so no token carries over. Asynchronous calls become plain
 * values through await: the call's callback fills an AtomicReference and TestSupport.waitFor polls
 * until it is set. Login-type answers carry 3DES-encrypted data, which info decrypts with
 * Config.RANDOM_KEY into a LoginInfoModel after checking the code.
 */
package com.nornetia.gameplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.LogIDUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.platform.PlatformServer;
import com.nornetia.platform.TestSupport;
import com.quararex.ghome.sdk.gameapp.channel.GameAppChannelApi;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs of issue 3, each through GamePlus's own calls against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamePlusPlatformTest {
	private Activity act;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startPlatform();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears the session key so the first call in the test must handshake again; the handshake
		// test shows that a reset yields a new token.
		GamePlus.resetSecureKey();
	}

	@After
	public void tearDown() {
		TestSupport.stopPlatform();
	}

	/**
	 * start gets the empty reference and launches the call whose callback stores the result; a
	 * callback that stores null looks the same as one that has not fired yet.
	 */
	private static <T> T await(Consumer<AtomicReference<T>> start) {
		AtomicReference<T> ref = new AtomicReference<T>();
		start.accept(ref);
		TestSupport.waitFor(() -> ref.get() != null);
		return ref.get();
	}

	/**
	 * map, arr and str only fix T, so that r::set and the lambdas type-check against each
	 * callback's own signature.
	 */
	private static Map<?, ?> map(Consumer<AtomicReference<Map<?, ?>>> start) {
		return await(start);
	}

	private static Object[] arr(Consumer<AtomicReference<Object[]>> start) {
		return await(start);
	}

	private static String str(Consumer<AtomicReference<String>> start) {
		return await(start);
	}

	/** The login info in a login-type answer, decrypted with the session key. */
	private static LoginInfoModel info(Map<?, ?> m) throws Exception {
		// Checking the code first makes a failed call report the server's message rather than fail
		// later in decryption.
		assertEquals("" + m.get("message"), "0", m.get("code"));
		return JsonUtils.bindData(DESUtil.des3decrypt((String) m.get("data"), Config.RANDOM_KEY), LoginInfoModel.class);
	}

	private LoginInfoModel register(String phone, String password) throws Exception {
		// The register SMS must be requested and answered before lastSmsCode is read, and the
		// blocking map call ensures this.
		map(r -> GamePlus.my_requestRegisterSmsCode(act, r::set, phone));
		return info(map(r -> GamePlus.my_register(act, r::set, phone, server.lastSmsCode(phone), password)));
	}

	@Test
	public void handshakeGetsTokenReusesItAndRenewsAfterReset() {
		assertEquals("0", map(r -> GamePlus.my_handshake(act, r::set)).get("code"));
		String token = Config.TOKEN;
		assertFalse(token.isEmpty());
		// A second handshake without a reset keeps the same token.
		assertEquals("0", map(r -> GamePlus.my_handshake(act, r::set)).get("code"));
		assertEquals(token, Config.TOKEN);
		GamePlus.resetSecureKey();
		assertEquals("0", map(r -> GamePlus.my_handshake(act, r::set)).get("code"));
		assertNotEquals(token, Config.TOKEN);
		// checkToken reports status 1 for the renewed token.
		assertEquals("1", JsonUtils.getValue((String) map(r -> GamePlus.my_checkToken(act, r::set)).get("data"), "status"));
	}

	@Test
	public void startReportsDeviceOnceReadsConfigAndErrorTexts() throws Exception {
		GamePlus.my_initGame(act, "1001");
		assertEquals("1.0", Config.APP_VERSION);
		assertEquals(act.getPackageName(), GameAppChannelApi.packageName);
		// The device report after my_initGame is asynchronous; waiting until its info is stored
		// keeps the next activate call from racing it.
		TestSupport.waitFor(() -> !SharedPreferencesUtil.getSharedPreferencesValue(act, "KEY_ACTIVATOR_DEVICE_INFO", "").isEmpty());
		assertTrue(((String) map(r -> GamePlus.my_activate(act, r::set)).get("data")).contains("已激活"));
		// With different stored info, activate reports the device again instead of answering that
		// it is already activated.
		SharedPreferencesUtil.setSharedPreferences(act, "KEY_ACTIVATOR_DEVICE_INFO", "older device info");
		assertTrue(((String) map(r -> GamePlus.my_activate(act, r::set)).get("data")).contains("设备信息已上报"));

		String config = str(r -> GamePlus.my_getAppConfiguration(act, "G15", (code, msg, data) -> r.set(data)));
		assertEquals("10690000", JsonUtils.getValue(config, "smsCenterCode"));
		// getSmsCenter returns the value from the configuration just fetched.
		assertEquals("10690000", GamePlus.getSmsCenter());

		// With the server down, the fetch fails and the local text stays; once the server runs
		// again, the platform's text replaces it some time later, hence the wait.
		server.stop();
		GamePlus.my_getErrorCode(act, "1001", "G15", true);
		assertEquals("网络超时，请稍候再试。", ErrorCodeUtil.getMessageByErrorCode("-10869601", ""));
		TestSupport.startPlatform();
		GamePlus.my_getErrorCode(act, "1001", "G15", true);
		TestSupport.waitFor(() -> ErrorCodeUtil.getMessageByErrorCode("-10869601", "").equals("网络连接超时，请检查网络后再试。"));
	}

	@Test
	public void accountsRegisterLoginResetAutoLoginThirdAndSubAccounts() throws Exception {
		String phone = "13800000001";
		// isRegister is 0 before registering and 1 after.
		assertEquals("0", JsonUtils.getValue((String) map(r -> GamePlus.my_isRegister(act, r::set, phone)).get("data"), "isRegister"));
		LoginInfoModel user = register(phone, "pw1");
		assertEquals("1", JsonUtils.getValue((String) map(r -> GamePlus.my_isRegister(act, r::set, phone)).get("data"), "isRegister"));
		Map<?, ?> wrong = map(r -> GamePlus.my_login(act, r::set, phone, "bad"));
		assertEquals("密码错误", wrong.get("message"));
		assertEquals(user.getUserid(), info(map(r -> GamePlus.my_login(act, r::set, phone, "pw1"))).getUserid());

		map(r -> GamePlus.my_requestSmsCode(act, r::set, phone, "2"));
		// After the reset, the old password pw1 is refused with code 11 and pw2 logs in.
		assertEquals("0", map(r -> GamePlus.my_resetPassword(act, r::set, phone, "pw2", server.lastSmsCode(phone))).get("code"));
		assertEquals("11", map(r -> GamePlus.my_login(act, r::set, phone, "pw1")).get("code"));
		assertEquals(user.getUserid(), info(map(r -> GamePlus.my_login(act, r::set, phone, "pw2"))).getUserid());

		// With the session key reset, userid plus autokey still logs in, and checkToken then
		// reports login_status 1.
		GamePlus.resetSecureKey();
		assertEquals(user.getUserid(), info(map(r -> GamePlus.my_autoLogin(act, r::set, user.getUserid(), user.getAutokey()))).getUserid());
		assertEquals("1", JsonUtils.getValue((String) map(r -> GamePlus.my_checkToken(act, r::set)).get("data"), "login_status"));
		assertFalse(info(map(r -> GamePlus.my_thirdlogin(act, r::set, "third-ticket", "qq"))).getUserid().isEmpty());

		// Callbacks with three arguments pack code and data into an Object[], so arr has one value
		// to wait for.
		Object[] added = arr(r -> GamePlus.my_addSubAccount(act, (c, m, d) -> r.set(new Object[] { c, d }), user.getUserid(), "小号"));
		assertEquals(0, added[0]);
		Object[] queried = arr(r -> GamePlus.my_querySubAccount(act, (c, m, d) -> r.set(new Object[] { c, d }), user.getUserid()));
		// subAccounts is a JSON array held as text; its first entry's subId is used for the
		// sub-login, whose name must be the one just added.
		String subId = new org.json.JSONArray(((Map<?, ?>) queried[1]).get("subAccounts").toString()).getJSONObject(0).getString("subId");
		assertEquals("小号", info(map(r -> GamePlus.my_subLogin(act, r::set, user.getUserid(), subId))).getSubName());
	}

	@Test
	public void guestLoginThenUpgradeToPhoneAccount() throws Exception {
		LoginInfoModel guest = info(map(r -> GamePlus.my_guestLogin(act, r::set)));
		assertTrue(guest.isGuest());
		String phone = "13800000002";
		Object[] up = arr(r -> GamePlus.my_guestgetUpcode(act, (c, m, d) -> r.set(new Object[] { c, d }), "1", phone));
		assertEquals(0, up[0]);
		// The upgrade takes the SMS code the server sent to the phone plus the guest id; on
		// success, data holds the new userid and the phone counts as registered.
		Object[] v = arr(r -> GamePlus.verifySmsUpgrade(act, (c, m, d) -> r.set(new Object[] { c, d }),
				server.lastSmsCode(phone), guest.getGuestid(), LogIDUtil.id(act), phone));
		assertEquals(0, v[0]);
		String userid = ((Map<?, ?>) v[1]).get("userid").toString();
		assertEquals("1", JsonUtils.getValue((String) map(r -> GamePlus.my_isRegister(act, r::set, phone)).get("data"), "isRegister"));
		// guestUpgrade for that userid with the role name 角色一 returns a sub-account list that
		// contains it.
		Object[] subs = arr(r -> GamePlus.my_guestUpgrade(act, (c, m, d) -> r.set(new Object[] { c, d }), userid, "", "角色一"));
		assertEquals(0, subs[0]);
		assertTrue(((Map<?, ?>) subs[1]).get("subAccounts").toString().contains("角色一"));

		// The reset forces verifySmsUpgrade to handshake first, and with the server stopped the
		// call ends with code -2.
		GamePlus.resetSecureKey();
		server.stop(); // the handshake gets no answer
		v = arr(r -> GamePlus.verifySmsUpgrade(act, (c, m, d) -> r.set(new Object[] { c, m }), "123456", guest.getGuestid(), LogIDUtil.id(act), phone));
		assertEquals(-2, v[0]);
	}

	@Test
	public void ticketForLoggedInUserAndLogout() throws Exception {
		// Logout with nobody logged in still reports success.
		Object[] out = arr(r -> GamePlus.my_logout(act, (c, m, d) -> r.set(new Object[] { c, m })));
		assertEquals(0, out[0]);
		assertEquals("注销成功", out[1]);

		LoginInfoModel guest = info(map(r -> GamePlus.my_guestLogin(act, r::set)));
		// setLoginInfo makes the guest the current user, and the ticket must match the server's
		// ticket for that guest id.
		GamePlus.setLoginInfo(act, guest);
		Object[] t = arr(r -> GamePlus.my_getTicket(act, "1001", "1", (c, m, d) -> r.set(new Object[] { c, d })));
		assertEquals(0, t[0]);
		assertEquals(server.ticketOf(guest.getGuestid()), ((Map<?, ?>) t[1]).get("ticket"));

		out = arr(r -> GamePlus.my_logout(act, (c, m, d) -> r.set(new Object[] { c, m })));
		assertEquals("注销成功", out[1]);
		assertFalse(GamePlus.isLogin(act));
		// After logout, getTicket refuses with -1 and 请先登录.
		t = arr(r -> GamePlus.my_getTicket(act, "1001", "1", (c, m, d) -> r.set(new Object[] { c, m })));
		assertEquals(-1, t[0]);
		assertEquals("请先登录", t[1]);
	}

	@Test
	public void platformFailureTextReachesTheGame() {
		// For each of the three calls, the platform's failure text reaches the game unchanged as
		// the callback message.
		assertEquals("用户不存在", str(r -> GamePlus.my_querySubAccount(act, (c, m, d) -> r.set(m), "nobody")));
		assertEquals("用户不存在", str(r -> GamePlus.my_addSubAccount(act, (c, m, d) -> r.set(m), "nobody", "小号")));
		assertEquals("用户不存在", str(r -> GamePlus.my_guestUpgrade(act, (c, m, d) -> r.set(m), "nobody", "", "角色一")));
	}

	@Test
	public void gameDataReachesPlatformAndAnswersAreHandedOn() throws Exception {
		LoginInfoModel user = info(map(r -> GamePlus.my_thirdlogin(act, r::set, "t-1", "wx")));
		GamePlus.setLoginInfo(act, user);
		String uid = user.getUserid();
		// setGameArea takes no callback, so the test waits until the server has recorded the area.
		GamePlus.my_setGameArea(act, "s1");
		TestSupport.waitFor(() -> "s1".equals(server.areaOf(uid)));
		assertTrue(str(r -> GamePlus.my_getAreaConfiguration((c, m, d) -> r.set(d))).toString().contains("s1"));
		// With version 1.1 on the server, asking from 1.0 gives update status 2.
		server.setGameUpgrade("1.1", false, new byte[] { 1, 2, 3 });
		assertEquals("2", JsonUtils.getValue(str(r -> GamePlus.my_getGameUpdateUrl("1.0", (c, m, d) -> r.set(d))), "status"));
		assertTrue(str(r -> GamePlus.my_getProductConfiguration((c, m, d) -> r.set(d))).toString().contains("products"));
		assertTrue(map(r -> GamePlus.my_getCountryCodes(act, r::set)).get("data").toString().contains("+852"));
		assertEquals("0", map(r -> GamePlus.my_getSndaStatus(act, r::set)).get("code"));
		assertTrue(map(r -> GamePlus.my_getExtendAppList(act, r::set)).get("data").toString().contains(uid));
		assertTrue(map(r -> GamePlus.my_getExtendAccs(act, r::set)).get("data").toString().contains("subAccs"));
		Map<?, ?> cross = map(r -> GamePlus.my_getCrossAppTicket(act, "m1", "com.other.game", r::set));
		// The cross-app ticket is the user's own platform ticket.
		assertEquals(server.ticketOf(uid), JsonUtils.getValue(cross.get("data").toString(), "ticket"));
		Map<?, ?> role = map(r -> GamePlus.my_reportRole(act, "勇士", "10", "app", "s1", uid, r::set));
		assertEquals("勇士", JsonUtils.getValue(role.get("data").toString(), "roleName"));
	}

	@Test
	public void oneStepLoginWaitsForTheSms() throws Exception {
		// Before any SMS arrives, the call answers with code 70.
		assertEquals("70", map(r -> GamePlus.my_oneStepLogin(act, r::set, "1")).get("code"));
		// The SMS body is MSG_PROFIX, the token, an underscore and the first 16 lowercase hex
		// digits of the MD5 of RANDOM_KEY; after it arrives, the same call logs in.
		server.receiveSms(GamePlus.MSG_PROFIX + Config.TOKEN + "_" + MD5Util.md5(Config.RANDOM_KEY).toLowerCase().substring(0, 16));
		assertFalse(info(map(r -> GamePlus.my_oneStepLogin(act, r::set, "1"))).getUserid().isEmpty());
	}
}
