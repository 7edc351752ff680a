/*
 * Reads and writes the SDK's saved login state and an image-save flag: user type, name, id, info,
 * account name, password and token. Each value is one key in the shared SDKConstant.XY_PREFS
 * store, reached through the static helpers inherited from PrefsStore. Every value has a matching
 * static getter and setter that take a Context. The class holds no state of its own, so a value
 * set from one screen is what any later getter returns.
 */
package com.xy.sdk.mysdk.model.login;

import app.progress.PrefsStore;

import android.content.Context;

import com.xy.sdk.mysdk.model.SDKConstant;

public class LoginDataConfig extends PrefsStore {
    /**
     * The string getters all return the empty string when nothing has been saved under the key, so
     * callers check for "" rather than null to detect a missing login.
     */
    public static String getLoginUtype(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.LOGIN_UTYPE,"");
    }
    public static void setLoginUtype(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.LOGIN_UTYPE, kid);
    }
    public static String getLoginUname(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.LOGIN_USERNAME,"");
    }
    public static void setLoginUname(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.LOGIN_USERNAME, kid);
    }
    public static String getLoginUid(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.LOGIN_USERID,"");
    }
    public static void setLoginUid(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.LOGIN_USERID, kid);
    }
    public static String getLoginUinfo(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.LOGIN_UINFO,"");
    }
    public static void setLoginUinfo(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.LOGIN_UINFO, kid);
    }
    public static String getAccountUname(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.USER_ACCOUNTNAME,"");
    }
    public static void setAccountUname(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.USER_ACCOUNTNAME, kid);
    }
    public static String getAccountPwd(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.USER_PASSWORD,"");
    }
    public static void setAccountPwd(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.USER_PASSWORD, kid);
    }
    public static void setLoginToken(Context cx, String kid){
        putStringData(SDKConstant.XY_PREFS,cx, SDKConstant.LOGIN_TOKEN, kid);
    }
    public static String getLoginToken(Context cx) {
        return getStringData(SDKConstant.XY_PREFS,cx,SDKConstant.LOGIN_TOKEN,"");
    }

    /**
     * Stored as a boolean, so getIsImgSave returns false until this has been called once.
     */
    public static void setIsImgSave(Context cx, Boolean kid){
        putBooleanData(SDKConstant.XY_PREFS,cx, SDKConstant.XY_SAVE_IMG, kid);
    }
    public static boolean getIsImgSave(Context cx) {
        return getBooleanData(SDKConstant.XY_PREFS,cx,SDKConstant.XY_SAVE_IMG,false);
    }
}
