// Stand-in for the AdMob SDK's server-side verification options
// (com.google.android.gms.ads.rewarded.ServerSideVerificationOptions), with its builder.
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    public static class Builder {
        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
