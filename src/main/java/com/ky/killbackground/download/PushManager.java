/*
 * One shared instance posts the app's notifications, and notifyDownloadFinished uses the context
 * that getInstance last stored. The download notification goes on its own channel under one fixed
 * id.
 */
package com.ky.killbackground.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * Posts the app's notifications.
 */
public class PushManager {
    private static final String CHANNEL_ID = "download";
    private static final int DOWNLOAD_NOTIFICATION_ID = 1001;
    private static PushManager instance;
    private Context context;

    /**
     * There is one shared instance; each call hands it the caller's application context.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        // Storing the application context rather than the caller's means the shared instance does
        // not hold a passed activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Tells that a download has finished and is ready to install.
     */
    public void notifyDownloadFinished(File file) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26; creating one with an id that is already registered keeps
            // the existing channel, so repeating this before each post still leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("下载完成")
                .setContentText(file.getName())
                .setAutoCancel(true);
        // A fixed id means a later finished download replaces the earlier notification instead of
        // adding another; auto-cancel removes it when tapped.
        manager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }
}
