// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.fullscreeninterstitial;

import jp.co.privonia.gnadsdk.common.GNSException;

public interface GNSFullscreenInterstitialAdListener {
    void fullscreenInterstitialAdDidReceiveAd();

    void didFailToLoadWithError(GNSException error);

    void fullscreenInterstitialAdWillPresentScreen(String adNetworkId);

    void fullscreenInterstitialAdDidClose(String adNetworkId);
}
