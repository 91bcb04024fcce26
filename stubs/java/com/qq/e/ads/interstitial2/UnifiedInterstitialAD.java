// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): the members this app calls, no more.
// It answers on the main looper. An empty position id has no ad (onNoAD); any other loads, and a
// shown ad reports open, exposure and close at once, as if the person closed it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad: empty position id"));
            } else {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public int getECPMLevel() {
        return 0;
    }

    public Map<String, Object> getExt() {
        return new HashMap<>();
    }

    public void close() {
        loaded = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
