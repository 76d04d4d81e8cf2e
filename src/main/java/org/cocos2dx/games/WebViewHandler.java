/*
 * Keeps one full-screen WebView in static fields for the game activity. SetActivity must run
 * first, ShowWebView creates the view on demand and loads a URL, and HideWebView detaches and
 * discards it.
 */
package org.cocos2dx.games;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebViewHandler {
    private static WebView _webView;
    private static game _activity;

    public static void CallJs(String js){
        // Throws if called while no WebView exists, before ShowWebView or after HideWebView.
        _webView.loadUrl(js);
    }

    public static void HideWebView(){
        _webView.setVisibility(View.GONE);
        ((ViewGroup)_webView.getParent()).removeView(_webView);
        _webView = null;
    }

    public static void InitWebView(){
        _webView = new WebView(_activity);
        DisplayMetrics  dm = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized to the display's full pixel width and height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        _activity.addContentView(_webView, params);

        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                return _activity.LoadWebUrl(view, url);
            }
        });
        _activity.SetWebViewAttr(_webView);
    }

    public static void SetActivity(game activity){
        _activity = activity;
    }

    public static void ShowWebView(String url){
        // A second call before HideWebView loads the url in the WebView already shown.
        if (_webView == null) InitWebView();
        _webView.loadUrl(url);
        _webView.setVisibility(View.VISIBLE);
    }
}
