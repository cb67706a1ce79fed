// Stand-in for the AdMob SDK's ad request (com.google.android.gms.ads.AdRequest), with its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
