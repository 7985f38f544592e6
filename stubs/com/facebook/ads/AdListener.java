// Stand-in for the Facebook Audience Network SDK (no network): loads succeed with a blank ad, callbacks come later on the main looper.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
