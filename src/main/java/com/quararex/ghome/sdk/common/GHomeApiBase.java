/*
 * Gives channel adapters a common shape: each public entry point posts its work to the activity's
 * UI thread, and there it calls a matching UI method or lifecycle hook that subclasses implement
 * per channel. initialize runs onCreate then initializeUI, and resume and pause run onResume and
 * onPause. Ticket requests default to GamePlus, while extension commands and the float icon only
 * log unless overridden. Results come back through the static doCallback helpers, which post the
 * game's callback onto the UI thread and drop the result when the callback is null.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Map;

/**
 * GHome 接口的基类：公开方法在 Activity 的 UI 线程上调用对应的 UI 方法。
 */
public abstract class GHomeApiBase implements IGHomeApi {

    /**
     * Runs on the calling thread and goes straight to GamePlus, unlike the entry points below,
     * which post to the UI thread.
     */
    public void setReleaseEnvironment(boolean isReleaseEnv) {
        GamePlus.setReleaseEnvironment(isReleaseEnv);
    }

    /**
     * Both steps share one Runnable, so any setup a subclass does in onCreate is finished before
     * initializeUI starts.
     */
    public void initialize(final Activity activity, final String gameId, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onCreate(activity);
                initializeUI(activity, gameId, callback);
            }
        });
    }

    public void login(final Activity activity, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                loginUI(activity, callback);
            }
        });
    }

    public void logout(final Activity activity, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                logoutUI(activity, callback);
            }
        });
    }

    public void pay(final Activity activity, final String orderId, final String areaId, final String productId,
            final String extend, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                payUI(activity, orderId, areaId, productId, extend, callback);
            }
        });
    }

    public void getTicket(final Activity activity, final String gameId, final String areaId, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getTicketUI(activity, gameId, areaId, callback);
            }
        });
    }

    public void doExtend(final Activity activity, final int requestCommand, final Map<String, String> params,
            final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                doExtendUI(activity, requestCommand, params, callback);
            }
        });
    }

    public void showFloatIcon(final Activity activity, final boolean show, final int position) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showFloatIconUI(activity, show, position);
            }
        });
    }

    public void resume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onResume(activity);
            }
        });
    }

    public void pause(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onPause(activity);
            }
        });
    }

    /**
     * Empty: nothing is posted, and onDestroy is not called from here.
     */
    public void destroy(Activity activity) {
    }

    public abstract String getChannelCode();

    protected abstract void initializeUI(Activity activity, String gameId, Callback callback);

    protected abstract void loginUI(Activity activity, Callback callback);

    protected abstract void logoutUI(Activity activity, Callback callback);

    protected abstract void payUI(Activity activity, String orderId, String areaId, String productId, String extend,
            Callback callback);

    /**
     * Default ticket path: GamePlus fetches the ticket and the result is relayed through
     * doCallback, so the game's callback runs on the UI thread whatever thread GamePlus answers
     * on.
     */
    protected void getTicketUI(final Activity activity, String gameId, String areaId, final Callback callback) {
        GamePlus.my_getTicket(activity, gameId, areaId, new GetTicketCallback() {
            public void callback(int code, String message, Map<String, String> data) {
                doCallback(activity, callback, code, message, data);
            }
        });
    }

    /**
     * Default only logs, and the callback is not invoked here, so any answer to a command has to
     * come from an override.
     */
    protected void doExtendUI(Activity activity, int requestCommand, Map<String, String> params, Callback callback) {
        LogDebugger.println("GHomeApiBase.doExtend() ->command=" + requestCommand + " params=" + params);
    }

    /**
     * Default only logs the request; no icon is shown.
     */
    protected void showFloatIconUI(Activity activity, boolean show, int position) {
        LogDebugger.println("GHomeApiBase.showFloatIcon() ->show=" + show + " position=" + position);
    }

    /********************************** 生命周期 ***********************************/

    public void onCreate(Activity activity) {
    }

    /**
     * Lifecycle hooks are empty defaults; within this class only onCreate, onResume and onPause
     * are called, from initialize, resume and pause.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /********************************** 回调 ***********************************/

    public static void doCallback(Activity activity, final Callback callback, final int code, final String message,
            final Map<String, String> data) {
        // A null callback means the result is dropped and nothing is posted.
        if (callback == null) {
            return;
        }
        // runOnUiThread runs the action at once when already on the UI thread and otherwise queues
        // it, so the callback may run before or after this method returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.callback(code, message, data);
            }
        });
    }

    /**
     * step, info and extra only go to the log; the game's callback receives just code, message and
     * data.
     */
    public static void doCallback(Activity activity, Callback callback, int step, String info, String extra,
            int code, String message, Map<String, String> data) {
        LogDebugger.println("GHomeApiBase.doCallback() ->step=" + step + " info=" + info + " extra=" + extra);
        doCallback(activity, callback, code, message, data);
    }

    public static void doToastAndCallback(Activity activity, Callback callback, int step, String info, String extra,
            int code, String message, Map<String, String> data) {
        // The message is toasted before the callback is posted, so the player sees the text even
        // when the callback is null.
        ToastUtil.showMessage(activity, message);
        doCallback(activity, callback, step, info, extra, code, message, data);
    }
}
