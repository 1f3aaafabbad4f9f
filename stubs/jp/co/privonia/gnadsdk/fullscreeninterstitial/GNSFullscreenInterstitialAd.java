// Stand-in for the GNS ad SDK, which no registry serves. No ad server: a non-empty app id loads,
// an empty one fails, later on the main looper; show() presents and closes the ad.
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import jp.co.privonia.gnadsdk.common.GNSException;

public class GNSFullscreenInterstitialAd {
    private static final String AD_NETWORK_ID = "GNS";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private GNSFullscreenInterstitialAdListener listener;
    private boolean loaded;

    public GNSFullscreenInterstitialAd(String appId, Activity activity) {
        this.appId = appId;
    }

    public void onStart() {
    }

    public void loadRequest() {
        handler.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.didFailToLoadWithError(new GNSException("No app id given"));
            } else {
                loaded = true;
                listener.fullscreenInterstitialAdDidReceiveAd();
            }
        });
    }

    public void setFullscreenInterstitialAdListener(GNSFullscreenInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.fullscreenInterstitialAdWillPresentScreen(AD_NETWORK_ID);
        listener.fullscreenInterstitialAdDidClose(AD_NETWORK_ID);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        listener = null;
    }
}
