/*
 * Concrete home screen that fills the base class hooks from flags carried by a sticky
 * SplashActivity.MessageEventB event. That event says which of hot news, software, news and games
 * are on, along with new-user and returning-user state. updateTabIcons then rebuilds the icon
 * arrays, whose length sets the adapter's page count. The inner adapter serves a home fragment at
 * position 0 and a hot news fragment at position 1, and recreates its pages on every data change.
 * Back presses are intercepted to show an interstitial ad when ads are allowed, and that ad is
 * destroyed along with the activity.
 */
package com.ky.clean.cleanmore.home;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.androidquery.util.AQUtility;
import com.ky.ad.UnifiedInterstitialAdAction;
import com.ky.clean.MarketApplication;
import com.ky.clean.R;
import com.ky.clean.SplashActivity;
import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.clean.cleanmore.phonemanager.mainfragment.HomeFragment;
import com.ky.clean.cleanmore.phonemanager.mainfragment.HotNewsFragment;
import com.ky.clean.cleanmore.phonemanager.mainfragment.SoftwareManagerFragment;
import com.ky.csj.config.TTAdManagerHolder;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseHomeActivity {

    /**
     * These keep their false defaults until the sticky event arrives; getTabFlags, getTabTitles,
     * getTabColors and getItem all read them.
     */
    private boolean hasHotNews = false;
    private boolean hasNews = false;
    private boolean hasSoftware = false;
    private boolean hasGames = false;
    private UnifiedInterstitialAdAction interstitialAdAction;

    private MyFragmentPagerAdapter pagerAdapter;

    private boolean isNewUser = false;
    private boolean isReturningUser = false;

    /**
     * True from onResume until onStop; it is set before super.onResume, so it is already true
     * while the base resume runs.
     */
    public boolean isVisible;

    /**
     * Array length is the page count: one page when hideTabs is true, two otherwise. hideTabs is
     * read as it stands at call time, and before the base initView it still holds its false
     * default, so earlier calls give two pages. The notify step is skipped while no adapter exists
     * yet.
     */
    private void updateTabIcons() {
        if (hideTabs) {
            selectedIconsDefault = new int[]{R.drawable.clean_icon_selected_green};
            unselectedIconsDefault = new int[]{R.drawable.clean_icon_grey};
        } else {
            selectedIconsDefault = new int[]{R.drawable.clean_icon_selected_green, R.drawable.hot_icon_selected_green};
            unselectedIconsDefault = new int[]{R.drawable.clean_icon_grey, R.drawable.hot_icon_grey};
        }

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected int[] getSelectedIcons() {
        return selectedIconsDefault;
    }

    @Override
    protected int[] getUnselectedIcons() {
        return unselectedIconsDefault;
    }

    @Override
    protected boolean[] getTabFlags() {
        // Order must match how the base class reads it: hot news, software, news, games.
        return new boolean[]{hasHotNews, hasSoftware, hasNews, hasGames};

    }

    @Override
    protected MyFragmentPagerAdapter createPagerAdapter() {
        // Keeps its own reference so that updateTabIcons can notify the adapter the base class
        // installed.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        return pagerAdapter;
    }

    /**
     * Returns two titles when exactly one of hot news and software is on, and three (home, hot,
     * software) otherwise, including when both are off. With at most two pages, the array always
     * covers every tab.
     */
    @Override
    protected String[] getTabTitles() {
        String[] tabTitles;

        if (!hasHotNews && hasSoftware) {
            tabTitles = new String[]{
                    getString(R.string.home),
                    getString(R.string.software),
            };
        } else if (hasHotNews && !hasSoftware) {
            tabTitles = new String[]{
                    getString(R.string.home),
                    getString(R.string.hot_title),
            };
        } else {
            tabTitles = new String[]{
                    getString(R.string.home),
                    getString(R.string.hot_title),
                    getString(R.string.software)
            };
        }
        return tabTitles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasVirtualStatusBar = true;
        // Icons are fixed before super.onCreate because the base onCreate builds the tabs from
        // getSelectedIcons.
        updateTabIcons();

        super.onCreate(savedInstanceState);

        isDarkStatusBar = true;
        // tabLayout is assigned inside the base initView, so the background can only be applied
        // after super.onCreate returns.
        if (tabLayout != null)
            tabLayout.setBackgroundResource(R.drawable.tabbar);

        //请求权限
        if (MarketApplication.getInstance().isReadPolicy())
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        AQUtility.setDebug(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad action exists only after an intercepted back press; its interstitial, if present,
        // is destroyed so it does not outlive the activity.
        if (interstitialAdAction != null) {
            UnifiedInterstitialAD interstitialAD = interstitialAdAction.gdtInterstitial;
            if (interstitialAD != null)
                interstitialAD.destroy();
        }
    }

    /**
     * Sticky with main-thread delivery, so an event posted before this activity existed is handed
     * over during registerEventBus in the base onCreate, before initView reads the flags.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SplashActivity.MessageEventB event) {
        hasNews = event.hasNews;
        hasSoftware = event.hasSoftware;
        hasGames = event.hasGames;
        hasHotNews = event.hasHotNews;

        isNewUser = event.isNewUser;
        isReturningUser = event.isReturningUser;

        updateTabIcons();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ads are neither disabled nor limited, the back key is consumed to request an
        // interstitial, so the base onBackPressed and its exit path do not run. Otherwise normal
        // key handling applies, including back navigation.
        if (!MasterCenter.getInstance().isNoAds() && !MasterCenter.isAdLimited() && keyCode == KeyEvent.KEYCODE_BACK) {

            interstitialAdAction = UnifiedInterstitialAdAction.getInstance(this);
            interstitialAdAction.requestShowAd(true);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        isVisible = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    protected int[] getTabColors() {
        // Every branch selects the same pair, selected color first.
        int[] colorId = {R.color.main_blue_new, R.color.white};

        if (!hasHotNews && hasSoftware) {
            colorId = new int[]{
                    R.color.main_blue_new,
                    R.color.white
            };
        } else if (hasHotNews && !hasSoftware) {
            colorId = new int[]{
                    R.color.main_blue_new,
                    R.color.white
            };
        } else {
            colorId = new int[]{
                    R.color.main_blue_new,
                    R.color.white
            };
        }
        // 将颜色资源转换为颜色值，供 setTextColor 使用
        return new int[]{ContextCompat.getColor(this, colorId[0]), ContextCompat.getColor(this, colorId[1])};
    }

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 切换不同的fragment
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private SoftwareManagerFragment createSoftwareFragment() {
            SoftwareManagerFragment softwareManagerFragment = new SoftwareManagerFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("toolbar", true);
            softwareManagerFragment.setArguments(arguments);
            return softwareManagerFragment;
        }

        /**
         * Returning POSITION_NONE makes the pager drop and recreate every page on
         * notifyDataSetChanged, so a change in page count or user flags produces fresh fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Page count follows the selected icon array, so updateTabIcons decides how many pages
            // and tabs exist.
            return selectedIconsDefault.length;
        }

        @Override
        public Fragment getItem(int position) {
            // With hideTabs every page is a home fragment. Otherwise position 0 is home, 1 is hot
            // news, and any later position falls back to home. The user flags are passed at
            // creation time, so they apply only to fragments made after the event.
            Log.d("MyPagerAdapter", "hasSoftware:" + hasSoftware + "/hasHotNews:" + hasHotNews);

            if (hideTabs) {
                return HomeFragment.newInstance(isNewUser, isReturningUser);
            }

            switch (position) {
                case 0:
                    return HomeFragment.newInstance(isNewUser, isReturningUser);
                case 1:
                    return new HotNewsFragment();
                default:
                    return HomeFragment.newInstance(isNewUser, isReturningUser);
            }
        }

        /**
         * 判断view是否属于该item对应的fragment
         */
        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Compares the page view with the fragment's root view, which stays null until the
            // fragment has created its view.
            return v == ((Fragment) obj).getView();
        }
    }
}
