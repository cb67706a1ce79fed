// Stand-in for the AdMob SDK's rewarded ad (q3.c_2). Loads answer later on the main looper, as a
// network load would; showing plays no video: it reports shown, grants the reward, then dismissed.
package q3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import w2.g_2;
import w2.l_2;
import w2.m_2;

public class c_2 {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private e_2 verificationOptions;
    private l_2 contentCallback;

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(int rewardAmount);
    }

    public static void load(Context context, String adUnitId, g_2 request, d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new m_2(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
            } else {
                loadCallback.onAdLoaded(new c_2());
            }
        });
    }

    public void setServerSideVerificationOptions(e_2 options) {
        verificationOptions = options;
    }

    public void setFullScreenContentCallback(l_2 callback) {
        contentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (contentCallback != null) {
            contentCallback.e();
        }
        rewardListener.onUserEarnedReward(1);
        if (contentCallback != null) {
            contentCallback.b();
        }
    }
}
