/*
 * Reads and writes boolean flags in the default shared preferences through AppContextHolder's
 * context, which must be set first.
 */
package com.ky.clean.cleanmore.utils;

import android.preference.PreferenceManager;

/**
 * Flags on the app's shared preferences.
 */
public class SharedPreferencesUtil {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit().putBoolean(key, value).apply();
    }
}
