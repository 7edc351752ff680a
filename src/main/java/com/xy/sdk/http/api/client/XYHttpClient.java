/*
 * Wraps OkGo in one shared client that sends GET and POST requests and turns each reply body into
 * a ResponseData for an OpenCallBack. The first getInstance call builds the client, which sets up
 * OkGo with the first context's Application and 10-second read, write and connect timeouts. A
 * later call from another Activity swaps in that Activity and drops the dialog, and get() rebuilds
 * the dialog before it can show it; post() shows no dialog. Transport errors reach the callback as
 * code 203 with a fixed message.
 */
package com.xy.sdk.http.api.client;

import app.sdk.helper.SdkHelper;
import app.progress.ProgressDialog;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class XYHttpClient {

    /**
     * The single shared client; only init() assigns it, inside the class lock.
     */
    private static XYHttpClient mHttpClient;
    /**
     * Context used for the loading dialog and for toasts; getInstance replaces it when a different
     * Activity is passed.
     */
    public Context mContext;
    /**
     * Loading dialog tied to mContext; it is null after a context switch until the next get() call
     * rebuilds it.
     */
    public ProgressDialog dialog;


    /**
     * The context is cast to Activity to reach its Application, so a non-Activity context makes
     * the first getInstance call throw ClassCastException. OkGo is set up here only, because
     * init() builds at most one instance.
     */
    private XYHttpClient(Context context){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000,TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(((Activity) context).getApplication()).setOkHttpClient(builder.build());
        this.mContext = context;
        dialog = new ProgressDialog(context);
    }

    public static XYHttpClient getInstance(Context context){
        // The null check outside the lock skips synchronisation once the instance exists. A call
        // from another Activity takes its place, and get() rebuilds the dialog on it.
        XYHttpClient client = mHttpClient == null ? init(context) : mHttpClient;
        // A non-Activity context never replaces the stored one, and passing the same Activity
        // again keeps the existing dialog.
        if (context instanceof Activity && client.mContext != context) {
            client.mContext = context;
            client.dialog = null;
        }
        return client;
    }

    // 初始化
    private static XYHttpClient init(Context context){
        // Checking again under the class lock means two threads that both saw null on the first
        // call still build only one client.
        synchronized (XYHttpClient.class){
            if(mHttpClient == null){
                mHttpClient = new XYHttpClient(context);
            }
        }
        return mHttpClient;
    }


    public void get(final String url,  Map<String,String> params, final OpenCallBack callback,boolean showDialog) {
        LogUtil.w("调用get方法");
        // Reached when another Activity has taken the client over; the rebuilt dialog uses the
        // "xygame_progressDialog" style.
        if (dialog==null) {
           // The style id is looked up by name at run time through SdkHelper.getResourceId, using
           // the current mContext.
           ProgressDialog loadingDialog = new ProgressDialog(mContext, SdkHelper.getResourceId("xygame_progressDialog", "style",mContext));
           loadingDialog.context = mContext;
           dialog = loadingDialog;
        }
        // The loading dialog is shown only when showDialog is true, but it is dismissed on both
        // success and failure whenever it is showing.
        if (showDialog) {
            if (dialog!=null &&mContext!=null) {
               dialog.show();
            }
        }

        // Each map entry is copied into OkGo's HttpParams; a null or empty map sends the request
        // with no parameters.
        HttpParams myParams = new HttpParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                myParams.put(entry.getKey(), entry.getValue());
            }
        }

        LogUtil.w("request: > " + url + "?\n    " + SdkHelper.joinParams(params));

        // The request runs asynchronously and is tagged with this client. Its result comes back
        // only through the StringCallback below.
        OkGo.<String>get(url)
                .tag(this)
                .params(myParams)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.w("response: > " + url + "\n   " + SDKUtils.unescapeUnicode(response.body()));

                        // The callback runs before the dialog is dismissed, so anything the
                        // callback shows opens while the loading dialog is still up.
                        ResponseData data = SdkHelper.parseResponse(response.body());
                        callback.onSuccess(data);
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.w("response: > " + response.getException().toString());
                        // Every transport error reaches the caller as code 203 with the same
                        // message; the exception text goes only to the log.
                        callback.onFail(203,"服务器请求失败");
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Unlike get(), this shows no dialog and also checks the HTTP status. A non-200 status in
     * onSuccess is reported as the 203 failure, and onError also shows a toast on mContext.
     */
    public void post(final String url, Map<String,String> params, final OpenCallBack callback) {
        LogUtil.w("调用post方法");

        HttpParams myParams = new HttpParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                myParams.put(entry.getKey(), entry.getValue());
            }
        }

        LogUtil.w("request: > " + url + "?\n    " + SdkHelper.joinParams(params));

        // Anything thrown while building or queuing the request is only printed, and in that case
        // the callback is never called.
        try {
            OkGo.<String>post(url)
                    .tag(this)
                    .params(myParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response.code()==200) {
                                LogUtil.w("response: > " + url + "\n   " + SDKUtils.unescapeUnicode(response.body()));
                                ResponseData data = SdkHelper.parseResponse(response.body());
                                callback.onSuccess(data);
                            }else{
                                callback.onFail(203,"服务器请求失败");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtil.w("response: > " + response.getException().toString());
                            callback.onFail(203,"服务器请求失败");
                            SdkHelper.showToast(mContext,"服务器请求失败");
                        }
                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
