/*
 * Keeps one activity in a static field; release clears it only when passed that same instance, so
 * another activity's release leaves it set.
 */
package com.ky.ad;

import android.app.Activity;

/**
 * Rewarded-video ads. It holds the activity a video is shown on until that activity lets go.
 */
public class RewardVideoAdAction {
    private static Activity activity;

    /**
     * Drops the activity when it is the one held.
     */
    public static void release(Activity finishing) {
        if (activity == finishing) {
            activity = null;
        }
    }
}
