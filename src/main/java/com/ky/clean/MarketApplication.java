/*
 * On process start this Application subclass publishes itself through getInstance, which returns
 * null until then, and hands its context to AppContextHolder, which the settings readers need
 * before any preference lookup. The policy flag is read from the default preferences on each call.
 */
package com.ky.clean;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ky.clean.cleanmore.utils.AppContextHolder;

public class MarketApplication extends Application {
    /**
     * API key of the news channel service.
     */
    public static String verify = "ky-clean-news-channel";

    private static MarketApplication instance;

    public static MarketApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
    }

    /**
     * Whether the person has agreed to the privacy policy (stored as "read_policy").
     */
    public boolean isReadPolicy() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("read_policy", false);
    }
}
