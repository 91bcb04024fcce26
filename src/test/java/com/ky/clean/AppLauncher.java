/*
 * Starts the app through its splash screen under Robolectric and prints what the home screen and
 * its hot-news page show. News settings are read from system properties and committed to the
 * default shared preferences before launch. The bottom tab bar is printed from the launched
 * activity. The hot-news page is then found among the home activity's fragments, and the main
 * looper is driven until its channel list or its retry view appears.
 */
package com.ky.clean;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ky.clean.cleanmore.constants.NewsTypeConstant;
import com.ky.clean.cleanmore.home.HomeActivity;
import com.ky.clean.cleanmore.phonemanager.mainfragment.HotNewsFragment;
import com.ky.retrofit2service.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way its launcher does, in Robolectric, and prints what the home screen shows.
 * Not part of the test run; the README's start command runs it with -Dnews.server=URL (the
 * stand-in news server; http://127.0.0.1:8089 when not given) and, optionally, -Dnews.type=shenxing|uc|viaweb|channel.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws InterruptedException {
        // Both values are committed before launchHome, because the launch is what builds the
        // screens; commit is synchronous, so the write has finished when the launch begins.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitService.NEWS_SERVER, System.getProperty("news.server", "http://127.0.0.1:8089"))
                .putString(NewsTypeConstant.KEY, System.getProperty("news.type", NewsTypeConstant.SHENXING))
                .commit();
        // Goes through the splash screen and its next intent, not straight to HomeActivity, so the
        // home screen gets the same extras a real start gives it.
        HomeActivity home = AppTestSupport.launchHome().get();

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        System.out.println("Home screen, tab bar " + (tabs.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ":");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each bottom tab uses a custom view, so its title and tip are looked up inside that
            // view rather than read from the Tab.
            View tab = tabs.getTabAt(i).getCustomView();
            System.out.println("  tab " + i + ": " + ((TextView) tab.findViewById(R.id.tv_title)).getText()
                    + (tabs.getSelectedTabPosition() == i ? " [selected]" : "")
                    + (tab.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE ? " (hot-news tip shown)" : ""));
        }

        // Stays null when no HotNewsFragment is attached; if several are attached, the last one in
        // the manager's list wins.
        View page = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotNewsFragment) page = fragment.getView();
        }
        if (page == null) {
            System.out.println("No hot-news page.");
            return;
        }
        TabLayout channels = page.findViewById(R.id.tl_hot);
        View retry = page.findViewById(R.id.ll_load_again);
        // Polls for at most 15 seconds. The loop ends early once channel tabs exist or the retry
        // view shows. On a timeout with neither, the header below prints with no tabs under it.
        long end = System.currentTimeMillis() + 15_000;
        while (channels.getTabCount() == 0 && retry.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted to it, and the short sleep gives
            // work off the main thread time to post its result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (retry.getVisibility() == View.VISIBLE) {
            System.out.println("Hot-news page: the request failed, its retry view shows.");
        }
        System.out.println("Hot-news channel tabs (" + System.getProperty("news.type", NewsTypeConstant.SHENXING) + "):");
        for (int i = 0; i < channels.getTabCount(); i++) {
            TextView label = channels.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            System.out.println("  " + label.getText() + (channels.getSelectedTabPosition() == i ? " [selected]" : ""));
        }
        // Destroys the launched home screen so it leaves the EventBus.
        AppTestSupport.closeAll();
    }
}
