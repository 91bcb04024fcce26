/*
 * Drives the interstitial ad flow under Robolectric. Each test stores settings, opens
 * FullVideoActivity and drains the main looper. It then checks whether the activity finished, the
 * stored last-ad time, the reward total and the RewardVideoEvents that a subscriber collected.
 * setUp resets the shared ad state through AppTestSupport before registering the subscriber, and
 * tearDown unregisters it so that one test's events never reach another test's list.
 */
package com.ky.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ky.clean.AppTestSupport;
import com.ky.clean.FullVideoActivity;
import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.update.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnifiedInterstitialAdActionTest {
    /**
     * One day in milliseconds, 86,400,000, used to age the last reward.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private final RewardSubscriber subscriber = new RewardSubscriber();

    public static class RewardSubscriber {
        public final List<RewardVideoEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(RewardVideoEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.resetAdState();
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private int rewardTotal() {
        return PreferenceUtils.getInt(context, "reward_amount_total", 0);
    }

    /**
     * Opens FullVideoActivity, which asks for one interstitial, and lets the SDK answer (at most
     * 100 callbacks, so a fallback loop fails the test instead of hanging it).
     */
    private FullVideoActivity showFullVideo() {
        FullVideoActivity activity = Robolectric.buildActivity(FullVideoActivity.class).setup().get();
        // Runs one task at a time until the looper is idle, so each SDK callback can post its next
        // step before the checks run.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return activity;
    }

    @Test
    public void topOnAdShowsClosesAndGrantsReward() {
        FullVideoActivity activity = showFullVideo();

        assertTrue(activity.isFinishing());
        // A shown ad stamps its time, which starts the cooldown, and a first reward adds 20 to an
        // empty total.
        assertTrue(PreferenceUtils.getLong(context, "old_full_ad_time", 0L) > 0L);
        assertEquals(20, rewardTotal());
        assertEquals(1, subscriber.events.size());
        assertTrue(subscriber.events.get(0).rewarded);
        assertTrue(UnifiedInterstitialAdAction.isIdle());
        // TopOn served the ad, so no GDT interstitial was created.
        assertNull(UnifiedInterstitialAdAction.getInstance(activity).gdtInterstitial);
    }

    @Test
    public void cooldownShowsNoAdAndFinishesOnlyFullVideoOrWhenAsked() {
        // One minute ago is inside the default 5-minute AD_POP_PERIOD, so no ad is shown.
        PreferenceUtils.putLong(context, "old_full_ad_time", System.currentTimeMillis() - 60_000L);

        assertTrue(showFullVideo().isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // With false and no ad, the activity is left open.
        UnifiedInterstitialAdAction.getInstance(other).requestShowAd(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isFinishing());
        UnifiedInterstitialAdAction.getInstance(other).requestShowAd(true);
        // Checked without idling the looper, so the finish happens inside the call itself.
        assertTrue(other.isFinishing());
        assertEquals(0, rewardTotal());
        assertTrue(subscriber.events.isEmpty());
    }

    @Test
    public void withoutTopOnGdtShowsAndItsNoAdFallsBackToCsj() {
        settings().putBoolean(MasterCenter.NO_TOPON, true).commit();
        FullVideoActivity gdt = showFullVideo();
        assertTrue(gdt.isFinishing());
        assertNotNull(UnifiedInterstitialAdAction.getInstance(gdt).gdtInterstitial);
        assertEquals(20, rewardTotal());

        AppTestSupport.resetAdState();
        // Clearing old_full_ad_time undoes the stamp that the GDT ad just left, which would
        // otherwise put this second request in cooldown. The empty GDT id makes GDT report no ad,
        // so CSJ serves.
        settings().putString(MasterCenter.GDT_INTERSTITIAL_ID, "").putLong("old_full_ad_time", 0L).commit();
        FullVideoActivity csj = showFullVideo();
        assertTrue(csj.isFinishing());
        // The reset keeps the stored total, so the second ad's 20 adds to the first: 20 + 20 = 40.
        assertEquals(40, rewardTotal());
        assertEquals(2, subscriber.events.size());
    }

    /** Shows one ad on a fresh start without TopOn and checks that the request ended unrewarded. */
    private void assertEndsWithoutAd(boolean gdtEnabled, String gdtId, boolean csjEnabled, String csjId) {
        AppTestSupport.resetAdState();
        settings().putBoolean(MasterCenter.NO_TOPON, true).putBoolean(MasterCenter.GDT_ENABLED, gdtEnabled)
                .putString(MasterCenter.GDT_INTERSTITIAL_ID, gdtId).putBoolean(MasterCenter.CSJ_ENABLED, csjEnabled)
                .putString(MasterCenter.CSJ_INTERSTITIAL_ID, csjId).putLong("old_full_ad_time", 0L).commit();
        FullVideoActivity activity = showFullVideo();
        assertTrue(activity.isFinishing());
        // Being idle afterwards shows that no request is still pending.
        assertTrue(UnifiedInterstitialAdAction.isIdle());
        assertEquals(0, rewardTotal());
    }

    @Test
    public void fallbackReachesOnlyAnEnabledNetworkAndEndsWhenBothFail() {
        // CSJ errs and GDT is disabled, though it has an ad.
        assertEndsWithoutAd(false, "gdt", true, "");
        // GDT has no ad and CSJ is disabled, though it has an ad.
        assertEndsWithoutAd(true, "", false, "csj");
        // Both enabled, neither has an ad.
        assertEndsWithoutAd(true, "", true, "");
    }

    @Test
    public void topOnLoadFailureFinishesFullVideoWithoutReward() {
        // An empty TopOn placement id makes its load fail, and the request then ends without any
        // reward.
        settings().putString(MasterCenter.TOPON_FULL_VIDEO_PID, "").commit();
        assertTrue(showFullVideo().isFinishing());
        assertEquals(0, rewardTotal());
        assertTrue(UnifiedInterstitialAdAction.isIdle());
    }

    /** Shows one ad on a fresh start, with the given stored total and age of the last reward. */
    private int rewardAfterAd(int total, long lastRewardAge) {
        AppTestSupport.resetAdState();
        settings().putInt("reward_amount_total", total)
                .putLong("reward_timestamp_latest", System.currentTimeMillis() - lastRewardAge)
                .putLong("old_full_ad_time", 0L).commit();
        showFullVideo();
        return rewardTotal();
    }

    @Test
    public void rewardRule() {
        // A day after the last reward, the test expects 2780 to gain 20, 2810 to gain only 2 and
        // 2997 only 1. After 8 days, more than a week, a total of 1000 starts over at 20.
        assertEquals(2800, rewardAfterAd(2780, DAY));
        assertEquals(2812, rewardAfterAd(2810, DAY));
        assertEquals(2998, rewardAfterAd(2997, DAY));
        assertEquals(20, rewardAfterAd(1000, 8 * DAY));

        // Set after the other cases so that they run with the default of true; with false, the
        // total of 500 stays unchanged.
        settings().putBoolean(MasterCenter.AD_CLOSABLE, false).commit();
        assertEquals(500, rewardAfterAd(500, DAY));
    }

    @Test
    public void noAdsOrAdFreeRequestsNoAd() {
        settings().putBoolean(MasterCenter.NO_ADS, true).commit();
        assertTrue(showFullVideo().isFinishing());

        AppTestSupport.resetAdState();
        // NO_ADS goes back to false so that only AD_FREE blocks the second request.
        settings().putBoolean(MasterCenter.NO_ADS, false).putBoolean(MasterCenter.AD_FREE, true).commit();
        assertTrue(showFullVideo().isFinishing());

        // An untouched old_full_ad_time of 0 shows that neither request reached showing an ad.
        assertEquals(0L, PreferenceUtils.getLong(context, "old_full_ad_time", 0L));
        assertEquals(0, rewardTotal());
        assertTrue(subscriber.events.isEmpty());
    }
}
