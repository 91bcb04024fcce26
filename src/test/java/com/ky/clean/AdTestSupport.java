package com.ky.clean;

import com.ky.ad.UnifiedInterstitialAdAction;

import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a fresh start of the app: the interstitial singleton from an earlier test goes.
 */
public class AdTestSupport {

    public static void resetAdState() {
        ReflectionHelpers.setStaticField(UnifiedInterstitialAdAction.class, "instance", null);
        ReflectionHelpers.setStaticField(UnifiedInterstitialAdAction.class, "adIdle", true);
    }
}
