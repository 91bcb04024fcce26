/*
 * Shows a short toast through the stored application context, so callers need to pass no context.
 */
package com.ky.clean.cleanmore.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
