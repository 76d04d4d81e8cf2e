/*
 * Exercises the GHomeSDKActivity demo screen by clicking its button fields. It then asserts on the
 * toasts it shows, the UC SDK's recorded game parameters and role data, GamePlus log lines and a
 * saved SharedPreferences switch. setUp resets the secure key, starts a local PlatformServer,
 * builds the activity and waits for the init-success toast, so every test begins from an
 * initialised SDK. tearDown destroys the gHome instance before stopping the server.
 * ShadowToast.showedToast matches any toast shown so far, not only the latest, so tests reset
 * ShadowToast before they wait on a message that may already have been shown.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.platform.PlatformServer;
import com.nornetia.platform.TestSupport;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.IGHomeApi;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4's jobs, run from the demo screen by tapping its buttons. */
@RunWith(RobolectricTestRunner.class)
public class GHomeSDKActivityTest {
    private PlatformServer server;
    private ActivityController<GHomeSDKActivity> controller;
    private GHomeSDKActivity demo;

    @Before
    public void setUp() throws Exception {
        GamePlus.resetSecureKey(); // the stand-in starts afresh for each test
        server = TestSupport.startPlatform();
        controller = Robolectric.buildActivity(GHomeSDKActivity.class).setup();
        demo = controller.get();
        toast("初始化成功(0)");
    }

    @After
    public void tearDown() {
        // demo stays null if setUp failed before the activity was built.
        if (demo != null) demo.gHome.destroy(demo);
        TestSupport.stopPlatform();
    }

    private void toast(final String text) {
        TestSupport.waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Waits for the success toast, because login finishes asynchronously and later clicks need the
     * session.
     */
    private void login() {
        demo.mLogin.performClick();
        toast("登录成功，可以开始支付。");
    }

    @Test
    public void opening_initialisesUcWithTheConfig() {
        // The ids 1001, 2002 and 3003 are the ones GHomeSDKActivity passes on to the UC SDK when
        // it starts.
        ParamInfo p = UCGameSdk.defaultSdk().getGameParams();
        assertEquals(1001, p.getCpId());
        assertEquals(2002, p.getGameId());
        assertEquals(3003, p.getServerId());
    }

    @Test
    public void opening_keepsThePlatformLogSwitchForTheNextOpening() {
        // Waits until initialisation has saved the log switch as true.
        TestSupport.waitFor(() -> SharedPreferencesUtil.getSharedPreferencesValue(demo, "LOG_ENABLE_KEY", false));
        demo.gHome.destroy(demo);
        // Logging is turned off and the toasts cleared, so the showDebugLog check after the second
        // start can only pass if the saved switch was read back.
        GamePlus.setLogEnabled(false);
        ShadowToast.reset();
        demo = Robolectric.buildActivity(GHomeSDKActivity.class).setup().get();
        toast("初始化成功(0)");
        assertTrue(Assembly.showDebugLog);
    }

    @Test
    public void login_submitsRoleData() {
        login();
        // Login also submits role data, whose result arrives as its own toast.
        toast("扩展数据提交结果：0[]");
        SDKParams role = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("R0010", role.get("roleId"));
        assertEquals("192825", role.get("zoneId"));
    }

    @Test
    public void pay_needsLogin_thenOrderIsLeftUnpaid() {
        demo.mPay.performClick();
        // Without a session the pay button gives the -10869607 error message.
        toast(Constants.getErrorMsg(-10869607));
        login();
        demo.mPay.performClick();
        // After login the order is created but not fulfilled, so the unpaid-order toast is
        // expected.
        toast("订单暂未发货");
    }

    @Test
    public void getTicket_beforeAndAfterLogin() {
        demo.mGetTicket.performClick();
        toast("请先登录");
        login();
        demo.mGetTicket.performClick();
        // the stand-in issues a new ticket for each request: compare with the latest one
        TestSupport.waitFor(() -> ShadowToast.showedToast("ticket=" + server.ticketOf(GamePlus.getLoginInfo(demo).getUserid())));
    }

    @Test
    public void logout_thenPayNeedsLoginAgain() {
        login();
        demo.mLogout.performClick();
        toast("注销成功。");
        // Cleared so that the wait below cannot match an error toast from before the logout.
        ShadowToast.reset();
        demo.mPay.performClick();
        toast(Constants.getErrorMsg(-10869607));
    }

    @Test
    public void doExtend_exitAndUnsupported() {
        final Object[] got = new Object[3];
        IGHomeApi.Callback cb = new IGHomeApi.Callback() {
            public void callback(int code, String message, Map<String, String> data) {
                got[0] = code;
                got[1] = message;
                got[2] = data.get("doExtendRequestCommand");
            }
        };
        // Command 1005 succeeds with code 0 and echoes the command under doExtendRequestCommand.
        demo.gHome.doExtend(demo, 1005, null, cb);
        TestSupport.waitFor(() -> got[0] != null);
        assertEquals(0, got[0]);
        assertEquals("1005", got[2]);
        // Cleared so the wait below sees the second callback and not the first.
        got[0] = null;
        demo.gHome.doExtend(demo, 1234, null, cb);
        TestSupport.waitFor(() -> got[0] != null);
        // An unsupported command gets -10869613 and this message.
        assertEquals(-10869613, got[0]);
        assertEquals("操作不支持！", got[1]);
    }

    @Test
    public void floatIconAndLifecycle_reachTheChannel() {
        // Logging is enabled so that channel calls are written under the "GamePlus" tag, and the
        // log is cleared so that only this test's lines are searched.
        GamePlus.setLogEnabled(true);
        ShadowLog.clear();
        demo.mHide.performClick();
        demo.mshow.performClick();
        // Pausing and resuming the controller must reach the channel's onPause and onResume.
        controller.pause().resume();
        String log = ShadowLog.getLogsForTag("GamePlus").toString();
        assertTrue(log, log.contains("show=false position=0"));
        assertTrue(log, log.contains("show=true position=0"));
        assertTrue(log, log.contains("Ghome onPause()"));
        assertTrue(log, log.contains("Ghome onResume()"));
    }
}
