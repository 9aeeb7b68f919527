// Stand-in for the GDT ad SDK's banner view (an ad service, not rebuilt): a plain View whose load
// is received at once and whose destroy ends it.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

public class UnifiedBannerView extends View {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Calls back before returning, unlike the real SDK's network load.
     */
    public void loadAD() {
        if (listener != null) {
            listener.onADReceive();
        }
    }

    public void destroy() {
        listener = null;
    }
}
