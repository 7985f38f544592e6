// Stand-in for the AppLovin SDK (no network): an empty banner view; a click on it after renderAd reports adClicked later on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppLovinAd ad = renderedAd;
                final AppLovinAdClickListener listener = clickListener;
                if (ad == null || listener == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.adClicked(ad);
                    }
                });
            }
        });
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
