/*
 * Process-wide holder, created on the first getInstance, of the activity that permission windows
 * attach to; attach replaces any earlier one.
 */
package com.ky.clean.cleanmore.jurisdictionview;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that permission windows attach to.
 */
public class WindowFactory {
    private static WindowFactory instance;
    /**
     * Weak, so holding it here does not keep a finished activity from being collected.
     */
    private WeakReference<Activity> attached;

    public static WindowFactory getInstance() {
        if (instance == null) {
            instance = new WindowFactory();
        }
        return instance;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }
}
