/*
 * Bridges AppLovin MAX mediation to the GN ad SDK for banner, rewarded video and fullscreen
 * interstitial formats. Each load method builds a fresh SDK object from the MAX third-party
 * placement id, starts it and requests an ad. It then attaches a listener that translates SDK
 * callbacks into calls on the MAX listener passed to that load. The show methods run on the UI
 * thread and act on whatever object the last load stored in the matching field. onDestroy releases
 * those objects, and initialize reports success without touching the SDK.
 */
package jp.co.privonia.gnadmaxmediationadapter;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAd;
import jp.co.privonia.gnadsdk.fullscreeninterstitial.GNSFullscreenInterstitialAdListener;
import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAd;
import jp.co.privonia.gnadsdk.rewardvideo.GNSRewardVideoAdListener;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardException;

public class GNMaxMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxRewardedAdapter, MaxInterstitialAdapter  {
    /**
     * Holds the banner from the most recent loadAdViewAd; it is assigned on the UI thread and
     * cleared by onDestroy.
     */
    GNAdView bannerView;
    /**
     * Replaced by every loadRewardedAd call, so showRewardedAd always acts on the latest load.
     */
    private GNSRewardVideoAd rewardedAd;
    /**
     * Log tag shared by every callback in this adapter.
     */
    private final String tag = "GNMaxMediationAdapter";
    /**
     * Replaced by every loadInterstitialAd call and read by showInterstitialAd.
     */
    private  GNSFullscreenInterstitialAd interstitialAd;


    public GNMaxMediationAdapter(final AppLovinSdk sdk) {
        // The SDK instance goes to MediationAdapterBase; this class keeps no reference of its own.
        super(sdk);
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat format, final Activity activity, final MaxAdViewAdapterListener listener) {
        // Creating and configuring a View must happen on the Android main thread, so the whole
        // banner setup runs inside this Runnable.
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            public void run() {
                // The MAX placement id is passed to the GN view as its app id.
                String appId = parameters.getThirdPartyAdPlacementId();

                bannerView = new GNAdView(activity, GNAdSize.GNAdSizeCustom);
                // Size comes from the MAX format, so a standard MAX banner format of 320x50 yields
                // a 320x50 custom GN banner.
                bannerView.showBannerWithSize(format.getSize().getWidth(), format.getSize().getHeight());
                bannerView.setAppId(appId);
                // Starts the view's own ad loop. onDestroy stops it, so a banner left undestroyed
                // keeps looping.
                bannerView.startAdLoop();
                bannerView.setListener(new GNAdEventListener() {
                    @Override
                    public void onReceiveAd(GNAdView gnAdView) {
                        // The GNAdView itself is handed to MAX as the view to place on screen.
                        listener.onAdViewAdLoaded(gnAdView);
                        Log.d(tag, "GNS onReceiveAd");
                    }

                    @Override
                    public void onFaildToReceiveAd(GNAdView gnAdView) {
                        Log.d(tag, "GNS onFailedToReceiveAd");
                        // This callback carries no error details, so every banner failure is
                        // reported as UNSPECIFIED with a fixed message.
                        listener.onAdViewAdLoadFailed(new MaxAdapterError(MaxErrorCode.UNSPECIFIED, "Could not load ad from GNS."));

                    }

                    @Override
                    public void onAdHidden(GNAdView gnAdView) {
                        listener.onAdViewAdHidden();
                    }

                    // Browser lifecycle events are not forwarded to MAX, so none of them reaches
                    // the MAX listener.
                    @Override
                    public void onStartExternalBrowser(GNAdView gnAdView) {
                        
                    }

                    @Override
                    public void onStartInternalBrowser(GNAdView gnAdView) {

                    }

                    @Override
                    public void onTerminateInternalBrowser(GNAdView gnAdView) {

                    }

                    @Override
                    public boolean onShouldStartInternalBrowserWithClick(String s) {
                        // Returns false for every click URL passed in.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, final MaxAdapter.OnCompletionListener onCompletionListener)
    {
        Log.d(tag, "initialize: " + parameters.getServerParameters());
        // Reports success at once with a null message. All SDK objects are created lazily by the
        // load methods.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }
    @Override
    public String getSdkVersion() {
        // Fixed string reported to MAX as the wrapped SDK version.
        return "8.7.3";
    }
    @Override
    public String getAdapterVersion() {

        // Fixed string reported to MAX as this adapter's version.
        return "1.0.1";
    }
    public void onDestroy() {
        // The banner loop is stopped before the reference is dropped, so no further loads run
        // after destruction.
        if (bannerView != null) {
            bannerView.stopAdLoop();
            bannerView = null;
        }
        if (rewardedAd != null) {
            // The fullscreen objects are destroyed but their fields stay set, unlike bannerView.
            rewardedAd.onDestroy();
        }
        if (interstitialAd != null ) {
            interstitialAd.onDestroy();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // RewardedAd Implementations
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        // The placement id doubles as the GN app id, as in the banner path.
        String appId = parameters.getThirdPartyAdPlacementId();
        Log.d(tag, "loadRewardedAd: " + appId);

        // A new ad object is created on each load and overwrites the field.
        rewardedAd = new GNSRewardVideoAd(appId, activity);
        // onStart runs before loadRequest, following the SDK object's lifecycle order.
        rewardedAd.onStart();

        rewardedAd.loadRequest(false);
        rewardedAd.setRewardVideoAdListener(new GNSRewardVideoAdListener() {
            @Override
            public void rewardVideoAdDidReceiveAd() {
                // Fires once the video is ready; MAX may then call showRewardedAd.
                listener.onRewardedAdLoaded();
                Log.d(tag, "GNS rewardVideoAdDidReceiveAd");
            }

            @Override
            public void didFailToLoadWithError(GNSVideoRewardException error) {
                // Uses AD_LOAD_FAILED and carries the SDK message through, unlike the banner
                // path's fixed message.
                listener.onRewardedAdLoadFailed(new MaxAdapterError(MaxErrorCode.AD_LOAD_FAILED, error.getMessage()));
                Log.d(tag, "GNS didFailToLoadWithError: " + error.getMessage());
            }

            @Override
            public void rewardVideoAdDidStartPlaying(GNSVideoRewardData data) {
                // MAX counts the ad as displayed when playback starts, not when the screen opens.
                listener.onRewardedAdDisplayed();
                Log.d(tag, "GNS rewardVideoAdDidStartPlaying");
            }

            @Override
            public void didRewardUserWithReward(GNSVideoRewardData data) {

                // Adapts the SDK reward data into the MaxReward interface on the fly. Each getter
                // reads the captured data object.
                MaxReward reward = new MaxReward() {
                    @Override
                    public String getLabel() {
                        // The SDK reward type becomes the MAX reward label.
                        return data.type;
                    }

                    @Override
                    public int getAmount() {
                        // The cast narrows the amount to int. If the amount held a fractional
                        // value such as 2.9, MAX would receive 2.
                        return (int) data.amount;
                    }
                };
                listener.onUserRewarded(reward);
            }

            @Override
            public void rewardVideoAdDidClose(GNSVideoRewardData data) {
                // Closing the video is reported as hidden whether or not a reward was granted.
                listener.onRewardedAdHidden();
                Log.d(tag, "GNS rewardVideoAdDidClose");

            }
        });
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            public void run() {
                // The null check covers a show that comes before any load. canShow covers a load
                // that is still pending or has failed.
                if (rewardedAd != null && rewardedAd.canShow()) {
                    rewardedAd.show();
                } else {
                    // Video was not available for view
                    listener.onRewardedAdDisplayFailed(new MaxAdapterError(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Privonia reward is not ready"));
                }
            }
        });
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
    // InterstitialAd Implementation
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Same id mapping as the banner and rewarded paths.
        String appId = parameters.getThirdPartyAdPlacementId();

        // Each load builds a new interstitial and overwrites the previous one in the field.
        interstitialAd = new GNSFullscreenInterstitialAd(appId, activity);
        interstitialAd.onStart();
        // Unlike the rewarded path, loadRequest here takes no argument.
        interstitialAd.loadRequest();

        interstitialAd.setFullscreenInterstitialAdListener(new GNSFullscreenInterstitialAdListener() {
            @Override
            public void fullscreenInterstitialAdDidReceiveAd() {
                Log.d(tag, "GNS fullscreenInterstitialAdDidReceiveAd");
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void didFailToLoadWithError(GNSException error) {
                Log.d(tag, "GNS didFailToLoadWithError: " + error.getMessage());
                listener.onInterstitialAdLoadFailed(new MaxAdapterError(MaxErrorCode.AD_LOAD_FAILED, error.getMessage()));
            }

            @Override
            public void fullscreenInterstitialAdWillPresentScreen(String adNetworkId) {
                // The ad network id is only logged and is not passed to MAX.
                Log.d(tag, "GNS fullscreenInterstitialAdWillPresentScreen: " + adNetworkId);
                listener.onInterstitialAdDisplayed();
            }

            @Override
            public void fullscreenInterstitialAdDidClose(String adNetworkId) {
                Log.d(tag, "GNS fullscreenInterstitialAdDidClose: " + adNetworkId);

                // A close maps directly to MAX hidden. No click event is forwarded in this path.
                listener.onInterstitialAdHidden();
            }
        });
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            public void run() {
                // Same readiness guard as the rewarded path. A failure here reports
                // FULLSCREEN_AD_NOT_READY instead of throwing.
                if (interstitialAd != null && interstitialAd.canShow()) {
                    interstitialAd.show();
                } else {
                    // Interstitial was not available for view
                    listener.onInterstitialAdDisplayFailed(
                            new MaxAdapterError(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Privonia interstitial is not ready"));
                }
            }
        });
    }


}
