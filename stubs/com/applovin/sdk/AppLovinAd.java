// Stand-in for the AppLovin SDK (no network): an ad; the stand-in's ads are blank.
package com.applovin.sdk;

public interface AppLovinAd {
}
