// Stand-in for the GDT ad SDK's interstitial (an ad service, not rebuilt): a load is received later
// on the main looper, as a network load would be, and show reports the ad opened and seen.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(listener::onADReceive);
    }

    /**
     * Displays nothing; the real SDK shows the ad before these callbacks.
     */
    public void show() {
        listener.onADOpened();
        listener.onADExposure();
    }
}
