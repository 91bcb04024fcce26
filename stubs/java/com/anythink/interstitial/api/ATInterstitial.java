// Stand-in for the TopOn ad SDK (not served by any registry): the members this app calls, no more.
// It answers on the main looper. An empty placement id has no ad (load fail); any other loads, and a
// shown ad reports show then close at once, as if the person closed it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialExListener listener;
    private boolean loading;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Load status. */
    public ATAdStatusInfo d() {
        return new ATAdStatusInfo(loading);
    }

    /** Whether an ad is ready to show. */
    public boolean h() {
        return ready;
    }

    /** Loads an ad. */
    public void j() {
        if (loading || ready) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.f(new AdError("no fill: empty placement id"));
            } else {
                ready = true;
                if (listener != null) listener.h();
            }
        });
    }

    /** Sets the listener. */
    public void n(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    /** Shows the loaded ad. */
    public void p(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        handler.post(() -> {
            if (listener != null) {
                listener.g(info);
                listener.e(info);
            }
        });
    }
}
