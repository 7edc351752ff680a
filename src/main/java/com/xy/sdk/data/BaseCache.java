/*
 * Single enum instance with two stores. get, put and remove use an in-memory map, while getPRE and
 * setPRE use preference strings through PrefsStore. init must run before the PRE methods, since
 * they read the stored context. The saved-account helpers keep a JSON array under "pre_login_list"
 * and the default uid under "pre_login_def", and each change rewrites the whole list. The map is a
 * plain HashMap with no synchronisation.
 */
package com.xy.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.progress.PrefsStore;

import com.xy.sdk.mysdk.model.SDKConstant;

/**
 * SDK数据缓存: get/put 存在内存中(本次运行有效), PRE 存入 SharedPreferences "xygame_prefs"(重启后仍在).
 */
public enum BaseCache {
    CACHE;

    public Context context;
    public final HashMap<String, String> cache = new HashMap<>();

    public void init(Context context) {
        // Keeps the application context, so an activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public String getPRE(String key) {
        // A missing key reads as "".
        return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, key, "");
    }

    public void setPRE(String key, String value) {
        PrefsStore.putStringData(SDKConstant.XY_PREFS, context, key, value);
    }

    /**
     * 最近一次初始化返回的配置(InitCallback 验签通过后存入 "init_data"), 没有时为 null
     */
    public JSONObject getDynamicInitData() {
        String data = get("init_data");
        try {
            // Empty or absent data gives null, and unparsable data is logged and also gives null.
            return TextUtils.isEmpty(data) ? null : new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存一个登录成功的帐号(帐号列表 AccountListAdapter 的一条记录), 并设为默认帐号.
     * 记录以 "uid" 区分, 同 uid 的旧记录被替换, 新记录排在最前; 其余字段原样保存:
     * "user_name"、"nickname"、"source"("KD" 时列表显示 user_name)及登录界面需要的字段(如 "user_password").
     * "time" 写为当前时间 "yyyy-MM-dd HH:mm:ss"(列表显示的上次登录时间).
     */
    public void savePRElogin(JSONObject account) {
        String uid = account.optString("uid");
        // Builds a new array with the new record first, then every old record with a different
        // uid. Example: stored [B, A], saving A gives [A, B].
        JSONArray list = new JSONArray();
        try {
            // The time is written into the caller's own object before it is stored.
            account.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date()));
            list.put(account);
            for (JSONObject old : getPRElogins()) {
                // A record with no uid reads as "", so a new uid-less record replaces any older
                // uid-less ones.
                if (!uid.equals(old.optString("uid"))) {
                    list.put(old);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPRE("pre_login_list", list.toString());
        setPRE("pre_login_def", uid);
    }

    /**
     * 保存过的帐号, 最近登录的在前; 没有时为空列表
     */
    public ArrayList<JSONObject> getPRElogins() {
        ArrayList<JSONObject> accounts = new ArrayList<>();
        String data = getPRE("pre_login_list");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray list = new JSONArray(data);
                // getJSONObject throws if an element is not an object; the catch then returns the
                // accounts read so far.
                for (int i = 0; i < list.length(); i++) {
                    accounts.add(list.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return accounts;
    }

    /**
     * 默认帐号(最近一次 savePRElogin 的记录, 切换帐号后被清除); 没有时为 null
     */
    public JSONObject getPREloginDef() {
        String uid = getPRE("pre_login_def");
        for (JSONObject account : getPRElogins()) {
            // An empty default uid matches nothing, so after removePREloginDef this returns null.
            if (!TextUtils.isEmpty(uid) && uid.equals(account.optString("uid"))) {
                return account;
            }
        }
        return null;
    }

    public void removePREloginDef() {
        // Clears only the default marker; the saved list is untouched.
        setPRE("pre_login_def", "");
    }

    /**
     * Rewrites the list without that uid, and clears the default only when it pointed at the
     * deleted account.
     */
    public void deletePRElogin(String uid) {
        JSONArray list = new JSONArray();
        for (JSONObject account : getPRElogins()) {
            if (!uid.equals(account.optString("uid"))) {
                list.put(account);
            }
        }
        setPRE("pre_login_list", list.toString());
        if (uid.equals(getPRE("pre_login_def"))) {
            removePREloginDef();
        }
    }
}
