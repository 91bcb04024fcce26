/*
 * Opens only to request one interstitial from the shared ad action; passing true lets the action
 * finish this activity even when no ad is shown.
 */
package com.ky.clean;

import android.app.Activity;
import android.os.Bundle;

import com.ky.ad.UnifiedInterstitialAdAction;

/**
 * Shows one interstitial; the ad action finishes it.
 */
public class FullVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnifiedInterstitialAdAction.getInstance(this).requestShowAd(true);
    }
}
