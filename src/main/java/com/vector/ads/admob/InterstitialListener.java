/*
 * Callbacks an interstitial provider fires, each passing the provider that raised it.
 */
package com.vector.ads.admob;

public interface InterstitialListener {
    void onInterstitialReceived(AdProvider ad);
    void onInterstitialFailed(AdProvider ad);
    void onInterstitialClicked(AdProvider ad);
    void onInterstitialDismissed(AdProvider ad);
}
