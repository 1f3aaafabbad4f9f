/*
 * Robolectric tests that drive GNMaxMediationAdapter the way MAX would, with mocked parameters and
 * listeners, and check which MAX callbacks fire. Each test gets a fresh Activity and adapter from
 * setUp. GNS loads finish only when the main looper runs, so load callbacks are checked after
 * runLooper, while show calls report synchronously and are checked right away. The placement "app"
 * makes GNS loads succeed and the empty placement makes them fail.
 */
package jp.co.privonia.gnadmaxmediationadapter;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.privonia.gnadsdk.banner.GNAdView;

@RunWith(RobolectricTestRunner.class)
public class GNMaxMediationAdapterTest {
    /**
     * JUnit creates a new instance for each test, so these mocks are never shared between tests;
     * the non-empty id is what lets the GNS ad objects load.
     */
    private final MaxAdapterResponseParameters app = placement("app");
    private final MaxAdapterResponseParameters none = placement("");
    private Activity activity;
    private GNMaxMediationAdapter adapter;

    @Before
    public void setUp() {
        // setup() runs the Activity through create, start and resume, so the adapter is handed a
        // live Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new GNMaxMediationAdapter(AppLovinSdk.getInstance(activity));
    }

    /**
     * Only getThirdPartyAdPlacementId is stubbed; every other getter returns Mockito's default of
     * null, 0 or false.
     */
    private static MaxAdapterResponseParameters placement(String id) {
        MaxAdapterResponseParameters parameters = mock(MaxAdapterResponseParameters.class);
        when(parameters.getThirdPartyAdPlacementId()).thenReturn(id);
        return parameters;
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs every task due by then, so
     * runLooper(0) runs only what is already posted, such as a loadRequest's post.
     */
    private static void runLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * argThat registers a matcher and returns null, so this helper only works inline as an
     * argument inside a verify call; it matches on both code and message.
     */
    private static MaxAdapterError error(int code, String message) {
        return argThat(e -> e.getCode() == code && e.getMessage().equals(message));
    }

    @Test
    public void initializeSucceeds() {
        // Verified with no looper run, so initialize must report INITIALIZED_SUCCESS before it
        // returns.
        MaxAdapter.OnCompletionListener done = mock(MaxAdapter.OnCompletionListener.class);
        adapter.initialize(mock(MaxAdapterInitializationParameters.class), activity, done);
        verify(done).onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    @Test
    public void adViewLoadsTheSizedGNAdViewAtEachRefreshOrFails() {
        MaxAdViewAdapterListener listener = mock(MaxAdViewAdapterListener.class);
        // For MREC the expected view is 300 by 250. GNAdView.showBannerWithSize multiplies by
        // screen density, so these px values hold when the density is 1.
        adapter.loadAdViewAd(app, MaxAdFormat.MREC, activity, listener);
        // startAdLoop only posts its request, and this run delivers the first onReceiveAd.
        runLooper(0);
        verify(listener).onAdViewAdLoaded(argThat(view -> view instanceof GNAdView
                && view.getLayoutParams().width == 300 && view.getLayoutParams().height == 250));
        // Each request reposts itself REFRESH_INTERVAL_MILLIS later. The first load runs at 0 and
        // the next at 30000, so idling one interval gives the second load.
        runLooper(GNAdView.REFRESH_INTERVAL_MILLIS);
        verify(listener, times(2)).onAdViewAdLoaded(any(GNAdView.class));
        // The same listener is reused. An empty app id makes the GNAdView call onFaildToReceiveAd,
        // which the adapter is expected to report as code -1 with this message.
        adapter.loadAdViewAd(none, MaxAdFormat.BANNER, activity, listener);
        runLooper(0);
        verify(listener).onAdViewAdLoadFailed(error(-1, "Could not load ad from GNS."));
    }

    @Test
    public void rewardedLoadSucceedsOrPassesOnGnsFailure() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        // Both loads are queued before the looper runs, and each GNS ad posts its own result.
        adapter.loadRewardedAd(app, activity, listener);
        adapter.loadRewardedAd(none, activity, listener);
        runLooper(0);
        verify(listener).onRewardedAdLoaded();
        // The message is the GNSVideoRewardException text from GNSRewardVideoAd, passed through.
        verify(listener).onRewardedAdLoadFailed(error(-5001, "No app id given"));
    }

    @Test
    public void rewardedShowRewardsTheUserOrFailsWhenNotReady() {
        MaxRewardedAdapterListener listener = mock(MaxRewardedAdapterListener.class);
        // Show before any load fails at once, because canShow is still false.
        adapter.showRewardedAd(app, activity, listener);
        verify(listener).onRewardedAdDisplayFailed(error(-24, "Privonia reward is not ready"));
        adapter.loadRewardedAd(app, activity, listener);
        runLooper(0);
        // GNSRewardVideoAd.show calls its listener synchronously with type coin and amount 2.5.
        // MAX is expected to get label coin and amount 2, in the order displayed, rewarded,
        // hidden.
        adapter.showRewardedAd(app, activity, listener);
        var order = inOrder(listener);
        order.verify(listener).onRewardedAdDisplayed();
        order.verify(listener).onUserRewarded(argThat(r -> r.getLabel().equals("coin") && r.getAmount() == 2));
        order.verify(listener).onRewardedAdHidden();
    }

    @Test
    public void interstitialLoadSucceedsOrPassesOnGnsFailure() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // Same as the rewarded case. The failure text comes from the GNSException that
        // GNSFullscreenInterstitialAd raises for an empty app id.
        adapter.loadInterstitialAd(app, activity, listener);
        adapter.loadInterstitialAd(none, activity, listener);
        runLooper(0);
        verify(listener).onInterstitialAdLoaded();
        verify(listener).onInterstitialAdLoadFailed(error(-5001, "No app id given"));
    }

    @Test
    public void interstitialShowDisplaysAndHidesOrFailsWhenNotReady() {
        MaxInterstitialAdapterListener listener = mock(MaxInterstitialAdapterListener.class);
        // Not loaded yet, so this fails at once with the interstitial's own message.
        adapter.showInterstitialAd(app, activity, listener);
        verify(listener).onInterstitialAdDisplayFailed(error(-24, "Privonia interstitial is not ready"));
        adapter.loadInterstitialAd(app, activity, listener);
        runLooper(0);
        // GNSFullscreenInterstitialAd.show presents and then closes synchronously, so both
        // callbacks are already recorded when inOrder checks them.
        adapter.showInterstitialAd(app, activity, listener);
        var order = inOrder(listener);
        order.verify(listener).onInterstitialAdDisplayed();
        order.verify(listener).onInterstitialAdHidden();
    }

    @Test
    public void destroyStopsTheBannerLoopAndTheFullscreenAds() {
        MaxAdViewAdapterListener banner = mock(MaxAdViewAdapterListener.class);
        MaxRewardedAdapterListener rewarded = mock(MaxRewardedAdapterListener.class);
        MaxInterstitialAdapterListener interstitial = mock(MaxInterstitialAdapterListener.class);
        adapter.loadAdViewAd(app, MaxAdFormat.BANNER, activity, banner);
        adapter.loadRewardedAd(app, activity, rewarded);
        adapter.loadInterstitialAd(app, activity, interstitial);
        runLooper(0);
        // The banner has shown its first ad. Stopping its loop therefore reports onAdHidden, and
        // removing the queued refresh means idling one interval adds no second load.
        adapter.onDestroy();
        runLooper(GNAdView.REFRESH_INTERVAL_MILLIS);
        verify(banner).onAdViewAdHidden();
        verify(banner).onAdViewAdLoaded(any(GNAdView.class));
        // onDestroy cleared loaded in both GNS ads, so both shows fail as not ready even though
        // they loaded before.
        adapter.showRewardedAd(app, activity, rewarded);
        adapter.showInterstitialAd(app, activity, interstitial);
        verify(rewarded).onRewardedAdDisplayFailed(error(-24, "Privonia reward is not ready"));
        verify(interstitial).onInterstitialAdDisplayFailed(error(-24, "Privonia interstitial is not ready"));
    }
}
