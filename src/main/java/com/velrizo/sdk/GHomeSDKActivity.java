/*
 * A demo screen that drives the channel singleton GHome_2 through login, payment, ticket lookup,
 * logout and showing or hiding the floating icon. onCreate takes the singleton, switches it to the
 * release environment, initializes it with app id "1000" and then builds the buttons. One listener
 * class works out which button was clicked by comparing the clicked view with the stored button
 * fields. After a successful login it submits role data through doExtend with command 1003.
 * onResume and onPause pass the Activity lifecycle on to the same singleton.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quararex.ghome.sdk.common.IGHomeApi;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GHomeSDKActivity extends Activity {

    /**
     * The button fields are kept so that onClick can identify the clicked view by reference; they
     * are null until initUI runs.
     */
    protected ScrollView mScroll;
    protected LinearLayout mLinearLayout;
    protected Button mLogin;
    protected Button mPay;
    protected Button mGetTicket;
    protected Button mHide;
    protected Button mLogout;
    protected Button mshow;
    /**
     * Assigned in onCreate before initUI attaches any listener, so click handlers and onResume
     * never see it null.
     */
    protected GHome_2 gHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of initUI's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 获取GHome实例 
        gHome = GHome_2.getInstance();

        // 设置正式环境
        gHome.setReleaseEnvironment(true);
        GamePlus.setLogEnabled(true);
        // 初始化
        gHome.initialize(this, "1000", new IGHomeApi.Callback() {
            @Override
            public void callback(int i, String s, Map<String, String> map) {
                // Shows the message followed by the code, so message "ok" with code 0 displays as
                // "ok(0)".
                ToastUtil.showMessage(GHomeSDKActivity.this, s + "(" + i + ")");
            }
        });
        // Runs after requestWindowFeature and the fullscreen flags, which is the order those
        // window calls need.
        initUI();
    }

    /**
     * Builds a white ScrollView around a vertical LinearLayout with 50px padding on every side,
     * and adds six buttons in a fixed order. Each button gets its own listener instance, but every
     * instance dispatches through the same comparisons on the button fields.
     */
    protected void initUI() {
        mScroll = new ScrollView(this);
        mScroll.setBackgroundColor(Color.WHITE);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.WHITE);
        mLinearLayout.setPadding(50, 50, 50, 50);
        // This one LayoutParams object is shared by all six buttons: full width, with the height
        // fitted to the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLogin = new Button(this);
        mLogin.setText("uc账号登录 ");
        mLogin.setOnClickListener(new onClickListener());
        mPay = new Button(this);
        mPay.setText("uc账号支付");
        mPay.setOnClickListener(new onClickListener());
        mGetTicket = new Button(this);
        mGetTicket.setText("GetTicket");
        mGetTicket.setOnClickListener(new onClickListener());
        mLogout = new Button(this);
        mLogout.setText("uc账号登出");
        mLogout.setOnClickListener(new onClickListener());
        mHide = new Button(this);
        mHide.setText("uc悬浮窗隐藏");
        mHide.setOnClickListener(new onClickListener());
        mshow = new Button(this);
        mshow.setText("uc悬浮窗显示");
        mshow.setOnClickListener(new onClickListener());
        mLinearLayout.addView(mLogin, params);
        mLinearLayout.addView(mPay, params);
        mLinearLayout.addView(mGetTicket, params);
        mLinearLayout.addView(mLogout, params);
        mLinearLayout.addView(mHide, params);
        mLinearLayout.addView(mshow, params);
        // A ScrollView accepts a single direct child, so the buttons go into the LinearLayout and
        // only that layout is added here.
        mScroll.addView(mLinearLayout);
        setContentView(mScroll);
    }

    /**
     * Handles a click by comparing the view's identity with each button field in turn; a view that
     * matches none of them does nothing.
     */
    private class onClickListener implements
            android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mLogin) {
                gHome.login(GHomeSDKActivity.this, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int code, String message, Map<String, String> extParam) {
                        // A non-zero code is ignored without any message. On code 0, the "userid"
                        // and "ticket" values are printed and the role is reported at once.
                        if (code == 0) {
                            String userId = extParam.get("userid");
                            String ticket = extParam.get("ticket");
                            System.out.println("userid=" + userId);
                            System.out.println("ticket=" + ticket);
                            ToastUtil.showMessage(GHomeSDKActivity.this, "登录成功，可以开始支付。");

                            try {
                                // 实时上报 服务器信息
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("roleId", "R0010");
                                jsonObject.put("roleName", "令狐一冲");
                                jsonObject.put("roleLevel", "99");
                                // zoneId is stored as a number; GHome_2 reads it back with
                                // optString, so 192825 arrives as the string "192825".
                                jsonObject.put("zoneId", 192825);
                                jsonObject.put("zoneName", "游戏一区-逍遥谷");
                                // "enterServer" is submitted. GHome_2 skips only the submitType
                                // "gameBooster".
                                jsonObject.put("submitType", "enterServer");

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("ucAction", "loginGameRole");
                                // GHome_2's command 1003 parses the "data" entry as JSON; the
                                // shown doExtendUI never reads "ucAction".
                                params.put("data", jsonObject.toString());

                                gHome.doExtend(
                                        GHomeSDKActivity.this,
                                        1003,
                                        params,
                                        new IGHomeApi.Callback() {
                                            @Override
                                            public void callback(
                                                    int code,
                                                    String message,
                                                    Map<String, String> extParam) {
                                                // Reports the extend result as the code followed by
                                                // the message in brackets.
                                                ToastUtil.showMessage(GHomeSDKActivity.this, "扩展数据提交结果：" + code + "[" + message + "]");
                                            }
                                        });
                            } catch (JSONException e) {
                                // If building the JSON fails, the error is printed and no role
                                // data is submitted.
                                e.printStackTrace();
                            } 

                        }
                    }
                });
            } else if (v == mPay) {
                // 游戏逻辑中获取订单参数的操作 
                String productId = "com.meiyugames.gc.100";
                String rate = "1";
                String gorderId = "p0001";
                String ticket = "";
                // The order values are fixed and the ticket is empty; MyPayCallback reports the
                // result.
                gHome.pay(GHomeSDKActivity.this, productId, rate, gorderId, ticket, new MyPayCallback());
            } else if (v == mGetTicket) {
                // Passes "1000", the same value given to initialize, along with "1".
                gHome.getTicket(GHomeSDKActivity.this, "1000", "1", new IGHomeApi.Callback() {
                    @Override
                    public void callback(int code, String message, Map<String, String> params) {
                        if (code == 0) {
                            // Falls back to an empty string, so a missing ticket displays as
                            // "ticket=".
                            String userTicket = params.get("ticket") != null ? params.get("ticket") : "";
                            Toast.makeText(GHomeSDKActivity.this, "ticket=" + userTicket, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GHomeSDKActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (v == mLogout) {
                gHome.logout(GHomeSDKActivity.this, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int i, String s, Map<String, String> map) {
                        // Only code 0 produces a toast; a failed logout shows nothing.
                        if (i == 0) {
                            Toast.makeText(
                                    GHomeSDKActivity.this, "注销成功。", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            } else if (v == mHide) {
                // Both floating-icon buttons pass 0 as the last argument and differ only in the
                // visibility flag.
                gHome.showFloatIcon(GHomeSDKActivity.this, false, 0);
            } else if (v == mshow) {
                gHome.showFloatIcon(GHomeSDKActivity.this, true, 0);
            }
        }
    }

    /**
     * Shows a fixed success text for code 0; any other code shows the message supplied with the
     * callback.
     */
    private class MyPayCallback implements IGHomeApi.Callback {

        @Override
        public void callback(int code, String message, Map<String, String> extParam) {
            if (code == 0) {
                Toast.makeText(GHomeSDKActivity.this,
                        "购买成功。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(GHomeSDKActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super runs first, then the SDK is told about the resume; onPause below keeps the same
        // order.
        gHome.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        gHome.pause(this);
    }
}
