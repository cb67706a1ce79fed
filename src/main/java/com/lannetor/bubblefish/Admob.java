/*
 * Loads and shows one AdMob rewarded ad at a time and reports the outcome to the script side
 * through Utils. All state is static and shared: loadingStatus (0 none, 1 loading, 2 loaded), the
 * current RewardedAd, and isReward. showAd is the entry point. With status 0 it shows a loading
 * indicator and calls loadAd; the load callback stores the ad, registers the full-screen callbacks
 * and calls showAd again, which now finds status 2 and shows the ad. The reward listener sets
 * isReward, and the dismiss callback reads it to choose success or failure. init must run first to
 * set mActivity.
 */
package com.lannetor.bubblefish;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import org.cocos2dx.javascript.AppActivity;

public class Admob {

    private static RewardedAd rewardedAd;
    private static AppActivity mActivity;
    /**
     * Reset to false at the start of each showAd and set to true only by the reward listener. As a
     * result, closing the ad without earning the reward reports failure code 99999.
     */
    private static Boolean isReward = false;
    private static int loadingStatus = 0; // 0未加载,1加载中,2加载完成

    static Boolean getIsReward() {
        return isReward;
    }

    static RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    static void setIsReward(Boolean reward) {
        isReward = reward;
    }

    static void setLoadingStatus(int status) {
        loadingStatus = status;
    }

    static void setRewardedAd(RewardedAd ad) {
        rewardedAd = ad;
    }

    public static void init(AppActivity activity) {
        Utils.logInfo("Admob初始化");
        mActivity = activity;
        MobileAds.initialize(mActivity, initializationStatus -> Utils.logInfo("Admob初始化完成"));
    }

    public static void loadAd(String adId) {
        Utils.logInfo("Admob广告开始加载：id为" + adId);
        // The load is posted to the UI thread, and status 1 is set right after posting, before any
        // result arrives. A showAd call made in between therefore sees 1 and only shows the wait
        // tip.
        mActivity.runOnUiThread(() -> {
            RewardedAd.load(mActivity, adId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                // Not an SDK override; onAdLoaded delegates to it. Status is set to 2 before
                // showAd is called, so that call shows the ad instead of starting another load.
                public void handleAdLoaded(RewardedAd ad) {
                    Utils.evalStringInJS("hideLoading");
                    Utils.logInfo("Admob广告加载完成");
                    setRewardedAd(ad);
                    // Default server-side verification options, built with no user id or custom
                    // data.
                    ServerSideVerificationOptions serverVerificationOptions = new ServerSideVerificationOptions.Builder().build();
                    getRewardedAd().setServerSideVerificationOptions(serverVerificationOptions);
                    registerHandler();
                    setLoadingStatus(2);
                    showAd(adId);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Utils.evalStringInJS("hideLoading");
                    Utils.logInfo("Admob广告加载失败：" + loadAdError.getCode() + ":" + loadAdError.getMessage());
                    Utils.showTips("Ad load error：" + loadAdError.getCode() + ":" + loadAdError.getMessage());
                    Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", String.valueOf(loadAdError.getCode()));

                    // Back to 0 so the next showAd starts a fresh load.
                    setLoadingStatus(0);
                    setIsReward(false);
                    setRewardedAd(null);
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    handleAdLoaded(ad);
                }
            });
        });
        loadingStatus = 1;
    }

    public static void registerHandler() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Utils.logInfo("Admob广告播放关闭");
                setLoadingStatus(0);

                // isReward was set by the reward listener if the user earned the reward during
                // playback.
                if (getIsReward()) {
                    Utils.logInfo("Admob广告播放完成，开始发放奖励");
                    Utils.evalStringInJSWithClass("AdSdk", "showAdSuccess");
                } else {
                    Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", "99999");
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Utils.logInfo("Admob广告播放失败：" + adError.getCode() + ":" + adError.getMessage());
                Utils.showTips("Ad show error：" + adError.getCode() + ":" + adError.getMessage());
                Utils.evalStringInJSWithClass("AdSdk", "showAdFailed", String.valueOf(adError.getCode()));

                setLoadingStatus(0);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                Utils.logInfo("Admob广告播放结束");
                setLoadingStatus(0);
            }
        });
    }

    public static void showAd(String adId) {
        Utils.logInfo("Admob广告开始播放：id为：" + adId);
        isReward = false;
        // Status 2: show the stored ad on the UI thread, with the reward listener that marks
        // isReward.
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
