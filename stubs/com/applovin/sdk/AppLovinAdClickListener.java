// Stand-in for the AppLovin SDK (no network): ad click callback.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
