// Stand-in for the AppLovin SDK (no network): error codes passed to failedToReceiveAd.
package com.applovin.sdk;

public final class AppLovinErrorCodes {

    public static final int NO_FILL = 204;

    private AppLovinErrorCodes() {
    }
}
