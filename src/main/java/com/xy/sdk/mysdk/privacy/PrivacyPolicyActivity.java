/*
 * Full-screen WebView page that loads PrivatyUtil.privacyUrl and destroys the WebView when the
 * activity ends.
 */
package com.xy.sdk.mysdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 隐私政策页面，显示 PrivatyUtil.privacyUrl
 */
public class PrivacyPolicyActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // 页面内跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(PrivatyUtil.privacyUrl);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity that hosts it is still valid.
        webView.destroy();
        super.onDestroy();
    }
}
