/*
 * Builds one Retrofit client per effective base URL and exposes the three news service interfaces
 * created from it. getInstance first passes the base URL through redirect, then returns the cached
 * client for the result, creating it on the first request. The cache is keyed by the redirected
 * URL, so changing the news_server setting yields a new client while earlier ones stay cached.
 * Responses are parsed with Gson.
 */
package com.ky.retrofit2service;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ky.clean.cleanmore.utils.AppContextHolder;
import com.ky.retrofit2service.bean.ChannelsVO;
import com.ky.retrofit2service.bean.HotNewsInformationNav;
import com.ky.retrofit2service.bean.UcDataBean;
import com.ky.retrofit2service.bean.ViawebCatListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The news services on one base URL. When the "news_server" setting holds a URL, every request goes
 * to that server instead: the scheme, host and port are replaced and the path is kept.
 */
public class RetrofitService {
    public static final String NEWS_SERVER = "news_server";
    /**
     * Guarded by getInstance being synchronized; entries are only added, never removed.
     */
    private static final Map<String, RetrofitService> instances = new HashMap<>();

    public final NewsService newsService;
    public final ChannelService channelService;
    public final HotNewsService hotNewsService;

    private RetrofitService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks change views, so they run on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // The three interfaces share this one client, so they share its base URL and its
        // main-thread callback executor.
        newsService = retrofit.create(NewsService.class);
        channelService = retrofit.create(ChannelService.class);
        hotNewsService = retrofit.create(HotNewsService.class);
    }

    public static synchronized RetrofitService getInstance(String baseUrl) {
        String url = redirect(baseUrl);
        RetrofitService service = instances.get(url);
        if (service == null) {
            service = new RetrofitService(url);
            instances.put(url, service);
        }
        return service;
    }

    private static String redirect(String baseUrl) {
        // Read on every getInstance call; an empty or unset value leaves the base URL as given.
        String server = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getString(NEWS_SERVER, "");
        if (server.isEmpty()) {
            return baseUrl;
        }
        // HttpUrl.get throws IllegalArgumentException when the stored value is not a valid http or
        // https URL.
        HttpUrl target = HttpUrl.get(server);
        // Only the scheme, host and port come from the target: a base of https on host A with path
        // v1/ and a target of http on host B at port 8080 give http on B, port 8080, path v1/. A
        // target without a port supplies its scheme's default, 80 or 443.
        return HttpUrl.get(baseUrl).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    /**
     * UC channels and Viaweb categories.
     */
    public interface NewsService {
        @GET("catlist")
        Call<List<ViawebCatListItem>> getViawebCategories(@QueryMap Map<String, String> params);

        @GET("channels")
        Call<UcDataBean<String>> getUcChannels();
    }

    /**
     * The channel service; verify is the MD5 of the key.
     */
    public interface ChannelService {
        @GET("api/channels")
        Call<ChannelsVO> getChannels(@Query("verify") String verify, @Query("key") String key);
    }

    /**
     * Shenxing's channel navigation.
     */
    public interface HotNewsService {
        @GET("api/news/nav")
        Call<HotNewsInformationNav> getNewsNav(@QueryMap Map<String, String> params);
    }
}
