// Stand-in for the UC game SDK (sign-in and billing): only what com.velrizo.sdk.GHome_2 uses.
// Results come as events to the @Subscribe(event = N) methods of the registered receivers, on the
// main thread: init 1 (2 without "gameParams"), login 4 with a new sid, logout 13, pay 8 (the user
// left the pay page unpaid), exit 15.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<SDKEventReceiver>();
    private ParamInfo gameParams;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        Object game = params == null ? null : params.get("gameParams");
        if (game instanceof ParamInfo) {
            gameParams = (ParamInfo) game;
            post(1);
        } else {
            post(2, "gameParams missing");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        if (gameParams == null) throw new AliNotInitException("not initialized");
        if (activity == null) throw new AliLackActivityException("activity is null");
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) {
        post(13);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) throw new AliLackActivityException("activity is null");
        if (params.get("amount") == null || params.get("callbackInfo") == null) {
            throw new IllegalArgumentException("amount and callbackInfo are required");
        }
        post(8, new OrderInfo());
    }

    public void exit(Activity activity, SDKParams params) {
        post(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        roleData = params;
    }

    public ParamInfo getGameParams() {
        return gameParams;
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s != null && s.event() == event) {
                            try {
                                m.setAccessible(true);
                                m.invoke(receiver, args);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
