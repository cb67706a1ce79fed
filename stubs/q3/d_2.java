// Stand-in for the AdMob SDK's rewarded ad load callback (q3.d_2).
package q3;

import w2.m_2;

public abstract class d_2 {
    /** The loaded ad, a q3.c_2. */
    public abstract void onAdLoaded(Object ad);

    public abstract void onAdFailedToLoad(m_2 loadAdError);
}
