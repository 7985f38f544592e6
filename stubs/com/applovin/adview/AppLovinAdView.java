// Stand-in for the AppLovin SDK (no network): an empty banner view.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize size;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    /**
     * Draws nothing here, unlike the AppLovin SDK, which renders the ad.
     */
    public void renderAd(AppLovinAd ad) {
    }

    public void destroy() {
    }
}
