// Stand-in for the Unity Ads SDK (no network): placements "video" and "rewardedVideo" become ready after initialize, callbacks come later on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the Unity Ads SDK, which fetches its placements from its servers using the game ID, this
 * stub ignores the game ID, marks its two fixed placements ready on the main looper, and ends
 * every shown ad as completed.
 */
public final class UnityAds {

    public enum FinishState { COMPLETED }

    public enum PlacementState {}

    public enum UnityAdsError { VIDEO_PLAYER_ERROR }

    private static final String[] PLACEMENTS = { "video", "rewardedVideo" };

    private static boolean initialized = false;
    private static final List<IUnityAdsExtendedListener> listeners = new ArrayList<IUnityAdsExtendedListener>();
    private static final Set<String> readyPlacements = new HashSet<String>();

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId) {
        initialized = true;
        for (String placementId : PLACEMENTS) {
            postReady(placementId);
        }
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!readyPlacements.remove(placementId)) return;
        post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsExtendedListener listener : new ArrayList<IUnityAdsExtendedListener>(listeners)) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsExtendedListener listener : new ArrayList<IUnityAdsExtendedListener>(listeners)) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
                // Re-caches on its own, as the real SDK does.
                postReady(placementId);
            }
        });
    }

    private static void postReady(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placementId);
                for (IUnityAdsExtendedListener listener : new ArrayList<IUnityAdsExtendedListener>(listeners)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
