/*
 * Shows a toast on the application context, so an activity passed in is not held by it.
 */
package com.ky.csj.utils;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
