/*
 * Callback contract through which providers report banner load success, failure and clicks.
 */
package com.vector.ads.admob;

public interface BannerListener {
    void onAdReceived(AdProvider ad);
    void onAdFailed(AdProvider ad);
    void onAdClicked(AdProvider ad);
}
