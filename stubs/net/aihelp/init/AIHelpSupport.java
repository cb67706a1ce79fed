// Stand-in for the AIHelp customer support SDK (net.aihelp). No support server is reached and no
// window opens: init answers the callback on the main looper, and show writes the entrance to the
// log under the tag "AIHelpSupport".
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static boolean initialized = false;
    private static OnAIHelpInitializedCallback initializedCallback;

    public static void init(Context context, String appKey, String domain, String appId) {
        boolean success = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = success;
            if (initializedCallback != null) {
                initializedCallback.onAIHelpInitialized(success,
                        success ? "initialized for " + appId : "app key, domain and app id are required");
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    /** Returns whether the entrance could open, that is whether the SDK is initialized. */
    public static boolean show(String entranceId) {
        Log.i(TAG, (initialized ? "show entrance " : "not initialized, cannot show entrance ") + entranceId);
        return initialized;
    }
}
