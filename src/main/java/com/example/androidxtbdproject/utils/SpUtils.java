/*
 * The app's one SharedPreferences file: the logged-in user's fields, the token and the screens'
 * flags. Strings read back "" when absent; putJsonString stores the string form of any value, with
 * null stored as "" (JsonUtil.strCheckNull). clear empties the file on logout.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String FILE_NAME = "xtbd_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * For values taken straight out of a server reply: numbers, strings or null.
     */
    public static void putJsonString(Context context, String key, Object value) {
        putString(context, key, JsonUtil.strCheckNull(value));
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
