/*
 * Shows one full-screen interstitial ad per request from one of three ad SDKs, and then credits a
 * capped reward total. requestShowAd is the entry point. It ends early when ads are off or the
 * cool-down has not passed. Otherwise it goes to TopOn first, then GDT, then CSJ, and GDT and CSJ
 * each fall back to the other once. The SDK callbacks flip the static adIdle flag back to true on
 * each end path, and can finish the current activity when requestShowAd asked for that.
 * getInstance keeps a single shared object, points it at the newest activity and starts TopOn
 * ahead of any request.
 */
package com.ky.ad;

import android.app.Activity;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ky.clean.FullVideoActivity;
import com.ky.clean.MarketApplication;
import com.ky.clean.cleanmore.constants.MasterCenter;
import com.ky.csj.config.TTAdManagerHolder;
import com.ky.csj.utils.TToast;
import com.ky.update.utils.PreferenceUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 全屏插屏广告的加载与展示：
 * 1、优先使用TopOn广告；
 * 2、未启用TopOn时，使用广点通广告，无广告时可改用穿山甲广告；
 * 3、再次使用穿山甲广告，出错时可改用广点通广告。
 */
public class UnifiedInterstitialAdAction implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private static final String logTag = UnifiedInterstitialAdAction.class.getSimpleName();
    /**
     * Single shared object, created and updated only inside the synchronized block of getInstance.
     */
    private static UnifiedInterstitialAdAction instance;
    private Activity activity;
    public UnifiedInterstitialAD gdtInterstitial;
    private TTAdNative csjAdNative;
    private TTFullScreenVideoAd csjVideoAd;
    private ATInterstitial topOnInterstitial;
    /**
     * Static, so every caller sees one idle state through isIdle. requestShowAd sets it false, and
     * each show, close, error or no-ad path sets it back to true.
     */
    private static boolean adIdle = true;
    /**
     * Consumed once: every path that finishes the activity clears it first, so a later callback
     * cannot finish an activity a second time.
     */
    private boolean finishActivityOnClose = false;// 返回时关掉所在activity
    /**
     * This flag and csjError are reset by each requestShowAd. They let GDT and CSJ fall back to
     * each other at most once per request.
     */
    private boolean gdtNoAd = false;// 腾讯广告是空的
    private boolean csjError = false;// 字节跳动接口返回错误

    private boolean gdtReady = false;// 腾讯广告加载完成
    private boolean csjReady = false;// 字节跳动广告加载完成
    /**
     * Instance state rather than stored, so it only returns to 10 through the weekly reset in
     * grantReward or a new object.
     */
    private int rewardMultiplier = 10;//奖励倍率

    private boolean adPending = false;

    private boolean topOnLoaded = false;//topon广告加载完成
    private boolean showWhenLoaded = false;//topon广告加载完成后显示
    private boolean loadPending = false;//topon实例未初始化，初始化后加载
    private boolean downloadTipShown = false;// 下载中 弹窗 是否已经 弹出过。

    /**
     * 构造函数
     * @param activity 当前activity
     */
    private UnifiedInterstitialAdAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lets callers check whether an ad flow is still running before starting another.
     */
    public static boolean isIdle() {
        return adIdle;
    }

    /**
     * Builds a CSJ slot with a 500x500 express size and deep-link support, then loads it. The
     * listener either falls back to GDT or shows the video as soon as it arrives.
     */
    private void loadCsjFullScreenVideo(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(orientation)
                .build();
        csjAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // When CSJ fails, GDT is tried next if it is enabled and has not already reported no
                // ad for this request. Otherwise the request ends here and the activity is finished
                // if that was requested.
                csjError = true;
                if (MasterCenter.isGdtEnabled() && !gdtNoAd) {
                    loadGdtAd();
                } else {
                    adIdle = true;
                    if (finishActivityOnClose) {
                        finishActivityOnClose = false;
                        activity.finish();
                    }
                }
                Log.e(logTag, "onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(logTag, "onFullScreenVideoAdLoad");
                // Kept in the field so showCsjVideo can show it and then clear it.
                csjVideoAd = ad;
                csjVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Close is the only CSJ callback that grants the reward. Complete and skip
                        // only mark the flow idle.
                        adIdle = true;
                        // 累计和奖励部分
                        grantReward();
                        if (finishActivityOnClose) {
                            finishActivityOnClose = false;
                            activity.finish();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        adIdle = true;
                    }

                    @Override
                    public void onSkippedVideo() {
                        adIdle = true;
                    }
                });
                // Download progress shows toasts in the current activity for ads that install an
                // app.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadTipShown = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // The "downloading" toast appears once per download. onIdle clears the
                        // flag so the next download shows it again.
                        if (!downloadTipShown) {
                            downloadTipShown = true;
                            TToast.show(activity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(activity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
                // The listeners are attached before showing, so show and close events from this ad
                // reach them.
                csjReady = true;
                showCsjVideo();
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(logTag, "onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(logTag, "onFullScreenVideoCached");
            }
        });
    }

    /**
     * Starts a TopOn load when the object exists and all three checks pass. Without the object it
     * sets loadPending and builds it, and initTopOnInterstitial then calls back here after its
     * listener is attached.
     */
    private void showTopOnIfReady() {
        if (topOnInterstitial != null) {
            // Skips the j() call when topOnLoaded is set or either of the d().b() and h() checks
            // returns true, so an ad already loaded or in progress is not requested again.
            if (!topOnLoaded && !topOnInterstitial.d().b() && !topOnInterstitial.h()) {
                topOnInterstitial.j();
            }
        } else {
            loadPending = true;
            initTopOnInterstitial();
        }
    }

    /**
     * Needs gdtInterstitial to be non-null, which is why loadGdtAd calls it right after
     * createGdtAd.
     */
    private void setGdtVideoOption() {
        VideoOption option = new VideoOption
                .Builder()
                .setAutoPlayMuted(true)// 默认不播放音效
                .build();
        gdtInterstitial.setVideoOption(option);
    }

    /**
     * Shows the stored CSJ video once and then clears the field, so a second call takes the else
     * branch instead of showing the same ad again.
     */
    private void showCsjVideo() {
        // The time is stored before the null check, so the cool-down in requestShowAd starts even
        // when no video is shown.
        recordAdShowTime();
        if (csjVideoAd != null) {
            csjVideoAd.showFullScreenVideoAd(activity);
            csjVideoAd = null;
        } else {
            adIdle = true;
            if (finishActivityOnClose) {
                finishActivityOnClose = false;
                activity.finish();
            }
        }
    }

    /**
     * Shows the GDT ad. With no object it ends the flow like the other failure paths.
     */
    private void showGdtInterstitial() {
        // As in showCsjVideo, the cool-down starts here whether or not an ad is shown.
        recordAdShowTime();
        if (gdtInterstitial != null) {
            gdtInterstitial.showFullScreenAD(activity);
            Log.d(logTag, "广告展示 activity = " + this.activity);
        } else {
            adIdle = true;
            if (finishActivityOnClose) {
                finishActivityOnClose = false;
                activity.finish();
            }
        }
    }

    /**
     * Shows right away when h() returns true. Otherwise it marks showWhenLoaded and asks for a
     * load, and listener h() calls this method again once topOnLoaded is set.
     */
    private void showTopOnInterstitial() {
        if (topOnInterstitial != null && topOnInterstitial.h()) {
            recordAdShowTime();
            topOnInterstitial.p(activity);
        } else {
            showWhenLoaded = true;
            topOnLoaded = false;
            showTopOnIfReady();
        }
    }

    /**
     * The stored time is read by requestShowAd to space out ads.
     */
    private void recordAdShowTime() {
        // 记录广告展示时间
        PreferenceUtils.putLong(MarketApplication.getInstance(), "old_full_ad_time", System.currentTimeMillis());
    }

    /**
     * Only runs when the config allows closing ads. It adds rewardMultiplier times 2 to a stored
     * total, resets the total after a week without rewards, and posts an event.
     */
    private void grantReward() {
        // 累计和奖励部分
        if (!MasterCenter.getConfig().isAdclosable())
            return;
        int rewardAmountTotal = PreferenceUtils.getInt(MarketApplication.getInstance(), "reward_amount_total", 0);
        long rewardTimestampLatest = PreferenceUtils.getLong(MarketApplication.getInstance(), "reward_timestamp_latest", 0L);
        // 超过7天则重新累计
        if (System.currentTimeMillis() - rewardTimestampLatest > DateUtils.WEEK_IN_MILLIS) {
            // With no reward for more than 7 days, the total restarts at 0 and the multiplier at
            // 10.
            rewardAmountTotal = 0;
            rewardMultiplier = 10;
        }
        // The check runs before adding. For example, 2790 becomes 2810 with multiplier 10, and the
        // next reward sees 2810, switches to 1 and gives 2812.
        if (rewardAmountTotal > 2800) {
            rewardMultiplier = 1;
        }
        rewardAmountTotal += rewardMultiplier * 2;

        // Caps the stored total. For example, 2997 plus 2 would be 2999, and it is stored as 2998.
        if (rewardAmountTotal > 2998) {
            rewardAmountTotal = 2998;
        }
        PreferenceUtils.putInt(MarketApplication.getInstance(), "reward_amount_total", rewardAmountTotal);
        PreferenceUtils.putLong(MarketApplication.getInstance(), "reward_timestamp_latest", System.currentTimeMillis());
        // Listeners on the default EventBus learn that a reward was credited.
        EventBus.getDefault().post(new RewardVideoEvent(true));
    }

    /**
     * Creates an ad native for the current activity and starts a CSJ load with the configured ID.
     * Results arrive in the listener from loadCsjFullScreenVideo.
     */
    private void loadCsjAd() {
        csjAdNative = TTAdManagerHolder.get().createAdNative(activity);
        loadCsjFullScreenVideo(MasterCenter.getConfig().getCsjInterstitialID(), 1);
        csjAdNative = null;
    }

    /**
     * The order matters: create, set video options, then load. Results come back through
     * onADReceive or onNoAD.
     */
    private void loadGdtAd() {
        gdtInterstitial = createGdtAd();
        setGdtVideoOption();
        gdtInterstitial.loadFullScreenAD();
    }

    /**
     * Maps 0, 1 and 2 to labels and any other value to an unknown label, always adding the raw
     * type.
     */
    private String describeVideoType(int videoType) {
        String desc;
        switch (videoType) {
            case 0:
                desc = "普通全屏视频";
                desc += "，type=" + videoType;
                break;
            case 1:
                desc = "Playable全屏视频";
                desc += "，type=" + videoType;
                break;
            case 2:
                desc = "纯Playable";
                desc += "，type=" + videoType;
                break;
            default:
                desc = "未知类型";
                desc += "+type=" + videoType;
                break;
        }

        return desc;
    }

    /**
     * Closes and destroys any earlier GDT ad before making a new one. It passes this object as the
     * listener, so onADReceive and onNoAD below get the results.
     */
    private UnifiedInterstitialAD createGdtAd() {
        if (gdtInterstitial != null) {
            gdtInterstitial.close();
            gdtInterstitial.destroy();
            gdtInterstitial = null;
        }
        gdtInterstitial = new UnifiedInterstitialAD(this.activity, MasterCenter.getConfig().getGdtInterstitialID(), this);
        return gdtInterstitial;
    }

    /**
     * Reuses the one object but always switches it to the given activity, so shows and finishes
     * target the latest screen.
     */
    public static UnifiedInterstitialAdAction getInstance(Activity activity) {
        synchronized (UnifiedInterstitialAdAction.class) {
            if (instance == null) {
                instance = new UnifiedInterstitialAdAction(activity);
            } else {
                // 如果是新的界面
                instance.activity = activity;
            }

            // When TopOn is allowed, it builds the TopOn object if needed and starts a load, so an
            // ad may already be loaded when requestShowAd runs.
            if (!MasterCenter.getConfig().isNoTopon() && !MasterCenter.getConfig().isNoAds() && !MasterCenter.isAdFree()) {
                if (instance.topOnInterstitial == null) {
                    instance.initTopOnInterstitial();
                }
                instance.showTopOnIfReady();
            }
        }

        return instance;
    }

    /**
     * Builds the TopOn object with the configured placement and attaches a listener. In that
     * listener, d, e and f end the flow, and h records topOnLoaded and shows the ad if a request
     * is waiting.
     */
    private void initTopOnInterstitial() {
        topOnInterstitial = new ATInterstitial(activity, MasterCenter.getConfig().getTopOnFullVideoPID());
        topOnInterstitial.n(new ATInterstitialExListener() {
            @Override
            public void a(ATAdInfo entity, boolean success) {
                Log.d(logTag, "Topon onDeeplinkCallback:" + entity.toString() + "--status:" + success);
            }

            @Override
            public void b(ATAdInfo entity) {
                Log.d(logTag, "Topon onInterstitialAdVideoStart:\n" + entity.toString());
            }

            @Override
            public void c(ATAdInfo entity) {
                Log.d(logTag, "Topon onInterstitialAdVideoEnd:\n" + entity.toString());
                adIdle = true;
            }

            @Override
            public void d(AdError error) {
                Log.d(logTag, "Topon onInterstitialAdVideoError:\n" + error.c());
                // Ends like a normal close, reward included, but does not start a new load.
                topOnLoaded = false;
                adIdle = true;
                // 累计和奖励部分
                grantReward();
                if (finishActivityOnClose) {
                    finishActivityOnClose = false;
                    activity.finish();
                }
            }

            @Override
            public void e(ATAdInfo entity) {
                Log.d(logTag, "Topon onInterstitialAdClose:\n" + entity.toString());
                // Clears the loaded state and calls j() again, then marks idle, grants the reward
                // and finishes the activity if asked.
                topOnLoaded = false;
                topOnInterstitial.j();
                adIdle = true;
                // 累计和奖励部分
                grantReward();
                if (finishActivityOnClose) {
                    finishActivityOnClose = false;
                    activity.finish();
                }
            }

            @Override
            public void f(AdError error) {
                Log.d(logTag, "Topon onInterstitialAdLoadFail:\n" + error.c());
                adIdle = true;
                // Unlike the GDT and CSJ failure paths, this also finishes a FullVideoActivity
                // when finishActivityOnClose is not set.
                if (activity instanceof FullVideoActivity || finishActivityOnClose) {
                    finishActivityOnClose = false;
                    activity.finish();
                }
            }

            @Override
            public void g(ATAdInfo entity) {
                Log.d(logTag, "Topon onInterstitialAdShow:\n" + entity.toString());
            }

            @Override
            public void h() {
                Log.d(logTag, "Topon onInterstitialAdLoaded");
                // If showTopOnInterstitial found no ready ad earlier, showWhenLoaded is set and
                // the ad is shown now.
                topOnLoaded = true;
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    Log.d(logTag, "Topon onInterstitialAdLoaded needshow, showing");
                    showTopOnInterstitial();
                }
            }

            @Override
            public void i(ATAdInfo entity) {
                Log.d(logTag, "Topon onInterstitialAdClicked:\n" + entity.toString());
            }
        });
        // Set only when showTopOnIfReady ran before the object existed. Calling it here makes that
        // load happen after the listener is attached.
        if (loadPending) {
            loadPending = false;
            showTopOnIfReady();
        }
    }

    /**
     * @param finishActivity true：关闭视频后，关闭当前的activity；<br/>
     *                       false：关闭视频后，不关闭当前的activity。
     */
    public void requestShowAd(boolean... finishActivity) {
        // Cleared first, so an early return for disabled ads never finishes the activity because
        // of a flag left over from an earlier call.
        finishActivityOnClose = false;
        // When ads are off, a FullVideoActivity is closed at once because it has no ad to wait
        // for.
        if(MasterCenter.getConfig().isNoAds()||MasterCenter.isAdFree()) {
            adIdle = true;
            if(activity instanceof FullVideoActivity){
                finishActivityOnClose = false;
                activity.finish();
            }
            return;
        }
        // The varargs allow calling with no argument. A null or empty array means false.
        if (finishActivity != null && finishActivity.length > 0) {
            finishActivityOnClose = finishActivity[0];
        } else {
            finishActivityOnClose = false;
        }
        // 检查时间是否到了该要广告的时候了
        long lastTime = PreferenceUtils.getLong(MarketApplication.getInstance(), "old_full_ad_time", 0L);
        // The period is configured in minutes. For example, 3 gives 180000 ms, and a last show
        // 100000 ms ago returns early.
        int delta = MasterCenter.getConfig().getAdPopPeriod() * 60 * 1000;
        // A stored time of 0 on first use gives a large difference, so the first request passes.
        if (System.currentTimeMillis() - lastTime < delta) {
            adIdle = true;
            if (activity instanceof FullVideoActivity || finishActivityOnClose) {
                finishActivityOnClose = false;
                activity.finish();
            }
            return;
        }

        // Clearing both fallback flags here lets each of GDT and CSJ be tried at most once. For
        // example, GDT no ad leads to CSJ, then a CSJ error sees gdtNoAd and stops.
        adIdle = false;
        gdtNoAd = false;
        csjError = false;
        // TopOn always comes first. GDT and CSJ are used only when TopOn is disabled, and GDT is
        // preferred over CSJ.
        if (!MasterCenter.getConfig().isNoTopon()) {
            showTopOnInterstitial();
        } else if (MasterCenter.isGdtEnabled()) {
            loadGdtAd();
        } else if (MasterCenter.isCsjEnabled()) {
            loadCsjAd();
        }
    }

    @Override
    public void onADReceive() {
        // 展示广告
        gdtInterstitial.setMediaListener(this);
        // The media listener is set before showing, so video callbacks for this ad reach this
        // object.
        Log.d(logTag, "eCPMLevel = " + gdtInterstitial.getECPMLevel());
        gdtReady = true;
        showGdtInterstitial();
    }

    @Override
    public void onVideoCached() {
        Log.d(logTag, "onVideoCached");
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError adError) {
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        // Falls back to CSJ only when CSJ is enabled and has not already failed during this
        // request.
        gdtNoAd = true;
        if (MasterCenter.isCsjEnabled() && !csjError) {
            loadCsjAd();
        } else {
            adIdle = true;
            if (finishActivityOnClose) {
                finishActivityOnClose = false;
                activity.finish();
            }
        }
    }

    @Override
    public void onADOpened() {
        Log.d(logTag, "onADOpened");
    }

    @Override
    public void onADExposure() {
        Log.d(logTag, "onADExposure");
    }

    @Override
    public void onADClicked() {
        Log.d(logTag, "onADClicked : " + (gdtInterstitial.getExt() != null ? gdtInterstitial.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADLeftApplication() {
        // Leaving the app counts as the end of the flow for isIdle, but no reward is granted.
        adIdle = true;
        Log.d(logTag, "onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        Log.d(logTag, "onADClosed");
        // Only close grants the GDT reward. Video complete and error just mark the flow idle.
        adIdle = true;
        // 累计和奖励部分
        grantReward();
        if (finishActivityOnClose) {
            finishActivityOnClose = false;
            activity.finish();
        }
    }

    @Override
    public void onRenderSuccess() {
        Log.d(logTag, "onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        Log.d(logTag, "onRenderFail");
    }

    @Override
    public void onVideoInit() {
        Log.d(logTag, "onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        Log.d(logTag, "onVideoLoading");
    }

    @Override
    public void onVideoReady(long l) {
        Log.d(logTag, "onVideoReady, duration = " + l);
    }

    @Override
    public void onVideoStart() {
        Log.d(logTag, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d(logTag, "onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        // Marks the flow idle without finishing the activity. That waits for onADClosed.
        adIdle = true;
        Log.d(logTag, "onVideoComplete");
    }

    @Override
    public void onVideoError(com.qq.e.comm.util.AdError adError) {
        String msg = "onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg();
        Log.d(logTag, msg);
        adIdle = true;
        // The GDT error code and message are shown to the user as a long toast in the current
        // activity.
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(logTag, "onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose() {
        Log.d(logTag, "onVideoPageClose");
    }
}
