/*
 * Runnable example that plays MAX's side against GNMaxMediationAdapter and prints every callback
 * MAX would receive, without asserting anything. Parameters and listeners are dynamic proxies
 * built by host. They answer the placement id and print each void call with its arguments
 * described. The run initializes, loads a banner or other view format plus a rewarded ad and an
 * interstitial, and idles one refresh interval. It then shows both full-screen ads, destroys the
 * adapter and idles once more to show that nothing further arrives. With the default empty
 * placement every load fails, so a placement property is needed to see ads.
 */
package jp.co.privonia.gnadmaxmediationadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.privonia.gnadsdk.banner.GNAdView;

/** The start (see README): does MAX's part and prints what MAX gets. It asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class MaxHostExample {
    @Test
    public void run() {
        // Routes android.util.Log output to standard output, so it prints alongside the callback
        // lines.
        ShadowLog.stream = System.out;
        // The empty default makes every GNS load fail.
        String placement = System.getProperty("placement", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GNMaxMediationAdapter adapter = new GNMaxMediationAdapter(AppLovinSdk.getInstance(activity));
        // One parameters object serves every call. Reusing the rewarded and interstitial listeners
        // for load and show keeps each format's output under one proxy.
        MaxAdapterResponseParameters parameters = host(MaxAdapterResponseParameters.class, placement);
        MaxRewardedAdapterListener rewarded = host(MaxRewardedAdapterListener.class, placement);
        MaxInterstitialAdapterListener interstitial = host(MaxInterstitialAdapterListener.class, placement);
        // Idling exactly one interval covers the banner request at 0 and its refresh at 30000, so
        // a successful banner loads twice.
        Duration pastOneRefresh = Duration.ofMillis(GNAdView.REFRESH_INTERVAL_MILLIS);

        adapter.initialize(host(MaxAdapterInitializationParameters.class, placement), activity,
                host(MaxAdapter.OnCompletionListener.class, placement));
        System.out.println("MAX got SDK version " + adapter.getSdkVersion() + ", adapter version "
                + adapter.getAdapterVersion());
        adapter.loadAdViewAd(parameters, MaxAdFormat.formatFromString(System.getProperty("format", "BANNER")),
                activity, host(MaxAdViewAdapterListener.class, placement));
        adapter.loadRewardedAd(parameters, activity, rewarded);
        adapter.loadInterstitialAd(parameters, activity, interstitial);
        // All posted load results are delivered here, before the shows, so the shows find the ads
        // ready when loads succeeded.
        shadowOf(Looper.getMainLooper()).idleFor(pastOneRefresh);
        adapter.showRewardedAd(parameters, activity, rewarded);
        adapter.showInterstitialAd(parameters, activity, interstitial);
        adapter.onDestroy();
        // The banner loop was stopped by onDestroy, so this idle should print no further loads.
        shadowOf(Looper.getMainLooper()).idleFor(pastOneRefresh);
    }

    /** MAX's parameters and listeners: they answer the placement id and print each callback. */
    @SuppressWarnings("unchecked")
    private static <T> T host(Class<T> type, String placement) {
        // Every call goes through this handler. Void methods are printed, and only
        // getThirdPartyAdPlacementId returns a value; all other methods return null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getReturnType() == void.class) {
                StringBuilder line = new StringBuilder("MAX got " + method.getName());
                // args is null for a method without parameters, hence the empty array.
                for (Object arg : args == null ? new Object[0] : args) {
                    line.append(' ').append(describe(arg));
                }
                System.out.println(line);
            }
            return method.getName().equals("getThirdPartyAdPlacementId") ? placement : null;
        });
    }

    /** A MaxError's own text holds its code and message. */
    private static Object describe(Object arg) {
        // Rewards print as label and amount, and views as class name and layout size in px.
        // Anything else goes through string concatenation, so null prints as null.
        if (arg instanceof MaxReward reward) {
            return "label " + reward.getLabel() + ", amount " + reward.getAmount();
        }
        if (arg instanceof View view) {
            return view.getClass().getSimpleName() + " " + view.getLayoutParams().width + "x"
                    + view.getLayoutParams().height + " px";
        }
        return arg;
    }
}
