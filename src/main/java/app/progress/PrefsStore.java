/*
 * Static helpers that read or write one value in a named SharedPreferences file opened in private
 * mode, with one getter and one setter per type. Each call opens the file by name, so a value is
 * read back by passing the same file name and key used to store it.
 */
package app.progress;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @title SharedPreferences参数存储类
 *
 */
public class PrefsStore {
    /**
     * Returns defaultValue when the key is absent. A key stored with another type makes the
     * SharedPreferences getter throw ClassCastException, and the same holds for the other getters.
     */
    public static boolean getBooleanData(String prefsName, Context mContext, String dataKey, boolean defaultValue) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(dataKey, defaultValue);
    }

    public static int getIntData(String prefsName, Context mContext, String dataKey, int defaultValue) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(dataKey, defaultValue);
    }

    public static long getLongData(String prefsName, Context mContext, String dataKey, long defaultValue) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong(dataKey, defaultValue);
    }

    /**
     * defaultValue may be null, and it is then returned for a missing key.
     */
    public static String getStringData(String prefsName, Context mContext, String dataKey, String defaultValue) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(dataKey, defaultValue);
    }

    /**
     * commit writes synchronously and blocks until the write is done; its boolean result is not
     * passed back to the caller. The other setters work the same way.
     */
    public static void putBooleanData(String prefsName, Context mContext, String dataKey, boolean dataValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean(dataKey, dataValue);
        mEditor.commit();
    }

    public static void putIntData(String prefsName, Context mContext, String dataKey, int dataValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putInt(dataKey, dataValue);
        mEditor.commit();
    }

    public static void putLongData(String prefsName, Context mContext, String dataKey, long dataValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putLong(dataKey, dataValue);
        mEditor.commit();
    }

    public static void putStringData(String prefsName, Context mContext, String dataKey, String dataValue) {
        SharedPreferences mPrefs = mContext.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString(dataKey, dataValue);
        mEditor.commit();
    }
}
