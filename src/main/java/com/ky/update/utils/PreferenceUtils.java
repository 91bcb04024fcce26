/*
 * Reads and writes int and long values in the default shared preferences of whatever context is
 * passed, so no global context is needed.
 */
package com.ky.update.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Numbers on the app's shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply makes the value visible to reads at once and writes it to disk later; reading a
        // key stored as another type throws ClassCastException.
        prefs(context).edit().putLong(key, value).apply();
    }
}
