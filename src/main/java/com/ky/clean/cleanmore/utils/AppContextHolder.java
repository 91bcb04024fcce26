/*
 * Process-wide holder of the application context, set by init; get and getContext return the same
 * value, which is null before init.
 */
package com.ky.clean.cleanmore.utils;

import android.content.Context;

/**
 * Holds the application context, filled by MarketApplication.onCreate.
 */
public class AppContextHolder {
    /**
     * Source tag handed to each news page.
     */
    public static String sourceTag = "clean";

    private static Context context;

    public static void init(Context context) {
        // Only the application context is stored, so keeping it statically never holds on to an
        // activity passed in.
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
