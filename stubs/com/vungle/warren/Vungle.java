// Stand-in for the Vungle SDK (no network): init and loads succeed with a blank ad, callbacks come later on the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the Vungle SDK, which contacts its servers and can report errors, init and loadAd here
 * ignore the app ID and always succeed, and a loaded ad plays as completed at once with no click.
 */
public final class Vungle {

    private static boolean initialized = false;
    private static final Set<String> loadedPlacements = new HashSet<String>();

    private Vungle() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                loadedPlacements.add(placementId);
                if (callback != null) callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(final String placementId, Object config, final PlayAdCallback callback) {
        final boolean loaded = loadedPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (!loaded) {
                    callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
