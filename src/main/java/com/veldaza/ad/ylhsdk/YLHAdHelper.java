/*
 * Singleton that drives the ad SDK's banner, interstitial and reward video slots and reports every
 * event to one XYAdCallback, tagged 0 for banner, 1 for interstitial and 2 for reward. initApp
 * sets the static app fields and starts the SDK, and init stores the activity, context and
 * callback that the load and show calls use. Banners sit in a bottom-centred container added to
 * the activity, while interstitials and express reward ads show as soon as they are received or
 * cached. The plain reward video either shows a loaded ad after a validity check or reloads and
 * shows it once cached, tracked through the adLoaded and showWhenCached flags.
 */
package com.veldaza.ad.ylhsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.veldaza.ad.XYAdCallback;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;

public class YLHAdHelper {
    //声明成：私有静态的
    private static YLHAdHelper instance = null;
    /**
     * adLoaded is set by onADLoad and cleared by onADShow or loadVideo; videoCached is set by
     * onVideoCached and cleared by loadVideo.
     */
    private boolean adLoaded, videoCached;
    /**
     * Static, so the values written by initApp are shared by the whole process; the empty defaults
     * remain until initApp runs.
     */
    public static String appId = "", appName = "", mainActivityName = "";
    public static String splashId = "";
    private ViewGroup bannerContainer;
    private UnifiedBannerView bannerView;
    private UnifiedInterstitialAD interstitialAD;
    private ExpressRewardVideoAD expressRewardVideoAD;
    private XYAdCallback callback;
    private RewardVideoAD rewardVideoAD;
    /**
     * Set by init; every load, show and resource lookup dereferences these, so init must run
     * before any of them.
     */
    private Activity activity;
    private Context context;

    /**
     * getInstance reads instance without a lock, so the null check is repeated here under the
     * class lock to make concurrent first calls build only one object.
     */
    private static YLHAdHelper create() {
        //同步锁，保证线程安全
        // force thread sync
        synchronized (YLHAdHelper.class) {
            if (instance == null) {
                instance = new YLHAdHelper();
            }
        }
        return instance;
    }

    public static YLHAdHelper getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * The values are stored before they are checked, so empty ids are only logged as warnings and
     * the SDK is still started with whatever appId was given; adBean must be non-null since its
     * getters are called.
     */
    public void initApp(Application application, String guangAppid, String splashId, InitParams adBean) {
        YLHAdHelper.appId = guangAppid;
        YLHAdHelper.appName = adBean.getGameName();
        YLHAdHelper.mainActivityName = adBean.getMainActivityName();
        YLHAdHelper.splashId = splashId;

        if (YLHAdHelper.appId == null || YLHAdHelper.appId.equals("")) {
            LogUtil.w("csj guangAppid is null");
        }
        if (adBean.getGameName() == null || adBean.getGameName().equals("")) {
            LogUtil.w("appName is null");
        }
        if (YLHAdHelper.splashId == null || YLHAdHelper.splashId.equals("")) {
            LogUtil.w("splashId is null");
        }
        if (adBean.getMainActivityName() == null || adBean.getMainActivityName().equals("")) {
            LogUtil.w("mainActivityName is null");
        }
        // This is the only place in this class where the SDK is initialised with the application
        // and app id.
        GDTADManager.getInstance().initWith(application, YLHAdHelper.appId);
    }

    public void init(Activity activity, Context context, XYAdCallback callback) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    /**
     * A RewardVideoAD is built only when none exists; otherwise the existing object, with the slot
     * id it was built with, is reloaded and videoId is not used.
     */
    public void loadVideo(String videoId) {
        if (rewardVideoAD == null) rewardVideoAD = new RewardVideoAD(context, videoId, mRewardVideoADListener);
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    public void showBanner(String bannerId, int width, int height) {
        // The previous banner is removed and destroyed first, so the container holds at most one
        // banner at a time.
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        // The container is added to each activity once, bottom-centred, and reused by every later
        // banner in that activity.
        if (bannerContainer == null || bannerContainer.getContext() != context) {
            bannerContainer = new FrameLayout(context);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerContainer, adParams);
        }
        // Every callback of this listener reports slot type 0; on no ad the failed view is taken
        // out of the container and destroyed.
        bannerView = new UnifiedBannerView(activity, bannerId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.w("banner ad error:" + adError.getErrorCode() + "/" + adError.getErrorMsg());
                callback.onAdLoadFail(0);
                if (bannerView != null) {
                    bannerContainer.removeView(bannerView);
                    bannerView.destroy();
                }
            }

            @Override
            public void onADReceive() {
                callback.onAdLoadSuccess(0);
            }

            @Override
            public void onADExposure() {
                callback.onAdShow(0);
            }

            @Override
            public void onADClosed() {
                callback.onAdClose(0);
            }

            @Override
            public void onADClicked() {
                callback.onAdClicked(0);
            }

            @Override
            public void onADLeftApplication() {
                callback.onAdLeave(0);
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerContainer.addView(bannerView);
        bannerView.loadAD();
    }

    /**
     * Any earlier interstitial is closed and destroyed, so each call loads one fresh ad that shows
     * itself from onADReceive without a separate show call.
     */
    public void showInterstitial(String interstitialId) {
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        interstitialAD = new UnifiedInterstitialAD(activity, interstitialId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                callback.onAdLoadSuccess(1);
                // The media listener is attached only when the ad's pattern type is 2; that
                // listener only logs video errors.
                if (interstitialAD.getAdPatternType() == 2) {
                    interstitialAD.setMediaListener(unifiedInterstitialMediaListener);
                }
                interstitialAD.show();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.w("interstitial ad error:" + adError.getErrorCode() + "/" + adError.getErrorMsg());
                callback.onAdLoadFail(1);
            }

            @Override
            public void onADExposure() {
                callback.onAdShow(1);
            }

            @Override
            public void onADClicked() {
                callback.onAdClicked(1);
            }

            @Override
            public void onADLeftApplication() {
                callback.onAdLeave(1);
            }

            @Override
            public void onADClosed() {
                callback.onAdClose(1);
            }

            @Override
            public void onADOpened() {
            }
        });
        interstitialAD.loadAD();
    }


    /**
     * The express reward ad reports success on load but is shown only from onVideoCached, so a
     * load is followed by showAD once its video is cached.
     */
    public void showReward(String rewardId) {
        if (expressRewardVideoAD != null) expressRewardVideoAD.destroy();
        expressRewardVideoAD = new ExpressRewardVideoAD(activity, rewardId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoadSuccess(2);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onExpose() {
                callback.onAdShow(2);
            }

            @Override
            public void onReward() {
                callback.onRewarded();
            }

            @Override
            public void onClick() {
                callback.onAdClicked(2);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onClose() {
                callback.onAdClose(2);
            }

            @Override
            public void onError(AdError adError) {
                LogUtil.w("video ad onError: code = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
                callback.onAdLoadFail(2);
            }

            @Override
            public void onVideoCached() {
                expressRewardVideoAD.showAD(activity);
            }
        });
        expressRewardVideoAD.loadAD();
    }

    public void showVideo(String videoId) {
        // adLoaded is set only by onADLoad of the shared listener and cleared when the video
        // shows, so this is true only for a completed load of rewardVideoAD not yet shown.
        if (adLoaded && rewardVideoAD != null) {
            VideoAdValidity validity = rewardVideoAD.checkValidity();
            // Example: a loaded ad that was already shown gives SHOWED, so a notice appears, the
            // callback gets onAdLoadFail(2) and nothing is shown; NONE_CACHE and VALID both fall
            // through to showAD.
            switch (validity) {
                case NONE_CACHE:
                    // still tries to show the ad after the notice
                    Toast.makeText(activity, "广告素材未缓存成功", Toast.LENGTH_LONG).show();
                    break;
                case OVERDUE:
                    Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                    callback.onAdLoadFail(2);
                    return;
                case SHOWED:
                    Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                    callback.onAdLoadFail(2);
                    return;
                case VALID:
                    break;
                // Any other validity value returns without showing and without a callback.
                default:
                    return;
            }
            Log.i("jill", "onClick: " + validity.getMessage());
            rewardVideoAD.showAD();
        } else {
            // With no loaded ad, the request is remembered and a new load started; onVideoCached
            // then shows the ad and clears the flag.
            showWhenCached = true;
            loadReward(videoId);
        }
    }

    public void onCloseBanner() {
        // The view is destroyed but stays in the container and in bannerView, so the next
        // showBanner removes it.
        if (bannerView != null) bannerView.destroy();
    }

    public void onDestroy() {
        // Only the banner, interstitial and express reward objects are destroyed here;
        // rewardVideoAD and the banner container are left as they are.
        if (bannerView != null) bannerView.destroy();
        if (interstitialAD != null) interstitialAD.destroy();
        if (expressRewardVideoAD != null) expressRewardVideoAD.destroy();
    }

    /**
     * Like loadVideo() but this one always builds a new object and keeps both flags, so a pending
     * showWhenCached request survives the reload.
     */
    private void loadReward(String videoId) {
        // Like loadVideo() but keeps the flags, so a pending showWhenCached request survives the
        // reload. Each load builds a new RewardVideoAD for the slot id it is given.
        rewardVideoAD = new RewardVideoAD(context, videoId, mRewardVideoADListener);
        rewardVideoAD.loadAD();
    }

    /**
     * Shared media listener attached only to pattern-type-2 interstitials; it logs video errors
     * and does nothing on the other events.
     */
    private UnifiedInterstitialMediaListener unifiedInterstitialMediaListener = new UnifiedInterstitialMediaListener() {

        @Override
        public void onVideoError(AdError adError) {
            LogUtil.w("interstitial ad error:" + adError.getErrorCode() + "/" + adError.getErrorMsg());
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady(long videoDuration) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoInit() {//视频初始化回调
        }

        @Override
        public void onVideoPageOpen() {//视频页打开回调
        }

        @Override
        public void onVideoPageClose() {//视频页关闭回调
        }
    };

    /**
     * Set by showVideo when no ad was loaded; cleared once the cached ad is shown or when a load
     * fails.
     */
    private boolean showWhenCached = false;
    /**
     * One listener shared by every RewardVideoAD built in loadVideo and loadReward, so its flag
     * changes and callbacks apply to whichever object rewardVideoAD holds at that moment.
     */
    private RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adLoaded = true;
        }

        @Override
        public void onVideoCached() {
            videoCached = true;
            // For this slot success is reported when the video is cached, not when onADLoad fires.
            callback.onAdLoadSuccess(2);
            // The pending request is served once: the ad is shown and the flag cleared, so a later
            // cache event only reports success.
            if (rewardVideoAD != null && showWhenCached) {
                rewardVideoAD.showAD();
                showWhenCached = false;
            }
        }

        @Override
        public void onADShow() {
            adLoaded = false;
        }

        @Override
        public void onADExpose() {
            callback.onAdShow(2);
        }

        @Override
        public void onReward() {
            callback.onRewarded();
        }

        @Override
        public void onADClick() {
            callback.onAdClicked(2);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onADClose() {
            callback.onAdClose(2);
        }

        @Override
        public void onError(AdError adError) {
            LogUtil.w("video ad error:" + adError.getErrorCode() + "/" + adError.getErrorMsg());
            // A failed load ends the pending show request, so a later load only reports success.
            showWhenCached = false;
            callback.onAdLoadFail(2);
        }
    };

    /**
     * Looks a resource id up by name in the activity's package; getIdentifier gives 0 when no such
     * layout exists, and any exception, such as a null activity before init, is printed and also
     * yields 0.
     */
    public int getLayoutResId(String resLocalName) {
        try {
            return activity.getResources().getIdentifier(resLocalName, "layout", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup for an id resource; 0 means not found or failed.
     */
    public int getIDResId(String resLocalName) {
        try {
            return activity.getResources().getIdentifier(resLocalName, "id", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup for a style resource, returning 0 when not found or on an exception.
     */
    protected int getStyleResId(String resLocalName) {
        try{
            return activity.getResources().getIdentifier(resLocalName, "style", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
