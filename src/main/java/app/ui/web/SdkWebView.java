/*
 * A WebView for SDK pages that turns on JavaScript and DOM storage and keeps any URL starting with
 * "http" inside the view. Every other scheme goes to the callback. It exposes a bridge object to
 * page scripts under the name in JS_NAME. Bridge methods are called on a WebView background
 * thread, so each one posts its work to the main-thread handler before touching the callback, the
 * account manager or the fragment. The client and the bridge share the callback given at
 * construction.
 */
package app.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.dialog.AccountManager;
import app.sdk.ui.account.WebCallback;
import app.sdk.ui.account.WebFragment;

/**
 * SDK 网页：页面通过 window.xysdk 调用原生(支付结果、关闭、打开应用、切换/注销帐号、打开帐号页面、客服确认框)，
 * 非 http(s) 链接交给其他应用打开
 */
public class SdkWebView extends WebView {
    public static final String JS_NAME = "xysdk";
    public WebCallback callback;
    /**
     * Bound to the main looper, so work posted from the bridge runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SdkWebView(Context context, WebCallback callback) {
        super(context);
        this.callback = callback;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself; the prefix test also
                // matches https.
                if (url.startsWith("http")) {
                    return false;
                }
                // Other schemes go to the callback with isDialog false, and true is returned so
                // the WebView does not try to load them.
                SdkWebView.this.callback.openUrl(url, false);
                return true;
            }
        });
        // Page scripts reach this object as window.xysdk, and only methods marked
        // @JavascriptInterface are callable from them.
        addJavascriptInterface(new JsBridge(), JS_NAME);
    }

    /**
     * 页面的调用在 JS 线程，转到主线程执行
     */
    public class JsBridge {
        @JavascriptInterface
        public void paySuccess() {
            handler.post(() -> callback.onSuccess());
        }

        @JavascriptInterface
        public void payFail(final String msg) {
            handler.post(() -> callback.onFail(msg));
        }

        @JavascriptInterface
        public void close() {
            handler.post(() -> callback.hideWebFragment());
        }

        @JavascriptInterface
        public void openUrl(final String url, final boolean isDialog) {
            handler.post(() -> callback.openUrl(url, isDialog));
        }

        @JavascriptInterface
        public void switchAccount() {
            handler.post(() -> callback.onSwitchAccount());
        }

        /**
         * 打开帐号界面的页面，"1" 绑定手机、"2" 修改密码
         */
        @JavascriptInterface
        public void openPage(final String data) {
            // The data string is passed through unchanged; AccountManager.openPage decides what it
            // means.
            handler.post(() -> AccountManager.getInstance().openPage(data));
        }

        @JavascriptInterface
        public void logout() {
            // The page's logout does not log out directly; it asks the callback to show the
            // switch-account dialog.
            handler.post(() -> callback.showSwitchAccountDialog());
        }

        /**
         * 客服页：返回或关闭前需确认，json 含 title、message、leftButton、rightButton
         */
        @JavascriptInterface
        public void setKeFuDialog(final String json) {
            // The parsed object is stored on the fragment. If the callback is not a WebFragment
            // the json is ignored, and malformed json only prints a stack trace, leaving the
            // previous value in place.
            handler.post(() -> {
                if (callback instanceof WebFragment) {
                    try {
                        ((WebFragment) callback).pendingDialogJson = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
