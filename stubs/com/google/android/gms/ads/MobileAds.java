// Stand-in for the AdMob SDK's entry point (com.google.android.gms.ads.MobileAds). No ad server is
// reached: initialisation completes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(String status);
    }

    /** Initialises the SDK; the listener hears back on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete("READY"));
    }
}
