/*
 * Ad entry object whose methods each pass the call to the YLHAdHelper singleton. initApp hands
 * over the application plus the ad app and splash ids from InitParams. init registers the activity
 * with no callback. GameAdv registers it again with an XYAdCallback that relays each event to the
 * game's XYAdResultListener, then picks a show call by adType. The class keeps no fields, so every
 * instance behaves the same.
 */
package com.veldaza.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.veldaza.ad.csjsdk.config.TToast;
import com.veldaza.ad.ylhsdk.YLHAdHelper;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 广告模块入口，由 ReflectApi 反射调用；每次调用都是新实例，广告状态保存在 YLHAdHelper 中
 */
public class GameApp {

    public void initApp(Application application, InitParams initParams) {
        YLHAdHelper.getInstance().initApp(application, initParams.getGuangAppid(), initParams.getSplashId(), initParams);
    }

    /**
     * @param key 设备标识，广告模块不用
     */
    public void init(Activity activity, Context context, String key) {
        // key is dropped and a null callback is passed; GameAdv supplies a callback later.
        YLHAdHelper.getInstance().init(activity, context, null);
    }

    /**
     * @param adType     广告类型：1 banner，2 插屏，3 激励视频(模板)，4 激励视频
     * @param adPosition 游戏传来的广告位置
     * @param data       advert_info 返回的数据，adv_id 为广告位 id
     */
    public void GameAdv(Context context, String adType, String adPosition, JSONObject data, final XYAdResultListener listener) {
        LogUtil.w("GameApp--->GameAdv adType=" + adType + " adPosition=" + adPosition);
        YLHAdHelper helper = YLHAdHelper.getInstance();
        // The cast requires context to be an Activity, otherwise it throws ClassCastException. A
        // new relaying callback is given to the helper on every call, before any show call.
        helper.init((Activity) context, context, new XYAdCallback() {
            @Override
            public void onAdLoadSuccess(int type) {
                listener.onAdLoadSuccess(type);
            }

            @Override
            public void onAdLoadFail(int type) {
                listener.onAdLoadFail(type);
            }

            @Override
            public void onAdShow(int type) {
                listener.onAdShow(type);
            }

            @Override
            public void onAdClose(int type) {
                listener.onAdClose(type);
            }

            @Override
            public void onAdClicked(int type) {
                listener.onAdClicked(type);
            }

            @Override
            public void onAdLeave(int type) {
                listener.onAdLeave(type);
            }

            @Override
            public void onRewarded() {
                listener.onRewarded();
            }
        });
        // optString returns "" when adv_id is missing, and that empty id is still passed to the
        // show call.
        String advId = data.optString("adv_id");
        // adType is compared as text: "1" banner, "2" interstitial, "3" showReward, "4" showVideo.
        // Any other value, null included, shows a toast and reports code 203 through onFail.
        if ("1".equals(adType)) {
            // The banner fills the width and wraps its content height.
            helper.showBanner(advId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if ("2".equals(adType)) {
            helper.showInterstitial(advId);
        } else if ("3".equals(adType)) {
            helper.showReward(advId);
        } else if ("4".equals(adType)) {
            helper.showVideo(advId);
        } else {
            TToast.show(context, "不支持的广告类型");
            listener.onFail(203, "不支持的广告类型");
        }
    }

    public void closeBanner(Context context) {
        YLHAdHelper.getInstance().onCloseBanner();
    }

    public void onDestroy(Context context) {
        YLHAdHelper.getInstance().onDestroy();
    }
}
