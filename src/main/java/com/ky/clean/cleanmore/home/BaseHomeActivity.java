/*
 * Sets up the home screen's bottom tab bar and pager. Subclasses supply tab flags, icon arrays,
 * titles, colors and the pager adapter through abstract hooks. initView, called from onCreate,
 * binds these into a TabLayout linked to a ViewPager and gives each tab a custom view. A selection
 * listener then swaps each tab's icon and text color, hides the new-day tip badge and sends a
 * Umeng analytics event for the chosen tab. onCreate registers the event bus before initView, so
 * subclass state delivered through it is in place when the hooks are read; onDestroy unregisters
 * it.
 */
package com.ky.clean.cleanmore.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ky.ad.RewardVideoAdAction;
import com.ky.clean.R;
import com.ky.clean.cleanmore.ImmersiveActivity;
import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.clean.cleanmore.junk.ScanHelp;
import com.ky.clean.cleanmore.jurisdictionview.WindowFactory;
import com.ky.clean.cleanmore.phonemanager.server.LockScreenService;
import com.ky.clean.cleanmore.utils.AppContextHolder;
import com.ky.clean.cleanmore.utils.DateUtils;
import com.ky.clean.cleanmore.utils.SharedPreferencesUtil;
import com.ky.killbackground.download.PushManager;
import com.ky.retrofit2service.bean.SoftwareBean;
import com.ky.update.DownLoadFactory;
import com.ky.update.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must keep the icon, title and color arrays at least as long as the adapter's page
 * count, because initView indexes them by tab position.
 */
public abstract class BaseHomeActivity extends ImmersiveActivity {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    public FragmentManager mFM;

    private HomeActivity.MyFragmentPagerAdapter pagerAdapter;

    private String[] tabTitles;
    private int[] tabTextColors;
    /**
     * After initView's loop this holds the tip badge of the last tab built, so a later hide acts
     * on that badge unless a handler looks it up again.
     */
    private View tipsView;

    /**
     * Copied from getTabFlags in initView; the tab listener picks its icon handler from the
     * hot-news and games flags.
     */
    private boolean hasSoftwareTab = false;
    private boolean hasHotNewsTab = false;
    private boolean hasGamesTab = false;
    private boolean hasNewsTab = false;
    private int[] selectedIcons, unselectedIcons;

    private int defaultCount = 15;
    private long lastTime = 0L;
    private List<SoftwareBean.DataBean> softwareList = new ArrayList<>();
    private Handler handler = new Handler();


    private static HomeActivity instance;

    public static HomeActivity getInstance() {
        if (instance == null) {
            synchronized (ScanHelp.class) {
                if (instance == null) {
                    instance = new HomeActivity();
                }
            }
        }
        return instance;
    }

    /**
     * Whenever the home screen finishes, including through a back press, this releases the reward
     * video ad and notifies the lock-screen service.
     */
    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, "finish...");
        RewardVideoAdAction.release(this);
        LockScreenService.onHomeFinish();
    }


    /**
     * Reads every subclass hook before touching any view. Each tab i then reads selectedIcons[i],
     * unselectedIcons[i] and tabTitles[i], so those arrays must hold at least as many entries as
     * the adapter has pages.
     */
    private void initView() {
        // Flags arrive in a fixed order: hot news, software, news, games.
        boolean[] isVisible = getTabFlags();
        this.hasHotNewsTab = isVisible[0];
        this.hasSoftwareTab = isVisible[1];
        this.hasNewsTab = isVisible[2];
        this.hasGamesTab = isVisible[3];

        selectedIcons = getSelectedIcons();
        unselectedIcons = getUnselectedIcons();
        tabTextColors = getTabColors();
        tabTitles = getTabTitles();
        Log.d(TAG, "unselectedIcons.length:" + unselectedIcons.length);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt in the loop
        // below finds a tab for every index.
        tabLayout.setupWithViewPager(viewPager);
        //设置选中第一页
        viewPager.setCurrentItem(0);

        // A single-icon layout hides the bar, and the hideTabs check below only shows it again when
        // there is more than one icon.
        if (selectedIcons.length <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

        // This check runs after the single-icon check and can override it: when both news and
        // games are off, the bar stays hidden whatever the icon count, and it is shown again only
        // for more than one icon.
        hideTabs = MasterCenter.getInstance().isNoNews() && MasterCenter.getInstance().isNoGames();//游戏坞/新闻都没有的情况下，不显示底部的tab栏
        if (hideTabs)
            tabLayout.setVisibility(View.GONE);
        else if (selectedIcons.length > 1)
            tabLayout.setVisibility(View.VISIBLE);

        //设置ViewPager缓存页数
        viewPager.setOffscreenPageLimit(selectedIcons.length);

        // The tip shows whenever the stored 'new_day' time is not today. With nothing stored, the
        // default 0 falls on a past day, so a first launch shows the tip. Selecting the hot tab
        // stores the current time, which hides the tip until another day.
        boolean showTips = !DateUtils.isToday(PreferenceUtils.getLong(getApplicationContext(), "new_day", 0L));

        // Loops over the adapter's page count, not over the icon array, so with two pages the loop
        // reads indexes 0 and 1 of every array.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            //设置自定义图标状态
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets the home_tab layout; the iv_tab, tv_title and tv_tips lookups below
            // depend on those ids being in that layout.
            tab.setCustomView(R.layout.home_tab);
            Log.d(TAG, "tab init:" + tab.getPosition() + " tab:" + tab + " customView:" + tab.getCustomView());

            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(tabTitles[i]);
            tipsView = tab.getCustomView().findViewById(R.id.tv_tips);

            // Tab 0 starts selected to match setCurrentItem(0). Color index 0 is the selected text
            // color and index 1 the unselected one.
            if (i == 0) {
                imageView.setSelected(true);
                //设置左侧第一个默认图标
                imageView.setImageResource(selectedIcons[i]);
                textView.setTextColor(tabTextColors[0]);
            } else {
                //设置图标
                imageView.setImageResource(unselectedIcons[i]);
                textView.setTextColor(tabTextColors[1]);
                //新用户？设置提示Tips可见
                if (showTips && i == selectedIcons.length - 1 && hasHotNewsTab) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Logs the home page as viewed at startup, because the first tab is already selected
        // before the listener is added, so the listener never reports it.
        Map<String, String> value = new HashMap<String, String>();
        value.put("365手机卫士", "首页");
        MobclickAgent.onEvent(this, "home_module", value);

        //添加选中监听
        if (selectedIcons.length > 1)
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Ignores any tab that lacks the custom view built in the loop above.
                    if (tab == null || tab.getCustomView() == null) return;
                    //设置当前item
                    viewPager.setCurrentItem(tab.getPosition());
                    //切换到当前item，设置图标
                    ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab);
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextColor(tabTextColors[0]);

                    //保持原显示顺序，切换完成后，设置显示图标
                    if (hasHotNewsTab && !hasGamesTab) {
                        // The handler is chosen by which of hot news and games are on. With
                        // neither on, only the text color changes and the icon keeps its
                        // unselected image.
                        onNewsTabSelected(tab, imageView);
                    } else if (!hasHotNewsTab && hasGamesTab) {
                        onGamesTabSelected(tab, imageView);
                    } else if (hasHotNewsTab && hasGamesTab) {
                        onGamesAndHotTabSelected(tab, imageView);
                    }

                }

                /**
                 * 设置未选中图标
                 */
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    if (tab == null || tab.getCustomView() == null) return;

                    ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab);
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextColor(tabTextColors[1]);

                    // Resets positions 0 and 1 every time, and position 2 only when three icons
                    // exist, so a two-tab layout never reads unselectedIcons[2].
                    if (tab.getPosition() == 1) {
                        imageView.setImageResource(unselectedIcons[1]);
                    } else if (tab.getPosition() == 0) {
                        imageView.setImageResource(unselectedIcons[0]);
                    }

                    if (selectedIcons.length == 3)
                        if (tab.getPosition() == 2) {
                            imageView.setImageResource(unselectedIcons[2]);
                        }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
    }

    /**
     * Default single-page icon arrays; a subclass can replace them before onCreate so that
     * getSelectedIcons and getUnselectedIcons return its own sets.
     */
    protected int[] selectedIconsDefault = {R.drawable.clean_icon_selected_green};
    protected int[] unselectedIconsDefault = {R.drawable.clean_icon_grey};


    /**
     * Recomputed in initView from MasterCenter; subclasses read it when sizing their page set.
     */
    protected boolean hideTabs = false;//用来判断是否完全显示tab栏

    // 是否显示新闻tab
    private boolean isShortcutNews() {
        return SharedPreferencesUtil.getBoolean("shortcut_news", false);
    }

    protected abstract int[] getSelectedIcons();

    protected abstract int[] getUnselectedIcons();

    /**
     * Must return four flags in the order hot news, software, news, games, because initView reads
     * indexes 0 to 3.
     */
    protected abstract boolean[] getTabFlags();


    /**
     * Called once from initView; the returned adapter's getCount sets how many tabs are built.
     */
    protected abstract HomeActivity.MyFragmentPagerAdapter createPagerAdapter();

    protected abstract String[] getTabTitles();

    /**
     * Must return two resolved color values, selected first and unselected second, which are
     * passed straight to TextView.setTextColor.
     */
    protected abstract int[] getTabColors();


    private static final String TAG = "BaseHomeActivity";

    private void onHotTabSelected(TabLayout.Tab tab, ImageView imageView) {
        //保持原显示顺序，设置显示图标
        imageView.setImageResource(selectedIcons[tab.getPosition()]);
        //点击消除提示Tips
        if (tab.getPosition() == selectedIcons.length - 1) {
            SharedPreferencesUtil.putBoolean("newUser_hot", false);
            PreferenceUtils.putLong(getApplicationContext(), "new_day", System.currentTimeMillis());
            tipsView.setVisibility(View.GONE);
        }

        //上传统计Tab选中情况
        Map<String, String> value = new HashMap<>();
        switch (tab.getPosition()) {
            case 1:
                value.put("365手机卫士", "应用");
                break;
            case 0:
                value.put("365手机卫士", "首页");
                break;
            case 2:
                value.put("365手机卫士", "今日热点");
                break;
        }
        MobclickAgent.onEvent(this, "home_module", value);
    }

    /**
     * Two-tab layout with games at position 1. Any other position keeps its icon and sends an
     * analytics event with an empty map.
     */
    private void onGamesTabSelected(TabLayout.Tab tab, ImageView imageView) {

        if (tab.getPosition() == 1) {
            imageView.setImageResource(selectedIcons[1]);
        } else if (tab.getPosition() == 0) {
            imageView.setImageResource(selectedIcons[0]);
        }
        //上传统计Tab选中情况
        Map<String, String> value = new HashMap<String, String>();
        switch (tab.getPosition()) {
            case 1:
                value.put("365手机卫士", "游戏");
                break;
            case 0:
                value.put("365手机卫士", "首页");
                break;
        }
        MobclickAgent.onEvent(this, "home_module", value);
    }

    /**
     * Two-tab layout with hot news at position 1. Selecting it clears the new-user flag, stores
     * the current time under 'new_day' so the tip stays hidden for the rest of the day, and hides
     * the badge saved in tipsView.
     */
    private void onNewsTabSelected(TabLayout.Tab tab, ImageView imageView) {

        if (tab.getPosition() == 1) {
            imageView.setImageResource(selectedIcons[1]);
            //点击消除提示Tips
            SharedPreferencesUtil.putBoolean("newUser_hot", false);
            PreferenceUtils.putLong(getApplicationContext(), "new_day", System.currentTimeMillis());
            tipsView.setVisibility(View.GONE);
        } else if (tab.getPosition() == 0) {
            imageView.setImageResource(selectedIcons[0]);
        }
        //上传统计Tab选中情况
        Map<String, String> value = new HashMap<String, String>();
        switch (tab.getPosition()) {
            case 1:
                value.put("365手机卫士", "今日热点");
                break;
            case 0:
                value.put("365手机卫士", "首页");
                break;
        }
        MobclickAgent.onEvent(this, "home_module", value);
    }

    /**
     * Treats the last position as the hot tab and looks its tip view up again from this tab, so
     * the right badge is hidden. The icon arrays must cover every position.
     */
    private void onGamesAndHotTabSelected(TabLayout.Tab tab, ImageView imageView) {
        imageView.setImageResource(selectedIcons[tab.getPosition()]);

        //点击消除提示Tips
        if (tab.getPosition() == selectedIcons.length - 1) {
            tipsView = tab.getCustomView().findViewById(R.id.tv_tips);
            SharedPreferencesUtil.putBoolean("newUser_hot", false);
            PreferenceUtils.putLong(getApplicationContext(), "new_day", System.currentTimeMillis());
            tipsView.setVisibility(View.GONE);
        }

        //上传统计Tab选中情况
        Map<String, String> value = new HashMap<String, String>();
        // Position 0 reports home, 1 games and 2 hot; any other position sends an empty map.
        switch (tab.getPosition()) {
            case 1:
                value.put("365手机卫士", "游戏");
                break;
            case 0:
                value.put("365手机卫士", "首页");
                break;
            case 2:
                value.put("365手机卫士", "今日热点");
                break;
        }
        MobclickAgent.onEvent(this, "home_module", value);
    }

    private void onSoftwareTabSelected(TabLayout.Tab tab, ImageView imageView) {

        if (tab.getPosition() == 1) {
            imageView.setImageResource(selectedIcons[1]);
        } else {
            if (tab.getPosition() == 0) {
                imageView.setImageResource(selectedIcons[0]);
            }
        }
        //上传统计Tab选中情况
        Map<String, String> value = new HashMap<String, String>();
        switch (tab.getPosition()) {
            case 1:
                value.put("365手机卫士", "应用");
                break;
            case 0:
                value.put("365手机卫士", "首页");
                break;
        }
        MobclickAgent.onEvent(this, "home_module", value);

    }

    /**
     * registerEventBus runs before initView, so a sticky event that sets subclass flags is
     * delivered before the tab hooks are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);
        registerEventBus();
        addActivity(this);

        //启动参数 统计
        String value = getIntent().getStringExtra("365手机卫士");
        String key = getIntent().getStringExtra("statistics_key");
        // A launch intent may carry a page value and an event id. The event is sent only when the
        // value is present, using whatever 'statistics_key' holds as its id.
        if (value != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("365手机卫士", value);
            MobclickAgent.onEvent(this, key, map);
        }

        mFM = getSupportFragmentManager();
        initView();
        WindowFactory.getInstance().attach(this);
        noFinishAnimation(true);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before isClearAll is set and exit() is called.
        super.onBackPressed();
        isClearAll = true;
        exit();
    }


    public void scanAgain() {

    }

    // ~~~~~~~~~~~~~~~~~~~~~~EventBus~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    protected abstract void registerEventBus();

    protected abstract void unregisterEventBus();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A 'select0' extra jumps back to the first page. If the first page is current afterwards,
        // scanAgain is called; it does nothing here, but a subclass can override it.
        boolean select0 = intent.getBooleanExtra("select0", false);
        Log.d("HomeActivity", "select0:" + select0);
        if (select0) {
            viewPager.setCurrentItem(0);
        }

        //当前处于第一项时重新扫描
        if (viewPager.getCurrentItem() == 0) {
            scanAgain();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Starts the downloader with the push manager and runs an update check on every resume,
        // not only on first creation.
        DownLoadFactory.getInstance().start(AppContextHolder.getContext(), null, PushManager.getInstance(getApplicationContext()));
        DownLoadFactory.getInstance().getDownloader().check(AppContextHolder.getContext());
    }
}
