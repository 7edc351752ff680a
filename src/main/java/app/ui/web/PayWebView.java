/*
 * Hosts an SdkWebView for a payment page inside an inflated layout and passes the page's
 * WebCallback events on to the PayCallback it was given. Each forwarded event casts that callback
 * to XYPayActivity.PayWebCallback, so a callback of any other type fails with ClassCastException.
 * The chrome client shows JavaScript alerts as native dialogs and opens the system file chooser,
 * keeping the pending ValueCallback in fileCallback until the result for request code 100 is
 * handled. After release, webView is null, so the web view cannot be used again.
 */
package app.ui.web;

import app.sdk.ui.account.WebCallback;

import app.util.ResourceUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbetix.sdk.ui.XYPayActivity;
import com.xy.sdk.mysdk.utils.LogUtil;

public class PayWebView extends LinearLayout implements WebCallback {

    public FrameLayout dialogContent;
    public SdkWebView webView;
    /**
     * Holds at most one pending chooser callback; an older one is answered with null before it is
     * replaced.
     */
    public ValueCallback<Uri[]> fileCallback;

    public Activity activity;
    public PayCallback callback;

    public PayWebView(Activity activity, PayCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // The layout is inflated with no root, so its own root layout params are dropped; the
        // MATCH_PARENT params passed to addView below give it its size.
        View content = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(getContext(), "xy_dialog_webview"), null);
        this.dialogContent = ((FrameLayout) content.findViewById(ResourceUtil.getId(getContext(), "xy_dialog_web_fl_content")));
        this.webView = new SdkWebView(getContext(), this);
        this.dialogContent.addView(this.webView);
        // The container and the web view are both transparent, so whatever lies behind this view
        // shows through the page.
        this.dialogContent.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(chromeClient);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Field initializers run before the rest of the constructor body, so this client already
     * exists when the constructor installs it.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {

            }
        }

        // For Android 5.0+
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // WebView expects each chooser callback to be answered once; answering the old one
            // with null cancels its request instead of leaving it pending.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            fileCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();

            try {
                // Request code 100 is the tag under which the chosen files come back through the
                // activity's result.
                activity.startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // Returning false tells WebView that this client will not answer filePathCallback,
                // which has just been dropped.
                return false;
            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayWebView.this.getContext());
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.show();
            return true;
        }
    };

    @Override
    public void hideWebFragment() {
        ((XYPayActivity.PayWebCallback) callback).onClose();
    }

    @Override
    public void showSwitchAccountDialog() {

    }

    @Override
    public boolean openUrl(String url, boolean isDialog) {
        // Passes back whatever openApp returns, telling the page whether the URL was handled.
        return ((XYPayActivity.PayWebCallback) callback).openApp(url, isDialog);
    }

    @Override
    public void onSuccess() {
        ((XYPayActivity.PayWebCallback) callback).onSuccess();
    }

    @Override
    public void onFail(String msg) {
        ((XYPayActivity.PayWebCallback) callback).onFail(msg);
    }

    public void setTitle(String title) {

    }

    /**
     * The web view is detached from its parent before it is stopped and destroyed; afterwards
     * webView is null, and a second call skips this block.
     */
    public void release() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        try {
            // 始终抛出空指针异常，只打印堆栈
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.w("XYWebWindow");
        return false;
    }

    public interface PayCallback {
    }
}
