package com.ky.clean.cleanmore.phonemanager.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ky.clean.AppTestSupport;
import com.ky.clean.MarketApplication;
import com.ky.clean.R;
import com.ky.clean.cleanmore.constants.NewsTypeConstant;
import com.ky.clean.cleanmore.home.HomeActivity;
import com.ky.retrofit2service.RetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import utils.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class HotNewsFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private View page;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppTestSupport.resetAdState();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(RetrofitService.NEWS_SERVER, server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeAll();
        server.shutdown();
    }

    /** Starts the app with the given news source and waits until the hot-news page has its answer. */
    private void launch(String newsType) throws InterruptedException {
        open(newsType);
        awaitAnswer(1);
    }

    /** Starts the app with the given news source and returns its hot-news page. */
    private Fragment open(String newsType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(NewsTypeConstant.KEY, newsType).commit();
        HomeActivity home = AppTestSupport.launchHome().get();
        Fragment hot = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotNewsFragment) hot = fragment;
        }
        page = hot.getView();
        return hot;
    }

    private void awaitAnswer(int requests) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.getRequestCount() >= requests && (tabs().getTabCount() > 0 || retry().getVisibility() == View.VISIBLE)) break;
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TabLayout tabs() {
        return page.findViewById(R.id.tl_hot);
    }

    private View retry() {
        return page.findViewById(R.id.ll_load_again);
    }

    private TextView label(int position) {
        return tabs().getTabAt(position).getCustomView().findViewById(R.id.tv_tab);
    }

    private int color(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** Checks one tab per channel, the first highlighted, each page handed its key. */
    private void assertChannels(String[] names, String[] keys) {
        ViewPager pager = page.findViewById(R.id.vp_hot);
        assertEquals(names.length, tabs().getTabCount());
        assertEquals(View.GONE, retry().getVisibility());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], label(i).getText().toString());
            Fragment item = ((com.ky.clean.cleanmore.phonemanager.adapter.HotPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(item instanceof NewsItemFragment);
            assertEquals(keys[i], item.getArguments().getString("key"));
            assertEquals("hot", item.getArguments().getString("category"));
        }
        assertEquals(color(R.color.main_blue_new), label(0).getCurrentTextColor());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shenxingChannels() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"推荐\",\"key\":\"tuijian\"},{\"name\":\"科技\",\"key\":\"keji\"}]}"));
        launch(NewsTypeConstant.SHENXING);
        assertChannels(new String[]{"推荐", "科技"}, new String[]{"tuijian", "keji"});
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/api/news/nav?"));
        assertTrue(request.getPath().contains("package=com.ky.clean"));
    }

    @Test
    public void ucChannelsDropLocalAndEmptyListAddsNoTabs() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":\"{\\\"channel\\\":[{\\\"id\\\":100,\\\"name\\\":\\\"推荐\\\"},"
                + "{\\\"id\\\":200,\\\"name\\\":\\\"本地\\\"},{\\\"id\\\":300,\\\"name\\\":\\\"体育\\\"}]}\"}"));
        launch(NewsTypeConstant.UC);
        assertChannels(new String[]{"推荐", "体育"}, new String[]{"100", "300"});
        assertEquals("/uc/channels", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("{\"data\":\"{\\\"channel\\\":[]}\"}"));
        launch(NewsTypeConstant.UC);
        assertEquals(0, tabs().getTabCount());
    }

    @Test
    public void viawebChannels() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"title\":\"热点\"},{\"title\":\"财经\"}]"));
        launch(NewsTypeConstant.VIAWEB);
        assertChannels(new String[]{"热点", "财经"}, new String[]{"热点", "财经"});
        assertTrue(server.takeRequest().getPath().startsWith("/catlist?"));
    }

    @Test
    public void channelServiceChannelsWithVerifiedKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"要闻\",\"code\":7},{\"name\":\"汽车\",\"code\":12}]}"));
        launch(NewsTypeConstant.CHANNEL);
        assertChannels(new String[]{"要闻", "汽车"}, new String[]{"7", "12"});
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/channels", request.getRequestUrl().encodedPath());
        assertEquals(MarketApplication.verify, request.getRequestUrl().queryParameter("key"));
        assertEquals(Md5Utils.md5(MarketApplication.verify), request.getRequestUrl().queryParameter("verify"));
    }

    @Test
    public void failedRequestShowsRetryThatLoadsAgain() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        launch(NewsTypeConstant.SHENXING);
        assertEquals(View.VISIBLE, retry().getVisibility());
        assertEquals(0, tabs().getTabCount());

        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"推荐\",\"key\":\"tuijian\"}]}"));
        page.findViewById(R.id.btn_load_again).performClick();
        assertEquals(context.getString(R.string.no_network_tryagain), ShadowToast.getTextOfLatestToast());
        awaitAnswer(2);
        assertChannels(new String[]{"推荐"}, new String[]{"tuijian"});
    }

    @Test
    public void httpErrorStatusAddsNoTabs() throws Exception {
        String[] types = {NewsTypeConstant.SHENXING, NewsTypeConstant.UC, NewsTypeConstant.CHANNEL};
        for (int i = 0; i < types.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
            open(types[i]);
            while (server.getRequestCount() <= i) Thread.sleep(10);
            for (int wait = 0; wait < 50; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(0, tabs().getTabCount());
            AppTestSupport.closeAll();
        }
    }

    @Test
    public void channelPagesStopWithTheHotNewsViewAndComeBackWithIt() throws Exception {
        String channels = "{\"data\":[{\"name\":\"推荐\",\"key\":\"tuijian\"}]}";
        server.enqueue(new MockResponse().setBody(channels));
        server.enqueue(new MockResponse().setBody(channels));
        Fragment hot = open(NewsTypeConstant.SHENXING);
        awaitAnswer(1);
        Fragment channel = ((com.ky.clean.cleanmore.phonemanager.adapter.HotPagerAdapter) ((ViewPager) page.findViewById(R.id.vp_hot)).getAdapter()).getItem(0);
        assertTrue(channel.isResumed());

        hot.getParentFragmentManager().beginTransaction().detach(hot).commitNow();
        assertFalse(channel.isResumed());
        hot.getParentFragmentManager().beginTransaction().attach(hot).commitNow();
        assertTrue(channel.isResumed());
    }

    @Test
    public void selectingChannelHighlightsItAndResetsTheOneLeft() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"name\":\"推荐\",\"key\":\"tuijian\"},{\"name\":\"科技\",\"key\":\"keji\"}]}"));
        launch(NewsTypeConstant.SHENXING);

        tabs().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_hot)).getCurrentItem());
        assertEquals(color(R.color.main_blue_new), label(1).getCurrentTextColor());
        assertEquals(color(R.color.main_text_color), label(0).getCurrentTextColor());
    }
}
