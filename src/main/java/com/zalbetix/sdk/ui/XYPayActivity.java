/*
 * Shows a payment web page, whose URL arrives in the launch intent extra PARAM_URL, and reports
 * how it ended to the activity that started it. onCreate inflates the layout by resource name,
 * copies the URL into the static url, then builds a PayWebView and loads the URL with a Referer
 * header. Success, failure, closing the page and a confirmed back press all go through payNotify.
 * payNotify puts a code and a message in the result intent and finishes the activity. Links that
 * should open another app go through openMyUrl.
 */
package com.zalbetix.sdk.ui;

import app.util.ResourceUtil;
import app.sdk.ui.account.FragmentHost;
import app.ui.web.PayWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.net.URISyntaxException;
import java.util.HashMap;

public class XYPayActivity extends Activity {

    public FragmentHost mCallback;
    /**
     * Set to this in onCreate and used by initIntent and the back-key dialog; it is null before
     * onCreate runs.
     */
    private Activity that;
    public PayWebView mWebWindow;
    public FrameLayout xy_fragment_pay_fl;

    public static String PARAM_URL = "param_url";
    /**
     * Static, so every instance shares this value and it stays set after the activity finishes;
     * initIntent overwrites it on each onCreate.
     */
    public static String url = "";

    private void payWebWindow(){
        // Each callback ends in payNotify, so any of them finishes the activity. onFail and
        // onClose both report 203 and differ only in their message.
        mWebWindow = new PayWebView(this, new PayWebCallback() {
            @Override
            public void onSuccess() {
                payNotify(0, "支付成功");
            }

            @Override
            public void onFail(String msg) {
                payNotify(203, msg);
            }

            @Override
            public void onClose() {
                payNotify(203, "取消支付");
            }

            @Override
            public boolean openApp(String url, boolean isDialog) {
                return openMyUrl(url, isDialog);
            }
        });
        // Read after initIntent has stored it; a launch intent without PARAM_URL leaves this null.
        String payUrl = this.url;
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", ApiUrl.XY_PAY_REFERER);
        // With no inner webView, nothing is loaded, but the empty PayWebView is still added to the
        // frame.
        if (mWebWindow.webView != null) {
            LogUtil.w(extraHeaders.toString());
            mWebWindow.webView.loadUrl(payUrl, extraHeaders);
        }

        xy_fragment_pay_fl.addView(mWebWindow);
    }


    private void initIntent(){
        Intent intent = this.that.getIntent();
        if(intent != null){
            this.url = intent.getStringExtra(PARAM_URL);
            return;
        }
        this.finish();
    }

    /**
     * getIdentifier looks the name up at runtime in this app's package and returns 0 when nothing
     * matches; a caught exception also yields 0.
     */
    public int getIDResId(String idName)
    {
        int id=0;
        try
        {
            id=getResources().getIdentifier(idName, "id",getPackageName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Same lookup as getIDResId, for the "layout" type.
     */
    public int getLayoutResId(String layoutName)
    {
        int id=0;
        try
        {
            id=getResources().getIdentifier(layoutName, "layout", getPackageName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return id;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       ResourceUtil.applyWindowSettings(this) ;
         that = this;
        // The layout and the frame id are found by name, so resources named xy_fragment_pay and
        // xy_fragment_pay_fl must exist in the host package.
        setContentView(this.getLayoutResId("xy_fragment_pay"));
        xy_fragment_pay_fl = (FrameLayout) findViewById(this.getIDResId("xy_fragment_pay_fl"));
        // Transparent, so the calling screen stays visible behind the page.
        this.xy_fragment_pay_fl.setBackgroundColor(Color.TRANSPARENT);// 透明背景
        // Must run before payWebWindow, which reads the url it stores.
        initIntent();
        payWebWindow();
    }

    @Override
    public void onDestroy() {
        if (mWebWindow != null) {
            mWebWindow.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key asks to leave the payment; other keys keep their normal action.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The dialog cannot be dismissed outside its buttons. The positive button reports 203 with
        // a cancel message and finishes; the negative button only closes the dialog.
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
            .setMessage("您确定要退出支付吗？")
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                if (that == null)
                    return;
                that.runOnUiThread(new Runnable() {
                    public void run() {
                        payNotify(203 , "取消支付");
                        XYPayActivity.this.that.finish();
                    }
                });
            }})
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .show();
            // getButton returns the buttons only after show(), which is why the colours are set
            // here.
            confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff7f50"));
            confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ff7f50"));
            // Consuming the back key stops the default action from finishing the activity without
            // a result.
            return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ResourceUtil.applyWindowSettings(this) ;
    }

    @Override
    public void onResume() {
        super.onResume();
        ResourceUtil.applyWindowSettings(this) ;
    }

    public boolean openMyUrl(String url, boolean isDialog)
    {
        try
        {
            LogUtil.w("打开了应用" + url);
            // URI_INTENT_SCHEME accepts "intent:" URIs; the unused isDialog flag does not change this.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // A null result means no installed app can handle the URI, so the user is asked to
            // install one and false is returned.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "请先安装对应客户端", Toast.LENGTH_LONG).show();
                return false;
            }
            // Clearing the component and selector and adding BROWSABLE stops the URI from naming a
            // specific component; only activities that accept browsable intents can receive it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The boolean from startActivityIfNeeded is not checked; reaching this point always
            // returns true.
            startActivityIfNeeded(intent,666);

            return true;

        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        // An unparsable URI is logged and reported as false.
        return false;
    }

    /**
     * 支付网页的回调(PayWebView 强转为此类型)
     */
    public interface PayWebCallback extends PayWebView.PayCallback {
        void onSuccess();
        void onFail(String msg);
        void onClose();
        boolean openApp(String url, boolean isDialog);
    }

    /**
     * Reuses the launch intent as the result data and always sets result code 33. The caller must
     * read ACTIVITY_SEND_CODE to tell outcomes apart: onSuccess gives 0, and failure, closing or a
     * confirmed back press give 203. finish is called here, so callers need not finish themselves.
     */
    public void payNotify(int code, String msg) {

        Intent i = getIntent();
        i.putExtra("ACTIVITY_SEND_DATA", 33);
        i.putExtra("ACTIVITY_SEND_CODE", code);
        i.putExtra("ACTIVITY_SEND_MSG", msg);
        setResult(33, i);
        finish();

    }
}
