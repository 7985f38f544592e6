// Stand-in for the AppLovin SDK (no network): a show plays the blank ad through to the end, callbacks come later on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Unlike the AppLovin SDK, no ad screen opens: each show reports display, a verified reward, a
     * fully watched playback and hiding in one posted run, ignoring context and click listener.
     */
    public void show(final AppLovinAd ad, Context context, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
                if (rewardListener != null) rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
