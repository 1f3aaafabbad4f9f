// Stand-in for the GNS ad SDK, which no registry serves. No ad server: a non-empty app id loads,
// an empty one fails, later on the main looper; show() plays the ad through.
package jp.co.privonia.gnadsdk.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GNSRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private GNSRewardVideoAdListener listener;
    private boolean loaded;

    public GNSRewardVideoAd(String appId, Activity activity) {
        this.appId = appId;
    }

    public void onStart() {
    }

    public void loadRequest(boolean testing) {
        handler.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.didFailToLoadWithError(new GNSVideoRewardException("No app id given"));
            } else {
                loaded = true;
                listener.rewardVideoAdDidReceiveAd();
            }
        });
    }

    public void setRewardVideoAdListener(GNSRewardVideoAdListener listener) {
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
        GNSVideoRewardData data = new GNSVideoRewardData();
        data.type = "coin";
        data.amount = 2.5;
        listener.rewardVideoAdDidStartPlaying(data);
        listener.didRewardUserWithReward(data);
        listener.rewardVideoAdDidClose(data);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        listener = null;
    }
}
