/*
 * Builds a new map of app, OS and time parameters on each call, so callers can add their own
 * entries.
 */
package com.ky.retrofit2service.bean;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters every Viaweb request carries.
 */
public class ViawebNewsCommonParam {

    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app", context.getPackageName());
        params.put("os", "android");
        params.put("osv", Build.VERSION.RELEASE);
        // Seconds, not milliseconds: 12,345 ms gives 12.
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }
}
