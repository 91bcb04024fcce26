// Stand-in for the TopOn ad SDK (not served by any registry): the members this app calls, no more.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialExListener {
    /** Deeplink opened. */
    void a(ATAdInfo info, boolean success);

    /** Video started. */
    void b(ATAdInfo info);

    /** Video ended. */
    void c(ATAdInfo info);

    /** Video failed to play. */
    void d(AdError error);

    /** Ad closed. */
    void e(ATAdInfo info);

    /** Load failed. */
    void f(AdError error);

    /** Ad shown. */
    void g(ATAdInfo info);

    /** Ad loaded. */
    void h();

    /** Ad clicked. */
    void i(ATAdInfo info);
}
