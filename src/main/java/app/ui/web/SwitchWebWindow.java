/*
 * A floating web window that is added straight to the WindowManager above the activity. It shows
 * an SdkWebView in a panel half the screen wide in landscape, or seven eighths wide in portrait.
 * The constructor inflates the layout and builds the panel through initViews; showUrl then
 * attaches the window and loads the page. A tap on the outer container, or the page's hide
 * request, calls release, which destroys the web view and removes the window. The page can also
 * ask for a logout confirmation dialog, and each of its buttons gets its own listener.
 */
package app.ui.web;

import app.sdk.ui.account.WebCallback;
import app.account.dialog.AppLaunchCallback;

import app.util.ResourceUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwitchWebWindow extends FrameLayout implements View.OnClickListener, WebCallback {

    /**
     * Layout params for dialogContent: the computed pixel width at full height.
     */
    public FrameLayout.LayoutParams webParams;

    /**
     * Screen width in pixels, after initViews scales it for the orientation.
     */
    public int width = 0;
    public int orientation = 0;

    public Activity activity;
    public Configuration config;

    public FrameLayout dialogContent;

    /**
     * Field initializers run before the rest of the constructor body, so this client exists when
     * the constructor installs it.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {

            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SwitchWebWindow.this.getContext());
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

    /**
     * Created in initViews and set to null by release.
     */
    public SdkWebView webView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;
    /**
     * openUrl and SwitchAccountClickListener both cast this to AppLaunchCallback, so callers must
     * pass that type.
     */
    public WebWindowCallback callback;

    public interface WebWindowCallback {
        boolean openUrl(String url, boolean isDialog);
    }

    public SwitchWebWindow(Activity activity, WebWindowCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        View content = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(getContext(), "xy_main_webview"), null);
        this.webContainer = ((FrameLayout) content.findViewById(ResourceUtil.getId(getContext(), "xy_webview_fl")));
        // This must be set before initViews, which sizes this container and adds the web view to
        // it.
        this.dialogContent = ((FrameLayout) content.findViewById(ResourceUtil.getId(getContext(), "xy_dialog_web_fl_content")));
        initViews();
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.setWebChromeClient(this.chromeClient);
        // A click on the outer container releases the whole window (see onClick).
        this.webContainer.setOnClickListener(this);
        addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean openUrl(String url, boolean isDialog) {
        return ((AppLaunchCallback) callback).openUrl(url, isDialog);
    }

    @Override
    public void showSwitchAccountDialog() {
        // The dialog is shown first because the AlertDialog builds its default layout on show;
        // setting the content on its window afterwards replaces that layout.
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(ResourceUtil.getLayoutId(getContext(), "xy_view_swich_test"));
        TextView no = (TextView) window.findViewById(ResourceUtil.getId(getContext(), "tv_no"));
        // The question text goes into the view with id tv_no, while tv_ok and tv_cancel act as the
        // two buttons.
        no.setText("是否注销当前账户？");
        TextView ok = (TextView) window.findViewById(ResourceUtil.getId(getContext(), "tv_ok"));
        ok.setOnClickListener(new SwitchAccountClickListener(SwitchWebWindow.this, dialog));
        ((TextView) window.findViewById(ResourceUtil.getId(getContext(), "tv_cancel"))).setOnClickListener(new CancelClickListener(SwitchWebWindow.this, dialog));
    }

    public FrameLayout webContainer;

    public void showUrl(String url) {
        this.windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        this.windowParams = new WindowManager.LayoutParams();
        // The fields set below override any format, flags, gravity, size, position and type that
        // applyWindowParams set.
        ResourceUtil.applyWindowParams(this.activity, this.windowParams);

        this.windowParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it;
        // LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        this.windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        this.windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.windowParams.x = 0;
        this.windowParams.y = 0;

        // An attached dialog needs the activity's window token, so the decor view must already be
        // attached to a window when this runs, or addView fails.
        this.windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        this.windowParams.token = activity.getWindow().getDecorView().getWindowToken();

        this.windowManager.addView(this, windowParams);
        // After release, webView is null and no page is loaded.
        if (this.webView != null) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(String msg) {

    }

    public void setTitle(String title) {

    }

    /**
     * If showUrl never ran, or release already ran, windowManager is null; the resulting exception
     * is caught and printed.
     */
    public void release() {
        if (webView != null) {
            // The activity window is reset only while a web view still exists, so this happens
            // once.
            ResourceUtil.resetWindow(activity);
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
            windowManager.removeViewImmediate(this);
            windowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        this.config = getResources().getConfiguration();
        this.orientation = this.config.orientation;

        // 横屏取屏幕宽度的一半，竖屏取7/8
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        // For example, a 1080 px portrait screen gives 1080 * 7 / 8 = 945 px, and a 2340 px
        // landscape screen gives 1170 px; any other orientation keeps the full width.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.width = (this.width / 2);
        } else if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.width = (this.width * 7 / 8);
        }
        // The web view is created before dialogContent is resized and filled, so the constructor
        // can configure it right after this method returns.
        this.webView = new SdkWebView(getContext(), this);

        // 取宽度、高度适应屏幕
        this.webParams = new FrameLayout.LayoutParams(this.width, FrameLayout.LayoutParams.MATCH_PARENT);
        this.dialogContent.setLayoutParams(this.webParams);
        this.dialogContent.addView(this.webView);
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by resource name on each click; only a tap on the outer container
        // closes the window.
        if (v.getId() == ResourceUtil.getId(getContext(), "xy_webview_fl")) {
            release();
        }
    }

    @Override
    public void hideWebFragment() {
        // The page's hide request tears down the window the same way an outside tap does.
        release();
    }
}
