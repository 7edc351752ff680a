package com.xy.sdk.mysdk.model.login;

import app.progress.PrefsStore;

import android.content.Context;

public class LoginDataConfig extends PrefsStore {
    public static String getLoginUtype(Context cx) {
        return getStringData("xygame_prefs",cx,"login_utype","");
    }
    public static void setLoginUtype(Context cx, String kid){
        putStringData("xygame_prefs",cx, "login_utype", kid);
    }
    public static String getLoginUname(Context cx) {
        return getStringData("xygame_prefs",cx,"login_username","");
    }
    public static void setLoginUname(Context cx, String kid){
        putStringData("xygame_prefs",cx, "login_username", kid);
    }
    public static String getLoginUid(Context cx) {
        return getStringData("xygame_prefs",cx,"login_userid","");
    }
    public static void setLoginUid(Context cx, String kid){
        putStringData("xygame_prefs",cx, "login_userid", kid);
    }
    public static String getLoginUinfo(Context cx) {
        return getStringData("xygame_prefs",cx,"login_uinfo","");
    }
    public static void setLoginUinfo(Context cx, String kid){
        putStringData("xygame_prefs",cx, "login_uinfo", kid);
    }
    public static String getAccountUname(Context cx) {
        return getStringData("xygame_prefs",cx,"user_accountname","");
    }
    public static void setAccountUname(Context cx, String kid){
        putStringData("xygame_prefs",cx, "user_accountname", kid);
    }
    public static String getAccountPwd(Context cx) {
        return getStringData("xygame_prefs",cx,"user_accountpwd","");
    }
    public static void setAccountPwd(Context cx, String kid){
        putStringData("xygame_prefs",cx, "user_accountpwd", kid);
    }
    public static void setLoginToken(Context cx, String kid){
        putStringData("xygame_prefs",cx, "login_token", kid);
    }
    public static String getLoginToken(Context cx) {
        return getStringData("xygame_prefs",cx,"login_token","");
    }

    public static void setIsImgSave(Context cx, Boolean kid){
        putBooleanData("xygame_prefs",cx, "save_img", kid);
    }
    public static boolean getIsImgSave(Context cx) {
        return getBooleanData("xygame_prefs",cx,"save_img",false);
    }
}
