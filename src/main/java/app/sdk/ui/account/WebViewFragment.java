/*
 * Overlay that shows an SdkWebView inside a transparent container. initViews builds the web view
 * and places it in dialogWebContainer, and initData loads the WEB_LOAD_URL argument with a fixed
 * Referer header. A click on webContainer tears the web view down and asks host to hide the
 * fragment. JS alerts and file choosers work as in WebFragment, with the pending Uri callback
 * answered in onActivityResult for request code 100. Only account switching, URL opening and
 * hiding are forwarded to host; success and failure reports are ignored.
 */
package app.sdk.ui.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

import app.util.ResourceUtil;
import app.ui.web.SdkWebView;

public class WebViewFragment extends BaseFragment implements WebCallback, View.OnClickListener {

    /**
     * Static activity used only to read the screen metrics in initViews, so it must be set before
     * initViews runs.
     */
    public static Activity hostActivity;

    public SdkWebView webView;

    /**
     * dialogWebContainer holds the web view; webContainer is the transparent surround whose click
     * closes the overlay.
     */
    public FrameLayout dialogWebContainer;
    public LinearLayout webContainer;


    public ValueCallback<Uri[]> filePathCallback;
    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {
                return;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Non-cancelable dialog whose only button confirms the JS alert; returning true
            // suppresses WebView's own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    });
            builder.show();
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (WebViewFragment.this.filePathCallback != null) {
                // An unanswered chooser gets null first, so WebView is not left waiting on it.
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }

            WebViewFragment.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                // Request code 100 must match the check in onActivityResult.
                getActivity().startActivityForResult(intent, 100);
                return true;
            } catch (ActivityNotFoundException e) {
                WebViewFragment.this.filePathCallback = null;
                Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }

    };

    @Override
    public int getLayoutResId() {
        return getLayoutIdByName("xy_fragment_webview");
    }

    @Override
    public void initViews(View rootView) {
        webContainer = (LinearLayout) rootView.findViewById(ResourceUtil.getResourceId(getContext(), "xy_fragment_web_fl"));
        dialogWebContainer = (FrameLayout) rootView.findViewById(ResourceUtil.getResourceId(getContext(), "xy_dialog_web_fl"));

        // Built with getContext(), while the screen metrics below come from hostActivity.
        webView = new SdkWebView(getContext(), this);

        // 打印屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        LogUtil.w("屏幕大小=" + dm.widthPixels + "/" + dm.heightPixels);

        // webContainer设置透明背景
        webContainer.setBackgroundColor(Color.TRANSPARENT);
        // The web view goes into dialogWebContainer, not webContainer.
        dialogWebContainer.addView(webView);

    }

    @Override
    public void initData() {
        //点击空白处dismiss
        webContainer.setOnClickListener(this);
        webView.setWebChromeClient(chromeClient);
        Bundle args = getArguments();
        // Only the WEB_LOAD_URL argument is read; unlike WebFragment, no title or button flags are
        // used.
        String url = args.getString("WEB_LOAD_URL");
        if (webView != null) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Referer", ApiUrl.XY_PAY_REFERER);
            webView.loadUrl(url, header);
        }
    }


    @Override
    public void onClick(View view) {
        // Only clicks on webContainer are handled. The web view is detached from its parent before
        // being destroyed, JavaScript is turned off and history is cleared. The field is then
        // nulled so onDestroyView skips a second destroy.
        if (view.getId() == ResourceUtil.getResourceId(getContext(), "xy_fragment_web_fl")) {
            LogUtil.w("WebViewFragment--->点击");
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
            hideWebFragment();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(String errMsg) {

    }

    @Override
    public void onSwitchAccount() {
        LogUtil.w("WebFragment--->switchAccount");
        if (host != null) {
            host.switchAccount();
        }

    }

    @Override
    public boolean openUrl(String url, boolean isDialog) {
        if (host != null) {
            return host.openMyUrl(url, isDialog);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Reached with a live web view only when the overlay was not already closed by a container
        // click.
        if (webView != null) {
            webView.clearCache(false);
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void hideWebFragment() {
        if (host != null) {
            host.hideWebFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.d("onActivityResult*****" + requestCode + resultCode + intent);
        // Same as WebFragment: on Lollipop and up, only code 100 with a pending callback answers
        // it; older versions return without answering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 100 || filePathCallback == null) {
                return;
            }
        } else {
            if (requestCode == 2) {
                return;
            } else {
                Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
                return;
            }
        }

        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        filePathCallback = null;
    }

}
