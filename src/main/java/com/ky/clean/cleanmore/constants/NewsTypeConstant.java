/*
 * Reads the news_type preference on every call and compares it with one of four known values; with
 * nothing stored the value is SHENXING, so isShenxingNews is true.
 */
package com.ky.clean.cleanmore.constants;

import android.preference.PreferenceManager;

import com.ky.clean.cleanmore.utils.AppContextHolder;

/**
 * The active news source, one stored setting.
 */
public class NewsTypeConstant {
    public static final String KEY = "news_type";
    public static final String SHENXING = "shenxing";
    public static final String UC = "uc";
    public static final String VIAWEB = "viaweb";
    public static final String CHANNEL = "channel";

    private static String newsType() {
        // Needs AppContextHolder.init first. A stored value that matches none of the four
        // constants makes every check false, since each comparison is exact and case-sensitive.
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getString(KEY, SHENXING);
    }

    public static boolean isShenxingNews() {
        return SHENXING.equals(newsType());
    }

    public static boolean isUcNews() {
        return UC.equals(newsType());
    }

    public static boolean isViawebNews() {
        return VIAWEB.equals(newsType());
    }

    public static boolean isChannelNews() {
        return CHANNEL.equals(newsType());
    }
}
