/*
 * A service that refuses binding by returning null from onBind, and keeps a static flag that the
 * home screen sets when it finishes.
 */
package com.ky.clean.cleanmore.phonemanager.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lock-screen service; the home screen tells it when it finishes.
 */
public class LockScreenService extends Service {
    private static boolean homeFinished = false;

    public static void onHomeFinish() {
        homeFinished = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
