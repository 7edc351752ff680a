/*
 * Shows a one-time privacy consent dialog and makes each 《隐私政策》 phrase in its text open the
 * privacy policy screen. privacyDialog checks a first-use flag in its own preferences file, then
 * either shows the dialog or goes straight to the caller's callback. Agreeing clears the flag;
 * declining closes the activity. The given context is cast to Activity on a link click and on
 * decline, so it must be one.
 */
package com.xy.sdk.mysdk.privacy;

import app.util.ResourceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

public class  PrivatyUtil {
    /**
     * The click listener dismisses the dialog through this field; it is assigned before show(), so
     * it is set by the time a button is pressed.
     */
    private static boolean isFirstUse = false;
    private static AgreementDialog agreeDialog;

    public static String privacyUrl = "";

    //设置隐私政策
    private static SpannableString generateSp(final Context context, String text) {
        final String privacyStatement = "《隐私政策》";
        SpannableString sp = new SpannableString(text);
        int start = 0;
        int index = 0;
        // Moving start past each match lets every occurrence be linked and stops the loop from
        // finding the same one again; for text "a《隐私政策》" the match is at 1 and start becomes 7.
        while ((index = text.indexOf(privacyStatement,start)) > -1) {
            start = index + privacyStatement.length();
            sp.setSpan(new QMUITouchableSpan(context.getResources().getColor(ResourceUtil.getColorResId(context,"colorYellow")),
                    context.getResources().getColor(ResourceUtil.getColorResId(context,"colorYellow")),
                    context.getResources().getColor(ResourceUtil.getColorResId(context,"colorWithe")),
                    context.getResources().getColor(ResourceUtil.getColorResId(context,"colorWithe"))){

                @Override
                public void onSpanClick(View widget) {
                    Log.i("privacy_log","dian ji  ysizce");
                    Intent it = new Intent(context, PrivacyPolicyActivity.class);
                    ((Activity)context).startActivity(it);
                }
            }, index, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    //弹出隐私政策
    public static void privacyDialog(final Context context, final String url, final privacyDialogCallBack dialogCallBack) {
        privacyUrl = url;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstUse", Activity.MODE_PRIVATE);
        // Defaults to true, so a fresh install or cleared data shows the dialog; once the user
        // agrees it stays false, and later calls skip straight to the callback.
        isFirstUse = sharedPreferences.getBoolean("isFirstUse", true);
        if (isFirstUse) {
            SpannableString documentSpannableString = generateSp(context, "感谢您对本游戏的喜爱，在使用前请您仔细阅读"+ Html.fromHtml("<font color='#00FF00'>《隐私政策》</font>")+"（点击查看更新）我们将严格遵守相关法律法规收集使用您的个人信息，以便为您提供更好的服务，同时我们将严格保护您的个人信息。为了给您更好的游戏体验，我们会读取以下相关权限： " +
                    "-存储权限：支持游戏存档功能和其他缓存以加速和保证游戏运行； " +
                    "-电话：获取设备唯一标识进行防沉迷系统和其他功能的标识； " +
                    "拒绝权限会导致游戏无法正常进行。 " +
                    "运营商将严格保护您的个人信息，确保信息安全。 " +
                    "同意协议前务必审慎阅读。");
            AgreementDialog agreementDialog = new AgreementDialog(context, documentSpannableString, null, "温馨提示");
            agreeDialog = agreementDialog.setBtName("同意", "不同意")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == ResourceUtil.getId(context,"tv_dialog_ok")) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("isFirstUse", false);
                                // commit() writes synchronously, so the flag is saved before the
                                // callback runs.
                                editor.commit();
                                agreeDialog.dismiss();
                                dialogCallBack.requirePermission(true);
                            } else if (v.getId() == ResourceUtil.getId(context,"tv_dialog_no")) {
                                // Declining never calls the callback and finishes the hosting
                                // activity instead.
                                agreeDialog.dismiss();
                                ((Activity) context).finish();
                            }
                        }
                    });
            agreeDialog.show();
            agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            dialogCallBack.requirePermission(true);
        }
    }

    public interface privacyDialogCallBack {
        void requirePermission(boolean b);
    }
}
