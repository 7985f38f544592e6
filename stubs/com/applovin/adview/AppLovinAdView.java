// Stand-in for the AppLovin SDK (no network): an empty banner view that keeps the ad it renders.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize size;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd renderedAd;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public void renderAd(AppLovinAd ad) {
        renderedAd = ad;
    }

    public void destroy() {
        renderedAd = null;
        clickListener = null;
    }
}
