/*
 * Robolectric tests for the home screen: its two bottom tabs, the once-a-day hot-news tip,
 * new-intent page selection, the finished-download check on resume, and back-key handling with and
 * without ads. Each test starts from the settings in setUp and launches through
 * AppTestSupport.launchHome, so the splash hand-off runs too. tearDown closes those launches.
 * Settings that change behaviour are written to shared preferences before launch, and results are
 * read back from views, preferences and the shadow notification manager.
 */
package com.ky.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.clean.cleanmore.home.HomeActivity;
import com.ky.clean.cleanmore.utils.DateUtils;
import com.ky.retrofit2service.RetrofitService;
import com.ky.update.DownLoadFactory;
import com.ky.update.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // No request may reach the news hosts: point them at a closed port on this machine.
        prefs().putString(RetrofitService.NEWS_SERVER, "http://127.0.0.1:9").commit();
        // Clears the interstitial singleton left by an earlier test, so the back-key tests start
        // with no ad in progress.
        AppTestSupport.resetAdState();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeAll();
    }

    /**
     * Returns a new editor on every call; a change is applied only when the caller commits it.
     */
    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private static TabLayout tabs(HomeActivity home) {
        return home.findViewById(R.id.tabLayout);
    }

    /**
     * Both tabs use the same custom layout, so a position plus a view id picks one child of one
     * tab.
     */
    private static View tabView(HomeActivity home, int position, int id) {
        return tabs(home).getTabAt(position).getCustomView().findViewById(id);
    }

    /**
     * Robolectric records the resource id a drawable was inflated from; comparing ids checks which
     * icon is set without comparing bitmaps.
     */
    private static int iconOf(HomeActivity home, int position) {
        return shadowOf(((ImageView) tabView(home, position, R.id.iv_tab)).getDrawable()).getCreatedFromResId();
    }

    private int colorOf(HomeActivity home, int position) {
        return ((TextView) tabView(home, position, R.id.tv_title)).getCurrentTextColor();
    }

    /**
     * Expects two tabs with the first selected: the selected tab has the green icon and blue
     * title, the other the grey icon and white title, and the hot-news tip shows.
     */
    @Test
    public void startShowsHomeAndHotNewsTabsWithTip() {
        HomeActivity home = AppTestSupport.launchHome().get();

        TabLayout tabLayout = tabs(home);
        assertEquals(View.VISIBLE, tabLayout.getVisibility());
        assertEquals(2, tabLayout.getTabCount());
        assertEquals(0, tabLayout.getSelectedTabPosition());
        assertEquals(home.getString(R.string.home), ((TextView) tabView(home, 0, R.id.tv_title)).getText().toString());
        assertEquals(home.getString(R.string.hot_title), ((TextView) tabView(home, 1, R.id.tv_title)).getText().toString());
        assertEquals(R.drawable.clean_icon_selected_green, iconOf(home, 0));
        assertEquals(R.drawable.hot_icon_grey, iconOf(home, 1));
        assertEquals(ContextCompat.getColor(context, R.color.main_blue_new), colorOf(home, 0));
        assertEquals(ContextCompat.getColor(context, R.color.white), colorOf(home, 1));
        assertEquals(View.VISIBLE, tabView(home, 1, R.id.tv_tips).getVisibility());
    }

    @Test
    public void hotNewsPageKeepsItsTitleWhenSoftwareIsAlsoOn() {
        SplashActivity.MessageEventB event = new SplashActivity.MessageEventB();
        event.hasHotNews = true;
        event.hasSoftware = true;
        // Sticky, so HomeActivity receives the event when it registers, even though the event was
        // posted first.
        EventBus.getDefault().postSticky(event);
        // Built without the splash, and so not in AppTestSupport's list; the finally block closes
        // it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            assertEquals(2, tabs(controller.get()).getTabCount());
            assertEquals(context.getString(R.string.hot_title),
                    ((TextView) tabView(controller.get(), 1, R.id.tv_title)).getText().toString());
        } finally {
            controller.close();
        }
    }

    @Test
    public void tipStaysHiddenWhenDismissedTodayAndTabBarHidesWithoutNewsAndGames() {
        // Recording "new_day" as now marks the tip as already dismissed today.
        PreferenceUtils.putLong(context, "new_day", System.currentTimeMillis());
        assertEquals(View.GONE, tabView(AppTestSupport.launchHome().get(), 1, R.id.tv_tips).getVisibility());

        // With both news and games switched off, the whole tab bar is expected to hide.
        prefs().putBoolean(MasterCenter.NO_NEWS, true).putBoolean(MasterCenter.NO_GAMES, true).commit();
        assertEquals(View.GONE, tabs(AppTestSupport.launchHome().get()).getVisibility());
    }

    @Test
    public void selectingHotNewsTabMovesPagerAndDismissesTipForToday() {
        HomeActivity home = AppTestSupport.launchHome().get();

        tabs(home).getTabAt(1).select();
        // Idling lets the tab listener's posted work, such as the page change, finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.drawable.hot_icon_selected_green, iconOf(home, 1));
        assertEquals(R.drawable.clean_icon_grey, iconOf(home, 0));
        assertEquals(ContextCompat.getColor(context, R.color.main_blue_new), colorOf(home, 1));
        assertEquals(ContextCompat.getColor(context, R.color.white), colorOf(home, 0));
        assertEquals(View.GONE, tabView(home, 1, R.id.tv_tips).getVisibility());
        // Selecting the tab stores the dismissal time, so a later launch on the same day keeps the
        // tip hidden, as the next line checks.
        assertTrue(DateUtils.isToday(PreferenceUtils.getLong(context, "new_day", 0L)));

        assertEquals(View.GONE, tabView(AppTestSupport.launchHome().get(), 1, R.id.tv_tips).getVisibility());
    }

    @Test
    public void newIntentWithSelect0ReturnsToFirstPage() {
        ActivityController<HomeActivity> controller = AppTestSupport.launchHome();
        ViewPager pager = controller.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);

        // A false select0 leaves the pager on page 1; only true moves it back to page 0.
        controller.newIntent(new Intent(context, HomeActivity.class).putExtra("select0", false));
        assertEquals(1, pager.getCurrentItem());
        controller.newIntent(new Intent(context, HomeActivity.class).putExtra("select0", true));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void resumeChecksDownloaderForFinishedDownload() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // A recorded path whose file does not exist must raise no notification.
        prefs().putString(DownLoadFactory.FINISHED_PATH, new File(context.getCacheDir(), "missing.apk").getPath()).commit();
        AppTestSupport.launchHome();
        assertEquals(0, shadowOf(notifications).size());

        File apk = new File(context.getCacheDir(), "update.apk");
        // createNewFile returns false when the file already exists, so this assertion also
        // requires a cache directory without update.apk.
        assertTrue(apk.createNewFile());
        prefs().putString(DownLoadFactory.FINISHED_PATH, apk.getPath()).commit();
        AppTestSupport.launchHome();
        assertEquals(1, shadowOf(notifications).size());
        // The notification's content text is the file name of the finished download.
        assertEquals("update.apk", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
    }

    /**
     * Sends both halves of a key press, down then up.
     */
    private static void pressBack(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backShowsInterstitialThenFinishes() {
        HomeActivity home = AppTestSupport.launchHome().get();

        pressBack(home);
        // The first back press does not finish at once; the finish comes only after the looper
        // runs the interstitial's posted steps.
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        assertEquals(20, PreferenceUtils.getInt(context, "reward_amount_total", 0));
    }

    @Test
    public void backWithNoAdsClosesEveryHomeScreenAtOnce() {
        // With ads off, one back press is expected to finish every open home screen, not only the
        // front one.
        prefs().putBoolean(MasterCenter.NO_ADS, true).commit();
        HomeActivity earlier = AppTestSupport.launchHome().get();
        HomeActivity home = AppTestSupport.launchHome().get();

        pressBack(home);

        assertTrue(home.isFinishing());
        assertTrue(earlier.isFinishing());
        // The full-ad time keeps its default of 0, which shows no ad was recorded.
        assertEquals(0L, PreferenceUtils.getLong(context, "old_full_ad_time", 0L));
    }
}
