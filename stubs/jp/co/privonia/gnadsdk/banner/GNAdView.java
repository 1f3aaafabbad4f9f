// Stand-in for the GNS ad SDK, which no registry serves. No ad server: a non-empty app id loads an
// empty ad, an empty one fails, later on the main looper.
package jp.co.privonia.gnadsdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class GNAdView extends FrameLayout {
    public static final long REFRESH_INTERVAL_MILLIS = 30_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private GNAdEventListener listener;
    private boolean showing;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            showing = appId != null && !appId.isEmpty();
            if (showing) {
                listener.onReceiveAd(GNAdView.this);
            } else {
                listener.onFaildToReceiveAd(GNAdView.this);
            }
            handler.postDelayed(this, REFRESH_INTERVAL_MILLIS);
        }
    };

    public GNAdView(Context context, GNAdSize size) {
        super(context);
    }

    public void showBannerWithSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setListener(GNAdEventListener listener) {
        this.listener = listener;
    }

    public void startAdLoop() {
        handler.removeCallbacks(request);
        handler.post(request);
    }

    public void stopAdLoop() {
        handler.removeCallbacks(request);
        if (showing) {
            listener.onAdHidden(this);
        }
        showing = false;
    }
}
