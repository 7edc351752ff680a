/*
 * Title-bar screen that shows an SdkWebView. The page loads the WEB_LOAD_URL argument with a fixed
 * Referer header, and the title and button visibility come from the other arguments. The chrome
 * client shows JS alerts as native dialogs and starts a file chooser; its Uri callback waits in
 * filePathCallback until onActivityResult answers it for request code 100. While pendingDialogJson
 * is set, back and close first show a confirm dialog whose right button calls the page's
 * closeKeFu(). Success, failure, account switching, URL opening and hiding reported by the web
 * view are forwarded to host.
 */
package app.sdk.ui.account;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

import app.ui.web.DialogData;
import app.ui.web.MessageDialog;
import app.ui.web.SdkWebView;

public class WebFragment extends TitleBarFragment implements WebCallback {

    public SdkWebView webView;

    /**
     * 返回或关闭时需要弹出的确认框数据
     */
    public JSONObject pendingDialogJson;

    /**
     * The one pending file-chooser callback; it is answered and cleared in onActivityResult.
     */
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
            // The dialog is non-cancelable with a single OK button, so the page's alert is
            // released only through result.confirm(). Returning true keeps WebView from showing
            // its own alert.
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
            if (WebFragment.this.filePathCallback != null) {
                // WebView expects each chooser callback to be answered once, so an older pending
                // one gets null before the new one is kept.
                WebFragment.this.filePathCallback.onReceiveValue(null);
                WebFragment.this.filePathCallback = null;
            }

            WebFragment.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                // Started on the activity with request code 100, the code onActivityResult checks
                // for. If no activity can handle the intent, the callback is dropped and false
                // reports that no chooser was shown.
                getActivity().startActivityForResult(intent, 100);
                return true;
            } catch (ActivityNotFoundException e) {
                WebFragment.this.filePathCallback = null;
                Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }

    };

    @Override
    public void onContentAttached(FrameLayout contentLayout) {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        Resources resources = getResources();
        Context context = getActivity();
        int id = 0;
        try {
            // The content height is the dimen named xy_win_html_height in pixels, written into the
            // existing layout params.
            id = context.getResources().getIdentifier("xy_win_html_height", "dimen",
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mira", "获取color资源ID失败" + "xy_win_html_height");
        }
        params.height = resources.getDimensionPixelSize(id);
    }

    @Override
    public void initData() {
        webView.setWebChromeClient(chromeClient);
        // All values come from the arguments Bundle; both hide flags default to false when absent.
        Bundle args = getArguments();
        String title = args.getString("WEB_TITLE");
        if (titleView != null) {
            titleView.setText(title);
        }
        if (args.getBoolean("WEB_IS_HIDE_BACK", false)) {
            hideBackButton();
        }
        if (args.getBoolean("WEB_IS_HIDE_CLOSE", false)) {
            setCloseHidden(true);
        }
        String url = args.getString("WEB_LOAD_URL");
        if (webView != null) {
            HashMap<String, String> header = new HashMap<>();
            // Every load started here carries ApiUrl.XY_PAY_REFERER as its Referer header.
            header.put("Referer", ApiUrl.XY_PAY_REFERER);
            webView.loadUrl(url, header);
        }
    }

    @Override
    public void onBackClick() {
        // Back does not clear pendingDialogJson, so every back tap reopens the dialog until its
        // right button is pressed. Only then does back walk the page history or leave through
        // host.backFragment.
        if (pendingDialogJson != null) {
            showKeFuDialog(pendingDialogJson);
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (host != null) {
            host.backFragment(WebFragment.this);
        }
    }

    @Override
    public void onCloseClick() {
        if (pendingDialogJson != null) {
            showKeFuDialog(pendingDialogJson);
            // Close clears it right after showing the dialog, so a second close falls through to
            // the normal close.
            pendingDialogJson = null;
            return;
        }
        super.onCloseClick();
    }

    public final void showKeFuDialog(JSONObject json) {
        DialogData data = new DialogData(json.optString("title"),
                json.optString("message"), json.optString("leftButton"), json.optString("rightButton"));
        // The left button leaves pendingDialogJson set; the right button clears it and calls
        // closeKeFu() in the page.
        final MessageDialog dialog = new MessageDialog(getActivity(), data, new MessageDialog.ButtonListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                pendingDialogJson = null;
                webView.loadUrl("javascript:closeKeFu()");
            }
        });
        dialog.show();
    }

    @Override
    public View createContentView() {
        webView = new SdkWebView(getActivity(), this);
        return webView;
    }

    @Override
    public boolean openUrl(String url, boolean isDialog) {
        if (host != null) {
            return host.openMyUrl(url, isDialog);
        }
        return false;
    }

    @Override
    public void handleCustomClick(int viewId) {

    }

    @Override
    public void onSuccess() {
        if (host != null) {
            host.onSuccess();
        }
    }

    @Override
    public void onFail(String errMsg) {
        LogUtil.w("WebFragment--->pay fail");
        if (host != null) {
            host.onFail(errMsg);
        }

    }

    @Override
    public void onSwitchAccount() {

        LogUtil.w("WebFragment--->switchAccount");
        if (host != null) {
            host.switchAccount();
        }

    }

    /**
     * Static, so taps are counted across every instance for the whole process; nothing in this
     * class resets it.
     */
    public static int clickCount = 0;
    @Override
    public void onTitleClick() {
        //用户中心标题点击
        clickCount = clickCount + 1;
        // From the seventh tap on, every tap opens a dialog with a text field; its confirm button
        // only closes the dialog.
        if (clickCount > 6) {
            final EditText passwordEditText = new EditText(WebFragment.this.getActivity());
            AlertDialog.Builder dialog = new AlertDialog.Builder(WebFragment.this.getActivity());
            dialog.setTitle("请输入管理员密码")
                    .setView(passwordEditText);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        }
    }

    @Override
    public void onDestroyView() {
        // clearCache(false) drops the in-memory cache but keeps disk files. The field is nulled so
        // later code that checks webView skips it.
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
        // On Lollipop and up, only request code 100 with a pending callback is handled;
        // parseResult yields null on cancel, and clearing the field lets the next chooser start.
        // Below Lollipop no callback is answered: code 2 returns quietly and any other code shows
        // a toast.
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
