/*
 * Runs once per launch: it reads the previous launch time, stores the current one and classifies
 * the user from the gap. It then fills a tab-flag event from MasterCenter settings, posts it
 * sticky and hands over to HomeActivity before finishing itself.
 */
package com.ky.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.clean.cleanmore.home.HomeActivity;
import com.ky.update.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Launcher: decides the home screen's tabs and the kind of user, hands them on as a sticky event and
 * opens the home screen.
 */
public class SplashActivity extends Activity {
    private static final String LAST_LAUNCH = "last_launch_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long now = System.currentTimeMillis();
        // The old value is read into a local before the new time is written; in the other order
        // the comparison below would see this launch.
        long lastLaunch = PreferenceUtils.getLong(this, LAST_LAUNCH, 0L);
        PreferenceUtils.putLong(this, LAST_LAUNCH, now);

        MessageEventB event = new MessageEventB();
        event.hasHotNews = !MasterCenter.getInstance().isNoNews();
        // With nothing stored, isNoGames is true, so the games tab is off by default while hot
        // news is on.
        event.hasGames = !MasterCenter.getInstance().isNoGames();
        // No stored time means a first launch. A gap of more than a week marks a returning user: 8
        // days after the last launch is returning, 3 days is neither, and exactly 7 days is not,
        // since the test is strictly greater.
        event.isNewUser = lastLaunch == 0L;
        event.isReturningUser = lastLaunch != 0L && now - lastLaunch > DateUtils.WEEK_IN_MILLIS;
        // Sticky, so the home screen receives it even when it subscribes after this post.
        EventBus.getDefault().postSticky(event);

        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * The home screen's tab flags and the kind of user.
     */
    public static class MessageEventB {
        public boolean hasNews;
        public boolean hasSoftware;
        public boolean hasGames;
        public boolean hasHotNews;
        public boolean isNewUser;
        public boolean isReturningUser;
    }
}
