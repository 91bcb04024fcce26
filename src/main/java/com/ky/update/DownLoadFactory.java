/*
 * Lazily creates a single Downloader and hands it out: getDownloader returns null until start has
 * been called, and only the first start's listener and PushManager are kept. Downloader.check is
 * the only path that reports a download: it reads the recorded file path from preferences, posts a
 * notification and then tells the listener.
 */
package com.ky.update;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ky.killbackground.download.PushManager;

import java.io.File;

/**
 * Sets up the app's downloader once and hands it out.
 */
public class DownLoadFactory {
    /**
     * Preference holding the path of the last finished download.
     */
    public static final String FINISHED_PATH = "download_finished_path";
    private static DownLoadFactory instance;
    private Downloader downloader;

    public static DownLoadFactory getInstance() {
        if (instance == null) {
            instance = new DownLoadFactory();
        }
        return instance;
    }

    /**
     * Sets up the downloader on the first call; later calls keep it.
     */
    public void start(Context context, DownloadListener listener, PushManager pushManager) {
        // Later calls leave the first listener and PushManager in place, even when they pass
        // different ones.
        if (downloader == null) {
            downloader = new Downloader(listener, pushManager);
        }
    }

    public Downloader getDownloader() {
        return downloader;
    }

    /**
     * Told when a finished download is found.
     */
    public interface DownloadListener {
        void onFinished(File file);
    }

    public static class Downloader {
        private final DownloadListener listener;
        private final PushManager pushManager;

        /**
         * Package-private, so code outside com.ky.update gets a Downloader only through start.
         */
        Downloader(DownloadListener listener, PushManager pushManager) {
            this.listener = listener;
            this.pushManager = pushManager;
        }

        /**
         * Looks for a finished download recorded in the preferences and, when its file exists,
         * posts a notification for it.
         */
        public void check(Context context) {
            String path = PreferenceManager.getDefaultSharedPreferences(context).getString(FINISHED_PATH, null);
            File file = path == null ? null : new File(path);
            // A missing path and a path whose file is gone both end the check silently.
            if (file == null || !file.exists()) {
                return;
            }
            // The path is not cleared, so each check repeats the notification while the file
            // exists; the fixed notification id keeps it to one entry.
            pushManager.notifyDownloadFinished(file);
            // The listener is optional, and the notification goes out either way.
            if (listener != null) {
                listener.onFinished(file);
            }
        }
    }
}
