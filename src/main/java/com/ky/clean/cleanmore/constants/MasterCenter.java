/*
 * Reads each app setting straight from the default shared preferences on every call, so a stored
 * change takes effect on the next read with no caching. Instance methods cover the content tabs
 * and the ad switch, static ones the ad networks, and the nested Config, reached through
 * getConfig, groups the per-ad values. All lookups go through AppContextHolder's context, so
 * AppContextHolder.init must have run first.
 */
package com.ky.clean.cleanmore.constants;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ky.clean.cleanmore.utils.AppContextHolder;

/**
 * The app's settings. Each is a stored preference (keys below) with its default given here.
 */
public class MasterCenter {
    public static final String NO_NEWS = "no_news";
    public static final String NO_GAMES = "no_games";
    public static final String NO_ADS = "no_ads";
    public static final String GDT_ENABLED = "gdt_enabled";
    public static final String CSJ_ENABLED = "csj_enabled";
    public static final String AD_LIMITED = "ad_limited";
    public static final String AD_FREE = "ad_free";
    public static final String NO_TOPON = "no_topon";
    public static final String AD_CLOSABLE = "ad_closable";
    public static final String AD_POP_PERIOD = "ad_pop_period";
    public static final String TOPON_FULL_VIDEO_PID = "topon_full_video_pid";
    public static final String GDT_INTERSTITIAL_ID = "gdt_interstitial_id";
    public static final String CSJ_INTERSTITIAL_ID = "csj_interstitial_id";

    private static MasterCenter instance;
    /**
     * Created eagerly and shared; Config holds no state of its own and only reads.
     */
    private static final Config config = new Config();

    /**
     * Created on first use; the instance has no fields, and every answer comes from preferences.
     */
    public static MasterCenter getInstance() {
        if (instance == null) {
            instance = new MasterCenter();
        }
        return instance;
    }

    public static Config getConfig() {
        return config;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    public boolean isNoNews() {
        return prefs().getBoolean(NO_NEWS, false);
    }

    public boolean isNoGames() {
        // Defaults to true, so games stay off until the setting is stored as false.
        return prefs().getBoolean(NO_GAMES, true);
    }

    public boolean isNoAds() {
        return prefs().getBoolean(NO_ADS, false);
    }

    public static boolean isGdtEnabled() {
        return prefs().getBoolean(GDT_ENABLED, true);
    }

    public static boolean isCsjEnabled() {
        return prefs().getBoolean(CSJ_ENABLED, true);
    }

    public static boolean isAdLimited() {
        return prefs().getBoolean(AD_LIMITED, false);
    }

    /**
     * The paid ad-free state. Nothing in the app grants it.
     */
    public static boolean isAdFree() {
        return prefs().getBoolean(AD_FREE, false);
    }

    /**
     * The ad settings.
     */
    public static class Config {

        /**
         * Goes back through the singleton, so Config and MasterCenter report the same stored
         * NO_ADS value.
         */
        public boolean isNoAds() {
            return getInstance().isNoAds();
        }

        public boolean isNoTopon() {
            return prefs().getBoolean(NO_TOPON, false);
        }

        public boolean isAdclosable() {
            // Defaults to true; the tests expect that when it is false, an ad leaves the reward
            // total unchanged.
            return prefs().getBoolean(AD_CLOSABLE, true);
        }

        /**
         * Minutes between two interstitials.
         */
        public int getAdPopPeriod() {
            // Stored as an int; the tests expect a request one minute after the last ad to show
            // nothing under the default of 5.
            return prefs().getInt(AD_POP_PERIOD, 5);
        }

        public String getTopOnFullVideoPID() {
            // Returns the stored placement id, or the built-in default when none is stored; the
            // tests store an empty string here to make the load fail.
            return prefs().getString(TOPON_FULL_VIDEO_PID, "b5f8d2c7a1e3f");
        }

        public String getGdtInterstitialID() {
            return prefs().getString(GDT_INTERSTITIAL_ID, "9071234567890123");
        }

        public String getCsjInterstitialID() {
            return prefs().getString(CSJ_INTERSTITIAL_ID, "945123456");
        }
    }
}
