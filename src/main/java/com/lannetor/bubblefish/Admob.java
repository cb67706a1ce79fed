package com.lannetor.bubblefish;

import com.google.android.gms.ads.MobileAds;

import org.cocos2dx.javascript.AppActivity;

import q3.c_2;
import q3.d_2;
import q3.e_2;

import w2.b_2;
import w2.g_2;
import w2.l_2;
import w2.m_2;

/**
 * One rewarded-ad slot held in static state. showAd drives both loading and playing, and results
 * go to the script-side AdSdk as showAdSuccess or showAdFailed.
 */
public class Admob {

    private static c_2 rewardedAd;
    private static AppActivity mActivity;
    private static Boolean isReward = false;
    private static int loadingStatus = 0; // 0未加载,1加载中,2加载完成

    static Boolean getIsReward() {
        return isReward;
    }

    static c_2 getRewardedAd() {
        return rewardedAd;
    }

    static void setIsReward(Boolean reward) {
        isReward = reward;
    }

    static void setLoadingStatus(int status) {
        loadingStatus = status;
    }

    static void setRewardedAd(c_2 ad) {
        rewardedAd = ad;
    }

    public static void init(AppActivity activity) {
        Utils.logInfo("Admob初始化");
        mActivity = activity;
        MobileAds.a(mActivity, initializationStatus -> Utils.logInfo("Admob初始化完成"));
    }

    public static void loadAd(String adId) {
        Utils.logInfo("Admob广告开始加载：id为" + adId);
        mActivity.runOnUiThread(() -> {
            c_2.load(mActivity, adId, new g_2.a_2().g(), new d_2() {
                // On load the ad is stored, its handler registered, and showAd called at once, so
                // a load started by showAd ends in playback.
                public void handleAdLoaded(c_2 ad) {
                    Utils.evalStringInJS("hideLoading");
                    Utils.logInfo("Admob广告加载完成");
                    setRewardedAd(ad);
                    e_2 serverVerificationOptions = new e_2.a_2().a();
                    getRewardedAd().setServerSideVerificationOptions(serverVerificationOptions);
                    registerHandler();
                    setLoadingStatus(2);
                    showAd(adId);
                }

                @Override
                public void onAdFailedToLoad(m_2 loadAdError) {
                    Utils.evalStringInJS("hideLoading");
                    Utils.logInfo("Admob广告加载失败：" + loadAdError.a() + ":" + loadAdError.c());
                    Utils.showTips("Ad load error：" + loadAdError.a() + ":" + loadAdError.c());
                    Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", String.valueOf(loadAdError.a()));

                    // Resetting to 0 lets the next showAd start a fresh load.
                    setLoadingStatus(0);
                    setIsReward(false);
                    setRewardedAd(null);
                }

                @Override
                public void onAdLoaded(Object ad) {
                    handleAdLoaded((c_2) ad);
                }
            });
        });
        // Marked as loading once the request is posted. The load callbacks later set 2 or 0.
        loadingStatus = 1;
    }

    public static void registerHandler() {
        // Needs rewardedAd to be set. It is called from handleAdLoaded after setRewardedAd.
        rewardedAd.setFullScreenContentCallback(new l_2() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
                Utils.logInfo("Admob广告播放关闭");
                setLoadingStatus(0);

                // isReward is cleared at the start of each showAd and set by the reward callback.
                // Only a show that granted the reward reports success; any other close reports
                // code 99999.
                if (getIsReward()) {
                    Utils.logInfo("Admob广告播放完成，开始发放奖励");
                    Utils.evalStringInJSWithClass("AdSdk", "showAdSuccess");
                } else {
                    Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", "99999");
                }

            }

            @Override
            public void c(b_2 adError) {
                Utils.logInfo("Admob广告播放失败：" + adError.a() + ":" + adError.c());
                Utils.showTips("Ad show error：" + adError.a() + ":" + adError.c());
                Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", String.valueOf(adError.a()));

                setLoadingStatus(0);
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {
                Utils.logInfo("Admob广告播放结束");
                setLoadingStatus(0);
            }
        });
    }

    public static void showAd(String adId) {
        Utils.logInfo("Admob广告开始播放：id为：" + adId);
        isReward = false;
        // State 2 plays the ad. State 0 shows a loading hint and starts a load. State 1 only asks
        // the user to wait, so no second load starts.
        if (loadingStatus == 2) {
            if (rewardedAd != null) {
                mActivity.runOnUiThread(() -> {
                    rewardedAd.show(mActivity, rewardItem -> {
                        isReward = true;
                        Utils.logInfo("Admob广告标记奖励用户");
                    });
                });
            } else {
                Utils.logInfo("Admob广告播放异常");
                Utils.showTips("Ad show error");
                Utils.evalStringInJSWithClass("AdSdk", "showAdFailed");
                // Reset to 0 so the next call reloads.
                rewardedAd = null;
                loadingStatus = 0;
            }
        } else if (loadingStatus == 0) {
            Utils.evalStringInJS("showLoading", "Ad loading...");
            loadAd(adId);
        } else {
            Utils.showTips("Ad is loading, please wait a moment");
            Utils.logInfo("Admob广告正在加载，请稍候");
        }
    }
}
