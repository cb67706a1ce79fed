// Stand-in for the AdMob SDK's rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd). Loads
// answer later on the main looper, as a network load would; showing plays no video: it reports
// shown, grants the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private ServerSideVerificationOptions verificationOptions;
    private FullScreenContentCallback contentCallback;

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(int rewardAmount);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /**
     * onAdImpression and onAdClicked are never called in this stub.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
        }
        // The reward is always 1 in this stub, not the amount set for the ad unit.
        rewardListener.onUserEarnedReward(1);
        if (contentCallback != null) {
            contentCallback.onAdDismissedFullScreenContent();
        }
    }
}
