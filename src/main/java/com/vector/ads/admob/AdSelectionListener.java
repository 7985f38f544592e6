package com.vector.ads.admob;

/**
 * Receives a provider once its ad is ready.
 */
public interface AdSelectionListener {
    void onNativeLoaded(AdProvider ad);
    void onNativeFailed(AdProvider ad);
}
