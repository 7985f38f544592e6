package com.vector.ads.admob;

/**
 * Native ad events; each passes the provider that raised it.
 */
public interface NativeListener {
    void onNativeLoaded(AdProvider ad);
    /**
     * Carries no error detail, only the provider that failed.
     */
    void onNativeFailed(AdProvider ad);
}
