// Stand-in for the AppLovin SDK (no network): every load succeeds with a new blank ad, delivered later on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    AppLovinAdService() {
    }

    /**
     * zoneId is ignored here, unlike the SDK.
     */
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            }
        });
    }
}
