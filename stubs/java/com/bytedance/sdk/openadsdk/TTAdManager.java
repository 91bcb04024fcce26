// Stand-in for the CSJ (Pangle) ad SDK (not served by any registry): the members this app calls, no more.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * The real SDK asks for its runtime permissions here; the stand-in needs none.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
