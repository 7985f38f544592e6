// Stand-in for the AppLovin SDK (no network): showing an ad reports adDisplayed then adHidden later on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /**
     * Shows nothing: adHidden follows adDisplayed at once, while the SDK waits until the user
     * closes the ad.
     */
    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = displayListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.adDisplayed(ad);
                listener.adHidden(ad);
            }
        });
    }
}
