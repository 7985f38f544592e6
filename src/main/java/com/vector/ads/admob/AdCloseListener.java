package com.vector.ads.admob;

/**
 * Banner events; each passes the provider that raised it.
 */
public interface AdCloseListener {
    void onAdReceived(AdProvider ad);
    void onAdFailed(AdProvider ad);
    void onAdClicked(AdProvider ad);
}
