// Stand-in for the AppLovin SDK (no network): one process-wide instance whose ad service delivers blank ads later on the main looper.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
