// Stand-in for the IronSource SDK, demand-only mode (no network): loads succeed with a blank ad per instance id, callbacks come later on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final int NO_AD_TO_SHOW = 1;

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<String>();
    private static final Set<String> readyRewardedVideos = new HashSet<String>();

    private IronSource() {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                readyInterstitials.add(instanceId);
                if (interstitialListener != null) interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) return;
                if (!ready) {
                    interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(NO_AD_TO_SHOW, "No ad loaded for " + instanceId));
                    return;
                }
                // Nothing is displayed: closed follows opened at once in one post, while the SDK
                // reports closed only after the user dismisses the ad.
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                readyRewardedVideos.add(instanceId);
                if (rewardedListener != null) rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = readyRewardedVideos.remove(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedListener == null) return;
                if (!ready) {
                    rewardedListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(NO_AD_TO_SHOW, "No ad loaded for " + instanceId));
                    return;
                }
                // Opened, rewarded and closed come back to back with no video played, while in the
                // SDK they follow the viewing and the user's dismissal.
                rewardedListener.onRewardedVideoAdOpened(instanceId);
                rewardedListener.onRewardedVideoAdRewarded(instanceId);
                rewardedListener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    /**
     * Empty here, while the SDK uses onPause and onResume to track the activity lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
