package com.vector.ads.admob;

/**
 * Receives a provider once its ad is ready.
 */
public interface AdSelectionListener {
    void onAdReady(AdProvider ad);
}
