// Stand-in for the GNS ad SDK, which no registry serves.
package jp.co.privonia.gnadsdk.banner;

public interface GNAdEventListener {
    void onReceiveAd(GNAdView gnAdView);

    void onFaildToReceiveAd(GNAdView gnAdView);

    void onAdHidden(GNAdView gnAdView);

    void onStartExternalBrowser(GNAdView gnAdView);

    void onStartInternalBrowser(GNAdView gnAdView);

    void onTerminateInternalBrowser(GNAdView gnAdView);

    boolean onShouldStartInternalBrowserWithClick(String url);
}
