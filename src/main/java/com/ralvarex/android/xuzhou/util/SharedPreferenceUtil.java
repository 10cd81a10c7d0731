package com.ralvarex.android.xuzhou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * String key/value storage for the web pages' JS bridge. An empty file name means the app's
 * default preferences file.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences getPrefs(Context context, String fileName) {
        String name = TextUtils.isEmpty(fileName) ? context.getPackageName() + "_preferences" : fileName;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String fileName, String key, String value) {
        getPrefs(context, fileName).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public static String getValue(Context context, String fileName, String key) {
        return getValue(context, fileName, key, "");
    }

    public static String getValue(Context context, String fileName, String key, String defValue) {
        return getPrefs(context, fileName).getString(key, defValue);
    }
}
