/*
 * Callbacks a provider uses to report rewarded ad load, show, failure and close results.
 */
package com.vector.ads.admob;

public interface RewardedListener {

    void onRewardedLoaded(AdProvider provider);

    void onRewardedShown(AdProvider provider);
    void onRewardedFailed(AdProvider provider);
    void onRewardedClosed(AdProvider provider, boolean reward);

}
