// Stand-in for the TikTok Business SDK (com.tiktok). Nothing is sent: events tracked after
// startTrack are written to the log under the tag "TikTokBusinessSdk" with their fields.
package com.tiktok;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.contents.TTPurchaseEvent;

public class TikTokBusinessSdk {
    private static final String TAG = "TikTokBusinessSdk";
    private static boolean tracking = false;

    public static class TTConfig {
        String appId;
        String ttAppId;
        boolean autoIapTrack = false;

        /**
         * The context is ignored here, while the real SDK's config keeps it.
         */
        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        /**
         * This only sets a flag that nothing reads, so in-app purchases are never tracked on their
         * own as they are in the real SDK.
         */
        public TTConfig enableAutoIapTrack() {
            autoIapTrack = true;
            return this;
        }
    }

    public interface TTInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Checks the config; the callback hears back on the main looper. */
    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.ttAppId)) {
                callback.fail(1, "app id and TikTok app id are required");
            } else {
                callback.success();
            }
        });
    }

    public static void startTrack() {
        tracking = true;
    }

    public static void trackTTEvent(EventName event) {
        track(event.name(), "");
    }

    public static void trackTTEvent(TTPurchaseEvent event) {
        track("Purchase", event.toString());
    }

    private static void track(String name, String fields) {
        if (!tracking) {
            Log.w(TAG, "tracking not started, dropped " + name);
            return;
        }
        Log.i(TAG, "track " + name + " " + fields);
    }
}
