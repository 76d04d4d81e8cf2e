/*
 * Declares the calls a game makes on a channel; every asynchronous result comes back through the
 * one Callback shape of code, message and string map.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;

import java.util.Map;

/**
 * GHome 渠道接口：游戏调用的公开方法。
 */
public interface IGHomeApi {

    /**
     * The texts for the codes are in Constants, where code 0 means the operation succeeded.
     */
    interface Callback {
        void callback(int code, String message, Map<String, String> data);
    }

    void setReleaseEnvironment(boolean isReleaseEnv);

    void initialize(Activity activity, String gameId, Callback callback);

    void login(Activity activity, Callback callback);

    void logout(Activity activity, Callback callback);

    void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

    void getTicket(Activity activity, String gameId, String areaId, Callback callback);

    void doExtend(Activity activity, int requestCommand, Map<String, String> params, Callback callback);

    void showFloatIcon(Activity activity, boolean show, int position);

    void resume(Activity activity);

    void pause(Activity activity);

    void destroy(Activity activity);

    String getChannelCode();
}
