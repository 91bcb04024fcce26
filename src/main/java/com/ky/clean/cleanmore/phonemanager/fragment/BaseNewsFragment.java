/*
 * Builds a tabbed news screen. Subclasses supply the layout, the highlight colour and the news
 * type, and this base links a scrollable TabLayout to a ViewPager whose pages are NewsItemFragment
 * instances. onCreateView sets up the views, the two parallel lists and the adapter; after that,
 * loadNews picks one of four channel sources from NewsTypeConstant flags and sends an asynchronous
 * Retrofit request. A successful response adds one page and one title per channel, refreshes the
 * adapter, gives each tab a custom label, highlights the first tab and installs a selection
 * listener. A failed request shows a retry layout whose button calls loadNews again with the same
 * category.
 */
package com.ky.clean.cleanmore.phonemanager.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ky.clean.MarketApplication;
import com.ky.clean.R;
import com.ky.clean.cleanmore.constants.NewsTypeConstant;
import com.ky.clean.cleanmore.phonemanager.adapter.HotPagerAdapter;
import com.ky.clean.cleanmore.phonemanager.mainfragment.NewsItemFragment;
import com.ky.clean.cleanmore.utils.AppContextHolder;
import com.ky.clean.cleanmore.utils.ToastUtil;
import com.ky.retrofit2service.RetrofitService;
import com.ky.retrofit2service.bean.ChannelDataVO;
import com.ky.retrofit2service.bean.ChannelsVO;
import com.ky.retrofit2service.bean.HotNewsInformationNav;
import com.ky.retrofit2service.bean.UcDataBean;
import com.ky.retrofit2service.bean.UcNewsChannel;
import com.ky.retrofit2service.bean.ViawebCatListItem;
import com.ky.retrofit2service.bean.ViawebNewsCommonParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.ConvertParamsUtils;
import utils.Md5Utils;

/**
 * All four loaders add to the same fragments and titles lists and the same adapter, so pages from
 * successive successful loads pile up rather than replace one another.
 */
public abstract class BaseNewsFragment extends BaseFullFragment {
    private static final String nativeAdTag = "mNativeAd";
    TabLayout tabLayout;
    ViewPager viewPager;
    HotPagerAdapter pagerAdapter;
    View loadAgainLayout;
    View loadAgainButton;

    /**
     * fragments and titles are parallel lists: index i of each describes the same page.
     * HotPagerAdapter is built over these lists, so every loader grows both of them together
     * before notifying it.
     */
    ArrayList<Fragment> fragments;
    ArrayList<String> titles;

    /**
     * Fetches the category list from the Viaweb service using the common request parameters. Each
     * item's title is used both as the page key passed to NewsItemFragment and as the tab label.
     */
    private void loadViawebNews(String category) {
        Map<String, String> params = ViawebNewsCommonParam.getCommonParams(getContext());
        Call<List<ViawebCatListItem>> call = RetrofitService.getInstance("http://api.viaweb.cn").newsService.getViawebCategories(params);
        call.enqueue(new Callback<List<ViawebCatListItem>>() {
            // The listener is stored per request only so it can be created after the tabs exist;
            // nothing in this class reads the field again.
            private TabLayout.OnTabSelectedListener tabListener;

            @Override
            public void onResponse(Call<List<ViawebCatListItem>> call, Response<List<ViawebCatListItem>> response) {
                NewsItemFragment newsItemFragment;
                String fragmenttitle;
                // Retrofit also calls onResponse for HTTP error codes, and body() is then null. In
                // that case, and for an empty list, nothing changes on screen, and the retry
                // layout is not shown.
                ResponseBody responseBody = response.raw().body();
                if (responseBody != null) {
                    List<ViawebCatListItem> body = response.body();
                    if (body != null && body.size() > 0) {
                        loadAgainLayout.setVisibility(View.GONE);

                        for (int i = 0; i < body.size(); i++) {
                            ViawebCatListItem viawebCatListItem = body.get(i);
                            fragmenttitle = viawebCatListItem.getTitle();

                            newsItemFragment = NewsItemFragment.newInstance(viawebCatListItem.getTitle(), category, AppContextHolder.sourceTag);
                            fragments.add(newsItemFragment);
                            titles.add(fragmenttitle);
                        }
                        // Notifying before touching the tabs matters: setupWithViewPager makes
                        // TabLayout rebuild its tabs from the adapter on a data change. Without
                        // this step, getTabAt(i) would find no tab for the new pages.
                        pagerAdapter.notifyDataSetChanged();
                        for (int i = 0; i < body.size(); i++) {
                            ViawebCatListItem viawebCatListItem = body.get(i);
                            String key = viawebCatListItem.getTitle();
                            Log.d("HotNewsFragment", "key:" + viawebCatListItem.getTitle());
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            // Each tab gets the anim_tab layout so its tv_tab label can be
                            // recoloured and scaled. The selection listener below relies on every
                            // tab having this custom view.
                            tab.setCustomView(R.layout.anim_tab);
                            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                            textView.setText(key);
                            // The first tab is highlighted by hand because it is already selected
                            // before the listener is added, so onTabSelected will not fire for it.
                            if (i == 0) {
                                highlightTab(textView);
                            }
                        }
                        // Selecting a tab enlarges and recolours its label, and leaving a tab
                        // shrinks its label back. Reselecting a tab does nothing.
                        tabListener = new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                Log.d("HomeFragment", "tab.hashCode():onTabSelected:" + tab.hashCode());
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                highlightTab(textView);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                resetTab(textView);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        };
                        tabLayout.addOnTabSelectedListener(tabListener);
                        // Moves the pager to the first page, so the highlighted first tab matches
                        // the page shown.
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ViawebCatListItem>> call, Throwable t) {
                // Any transport failure reveals the retry layout. The click listener is replaced
                // on each failure, and a tap shows the no-network toast and then reloads through
                // loadNews, which checks the source flags again.
                loadAgainLayout.setVisibility(View.VISIBLE);
                loadAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(AppContextHolder.get().getString(R.string.no_network_tryagain));

                        loadNews(category);
                    }
                });
            }
        });
    }

    /**
     * Colours the label with the subclass's selected colour and animates it to 1.2 times its size
     * over 300 ms.
     */
    final void highlightTab(TextView textView) {
        textView.setTextColor(AppContextHolder.get().getResources().getColor(getSelectedColorResId()));
        ViewCompat.animate(textView).scaleX(1.2F).scaleY(1.2F).setDuration(300L).start();
    }

    /**
     * Restores the main text colour and animates the label from 1.2 back to 1.0 over 300 ms.
     */
    final void resetTab(TextView textView) {
        textView.setTextColor(AppContextHolder.get().getResources().getColor(
                R.color.main_text_color));
        // The scale is set to 1.2 at once so that the shrink always starts from the enlarged size,
        // even if the highlight animation was still running.
        textView.setScaleX(1.2F);
        textView.setScaleY(1.2F);
        ViewCompat.animate(textView).scaleX(1.0F).scaleY(1.0F).setDuration(300L).start();
    }

    /**
     * Subclasses return their news type; onCreateView calls this but does not use the returned
     * value.
     */
    protected abstract String getNewsType();

    /**
     * Finds the views that the loaders and the retry handling depend on. The retry layout starts
     * hidden.
     */
    private void initView(View view) {
        initToolbar(view);
        loadAgainLayout = view.findViewById(R.id.ll_load_again);
        loadAgainLayout.setVisibility(View.GONE);
        loadAgainButton = view.findViewById(R.id.btn_load_again);
        ImageView iv_no_wifi = view.findViewById(R.id.iv_no_wifi);

        // Hook that lets a subclass style the retry button and the no-wifi image before any load
        // runs.
        initRetryView(loadAgainButton, iv_no_wifi);

        tabLayout = view.findViewById(R.id.tl_hot);
        viewPager = view.findViewById(R.id.vp_hot);
        // Scrollable mode lets any number of channels fit in a single row of tabs.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Pages are held by this fragment's child fragment manager. The response callbacks fill
        // these two lists in step, then notify the adapter.
        pagerAdapter = new HotPagerAdapter(getChildFragmentManager(), fragments, titles);

        // setupWithViewPager is called before setAdapter. TabLayout watches the pager for adapter
        // changes, so the tabs still follow this adapter and its later notifications.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Empty by default; subclasses override it to customise the retry views.
     */
    public void initRetryView(View loadAgainButton, ImageView iv_no_wifi) {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // createContentView must inflate a layout that contains every id looked up in initView.
        // The lists and adapter must exist before any loader callback runs, because the callbacks
        // add to them without null checks.
        View view = createContentView(inflater, container);
        getNewsType();
        initView(view);
        return view;
    }

    /**
     * Fetches channels from the channel service. Each channel's numeric code becomes the page key,
     * and its name becomes the tab label.
     */
    private void loadChannelNews(String category) {
        String SOWING_NEWS_API_KEY = MarketApplication.verify;
        // The request sends both the MD5 digest of the application key and the key itself.
        String verify = Md5Utils.md5(SOWING_NEWS_API_KEY);
        Call<ChannelsVO> channelsVOCall = RetrofitService.getInstance("https://app.news-backend.example").channelService.getChannels(verify, SOWING_NEWS_API_KEY);
        channelsVOCall.enqueue(new Callback<ChannelsVO>() {
            private TabLayout.OnTabSelectedListener tabListener;

            @Override
            public void onResponse(Call<ChannelsVO> call, Response<ChannelsVO> response) {

                String fragmentName;
                NewsItemFragment newsItemFragment;
                ResponseBody responseBody = response.raw().body();
                // Both the raw body and the converted ChannelsVO must be present, and its data
                // list must be non-empty, before any page is added.
                if (responseBody != null && response.body() != null) {
                    ChannelsVO channelsVO = response.body();
                    List<ChannelDataVO> data = channelsVO.getData();
                    if (data != null && data.size() > 0) {
                        loadAgainLayout.setVisibility(View.GONE);

                        for (int i = 0; i < data.size(); i++) {
                            ChannelDataVO channelDataVO = data.get(i);
                            fragmentName = channelDataVO.getName();
                            // The code is turned into text by string concatenation; for example, a
                            // code of 12 gives the key "12".
                            String key = "" + channelDataVO.getCode();
                            newsItemFragment = NewsItemFragment.newInstance(key, category, AppContextHolder.sourceTag);
                            fragments.add(newsItemFragment);
                            titles.add(fragmentName);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        for (int i = 0; i < data.size(); i++) {
                            ChannelDataVO channelDataVO = data.get(i);
                            String fragmenttitle = channelDataVO.getName();
                            // Tab i matches data item i only because the adapter was just
                            // refreshed from lists that gained these items in the same order.
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            tab.setCustomView(R.layout.anim_tab);
                            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                            textView.setText(fragmenttitle);
                            if (i == 0) {
                                highlightTab(textView);
                            }
                        }
                        tabListener = new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                Log.d("HomeFragment", "tab.hashCode():onTabSelected:" + tab.hashCode());
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                highlightTab(textView);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                resetTab(textView);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        };
                        tabLayout.addOnTabSelectedListener(tabListener);

                        // Shows the first page to match the first tab, which was highlighted
                        // directly above.
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelsVO> call, Throwable t) {
                // Same retry behaviour as the other loaders: the layout is shown and a tap reloads
                // with the original category.
                loadAgainLayout.setVisibility(View.VISIBLE);
                loadAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(AppContextHolder.get().getString(R.string.no_network_tryagain));

                        loadNews(category);
                    }
                });
            }
        });
    }

    /**
     * Fetches the navigation list from the Shenxing service. Each entry's key identifies the page,
     * and its name labels the tab.
     */
    private void loadShenxingNews(String category) {
        // The query parameters are built by ConvertParamsUtils from the current context.
        Map<String, String> params = ConvertParamsUtils.getInstance().withContext(getContext()).build();
        Call<HotNewsInformationNav> hotNewsInformationNavCall = RetrofitService.getInstance("https://shenxingnet.com/").hotNewsService.getNewsNav(params);
        hotNewsInformationNavCall.enqueue(new Callback<HotNewsInformationNav>() {
            private TabLayout.OnTabSelectedListener tabListener;

            @Override
            public void onResponse(Call<HotNewsInformationNav> call, Response<HotNewsInformationNav> response) {
                NewsItemFragment newsItemFragment;
                String fragmenttitle;
                ResponseBody responseBody = response.raw().body();
                // Requires a non-null converted body and a non-empty data list; otherwise the
                // screen is left as it was.
                if (responseBody != null && response.body() != null) {
                    HotNewsInformationNav body = response.body();
                    List<HotNewsInformationNav.DataBean> data = body.getData();
                    if (data != null && data.size() > 0) {
                        loadAgainLayout.setVisibility(View.GONE);

                        for (int i = 0; i < data.size(); i++) {
                            HotNewsInformationNav.DataBean dataBean = data.get(i);
                            fragmenttitle = dataBean.getName();

                            newsItemFragment = NewsItemFragment.newInstance(dataBean.getKey(), category, AppContextHolder.sourceTag);
                            fragments.add(newsItemFragment);
                            titles.add(fragmenttitle);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        for (int i = 0; i < data.size(); i++) {
                            HotNewsInformationNav.DataBean dataBean = data.get(i);
                            fragmenttitle = dataBean.getName();
                            // Logs each channel key while the tabs are being labelled.
                            Log.d("HotNewsFragment", "key:" + dataBean.getKey());
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            tab.setCustomView(R.layout.anim_tab);
                            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                            textView.setText(fragmenttitle);
                            if (i == 0) {
                                highlightTab(textView);
                            }
                        }
                        tabListener = new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                Log.d("HomeFragment", "tab.hashCode():onTabSelected:" + tab.hashCode());
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                highlightTab(textView);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                resetTab(textView);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        };
                        tabLayout.addOnTabSelectedListener(tabListener);
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<HotNewsInformationNav> call, Throwable t) {
                // Shows the retry layout; a tap on the button retries through loadNews with the
                // same category.
                loadAgainLayout.setVisibility(View.VISIBLE);
                loadAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(AppContextHolder.get().getString(R.string.no_network_tryagain));

                        loadNews(category);
                    }
                });
            }
        });
    }

    /**
     * Fetches channels from the UC endpoint. The response's data field is a JSON string that is
     * parsed a second time with Gson into UcNewsChannel.
     */
    private void loadUcNews(String category) {
        Call<UcDataBean<String>> call = RetrofitService.getInstance("https://app.news-backend.example/uc/").newsService.getUcChannels();
        call.enqueue(new Callback<UcDataBean<String>>() {
            private TabLayout.OnTabSelectedListener tabListener;

            @Override
            public void onResponse(Call<UcDataBean<String>> call, Response<UcDataBean<String>> response) {

                String fragmentName;
                NewsItemFragment newsItemFragment;
                ResponseBody responseBody = response.raw().body();
                if (responseBody != null && response.body() != null) {
                    Log.e("ucnews:", response.body().toString());
                    UcDataBean<String> ucDataBean = response.body();
                    String data = ucDataBean.getData();
                    if (data != null) {
                        // Gson parses the string into UcNewsChannel, and a channel list is
                        // required before anything changes.
                        UcNewsChannel ucNewsChannel = new Gson().fromJson(data, UcNewsChannel.class);
                        // An empty or missing channel list returns early and leaves the retry
                        // layout in whatever state it had.
                        if (ucNewsChannel.getChannel() == null || ucNewsChannel.getChannel().size() <= 0) {
                            return;
                        }
                        loadAgainLayout.setVisibility(View.GONE);

                        List<UcNewsChannel.DataBean> channels = ucNewsChannel.getChannel();
                        // Drop the "local" channel
                        for (int i = 0; i < ucNewsChannel.getChannel().size(); i++) {
                            UcNewsChannel.DataBean dataBean = channels.get(i);
                            String name = dataBean.getName();
                            if (name.equals("本地")) {
                                channels.remove(i);
                                break;
                            }
                        }
                        for (int i = 0; i < channels.size(); i++) {
                            UcNewsChannel.DataBean dataBean = channels.get(i);
                            fragmentName = dataBean.getName();
                            // The numeric channel id is turned into text to form the page key.
                            String key = "" + dataBean.getId();
                            newsItemFragment = NewsItemFragment.newInstance(key, category, AppContextHolder.sourceTag);
                            fragments.add(newsItemFragment);
                            titles.add(fragmentName);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        // This loop uses the filtered list, so tab positions match the pages that
                        // were actually added.
                        for (int i = 0; i < channels.size(); i++) {
                            UcNewsChannel.DataBean dataBean = channels.get(i);
                            String fragmenttitle = dataBean.getName();
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            tab.setCustomView(R.layout.anim_tab);
                            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                            textView.setText(fragmenttitle);
                            if (i == 0) {
                                highlightTab(textView);
                            }
                        }
                        tabListener = new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                Log.d("HomeFragment", "tab.hashCode():onTabSelected:" + tab.hashCode());
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                highlightTab(textView);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                                resetTab(textView);
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        };
                        // Adds the same highlight and reset behaviour that the other loaders
                        // install.
                        tabLayout.addOnTabSelectedListener(tabListener);
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UcDataBean<String>> call, Throwable t) {
                // A network failure shows the retry layout; a tap reloads through loadNews.
                loadAgainLayout.setVisibility(View.VISIBLE);
                loadAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(AppContextHolder.get().getString(R.string.no_network_tryagain));

                        loadNews(category);
                    }
                });
            }
        });
    }

    // Loads the channel list from whichever news source is active
    protected void loadNews(String category) {
        // The flags are checked in this order and only the first true one starts a request. If
        // none is true, nothing is requested and the screen stays empty.
        if (NewsTypeConstant.isShenxingNews()) {
            loadShenxingNews(category);
        } else if (NewsTypeConstant.isUcNews()) {
            loadUcNews(category);
        } else if (NewsTypeConstant.isViawebNews()) {
            loadViawebNews(category);
        } else if (NewsTypeConstant.isChannelNews()) {
            loadChannelNews(category);
        }
    }



    /**
     * Colour resource applied to a selected tab label by highlightTab.
     */
    public abstract int getSelectedColorResId();

    /**
     * Must return the inflated root that contains the tab, pager and retry views looked up in
     * initView.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);
}
