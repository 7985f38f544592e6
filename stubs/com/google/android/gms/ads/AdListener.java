// Stand-in for the Google Mobile Ads SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
