/*
 * Starts the game. onCreate registers this activity as the shared instance and with
 * WebViewHandler, initialises GamePlus with the GAME_ID manifest value and requests the app
 * configuration for the market code. It then starts an asynchronous upgrade check, passing the
 * current network type.
 */
package org.cocos2dx.games;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.belvatro.woool.guaji.Const;
import com.belvatro.woool.guaji.UpgradeCallBack;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.upgrade.UpgradeUtility;
import com.nornetia.gameplus.util.ManifestUtil;

/**
 * 游戏主界面（引擎界面的位置）：启动 SDK 并检查游戏升级
 */
public class game extends Activity {
    private static game instance;

    public static game getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getInstance already returns this activity while the calls below are
        // running.
        instance = this;
        WebViewHandler.SetActivity(this);
        GamePlus.my_initGame(this, ManifestUtil.getMetaData(this, "GAME_ID"));
        GamePlus.my_getAppConfiguration(this, ManifestUtil.getMarketCode(), null);
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active; -1 then matches neither type, so
        // status becomes 0.
        int type = info == null ? -1 : info.getType();
        int status = type == ConnectivityManager.TYPE_WIFI ? 1 : type == ConnectivityManager.TYPE_MOBILE ? 2 : 0; // 1：wifi；2：mobile；其他：无网络
        UpgradeUtility u = new UpgradeUtility();
        u.InitUpgradeAsync(this, new UpgradeCallBack(this, u, status, Const.UPGRADE_EXECSTATUS_NOTBE));
    }

    // 交给 WebView 自己加载
    public boolean LoadWebUrl(WebView view, String url) {
        return false;
    }

    public void SetWebViewAttr(WebView view) {
        // Pages shown in the WebView may run JavaScript.
        view.getSettings().setJavaScriptEnabled(true);
    }
}
