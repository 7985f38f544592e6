/*
 * Robolectric tests of rules that belong to single ad networks: how a shared IronSource listener
 * routes an event by instance id, how each network resets its reward flag at show, how failed
 * shows close ads, and how failed native loads are retried. Further tests cover how destroying
 * stops banner refreshes, when Facebook may join, and which load errors make Facebook and AppLovin
 * stop loading. The manager is subclassed so that each dismissed interstitial adds its provider
 * and each closed rewarded ad adds its reward flag to one events list, giving the tests the order
 * of callbacks. Private SDK listeners are read by reflection, so the tests drive the same
 * callbacks the SDK would.
 */
package com.vector.ads.admob;

import android.content.pm.PackageInfo;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.PopupWindow;

import com.applovin.sdk.AppLovinErrorCodes;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.vector.TestGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.vector.ads.admob.TestAds.json;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    /**
     * Mixes providers and Booleans in arrival order, which the assertions compare as one list.
     */
    final List<Object> events = new ArrayList<Object>();
    TestGame game;
    AdManager m;

    @Before
    public void setUp() throws Exception {
        game = TestAds.start("{'swt':{'kp':1}}");
        m = new AdManager(game.activity) {
            @Override
            public void onInterstitialDismissed(AdProvider ad) {
                events.add(ad);
            }

            @Override
            public void onRewardedClosed(AdProvider ad, boolean rewarded) {
                events.add(rewarded);
            }
        };
    }

    /**
     * Prepends an enabled switch section, so each test lists only its network sections.
     */
    void apply(String sections) {
        assertTrue(m.applyConfig(json("{'swt':{'kp':1}," + sections + "}")));
        TestGame.idle();
    }

    /** A listener the network keeps private, as the SDK holds it. */
    static Object listener(Object network, String name) throws Exception {
        // getDeclaredField looks only at the concrete class, so the field must be declared on the
        // provider class itself, not on a superclass.
        Field field = network.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(network);
    }

    /**
     * FacebookProvider.init checks for this package, as facebookJoinsOnlyWithTheFacebookApp shows.
     */
    void installFacebook() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(game.activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void ironSourceEventReachesTheInstanceOwningItsId() throws Exception {
        apply("'isl':{'kp':1,'ids':['n0','r0'],'ngswt':1},'isl1':{'kp':1,'ids':['n1','r1'],'ngswt':1},"
                + "'isl2':{'kp':1,'ids':['n2','r2'],'ngswt':1}");
        ISDemandOnlyInterstitialListener sdkListener = (ISDemandOnlyInterstitialListener)
                listener(m.adUnitsByKey.get("isl"), "interstitialListener");
        // The listener comes from isl, yet "n1" is delivered to isl1, its owner; "n9" belongs to
        // no instance and adds nothing.
        sdkListener.onInterstitialAdClosed("n1");
        sdkListener.onInterstitialAdClosed("n9");
        assertEquals(asList((Object) m.adUnitsByKey.get("isl1")), events);
    }

    @Test
    public void rewardOfAnEarlierAdIsNotReportedAgain() throws Exception {
        apply("'am':{'kp':1,'ids':['b','n','r','v'],'avwt':1},'isl':{'kp':1,'ids':['n','r'],'avwt':1},"
                + "'alZone':{'kp':1,'ids':['b','n','r'],'avwt':1},'ua':{'kp':1,'ids':['g'],'avwt':1}");
        AdmobProvider am = (AdmobProvider) m.adUnitsByKey.get("am");
        // Each flag is preset true before show; since every close then reports false, show must
        // clear the flag from the earlier ad.
        am.rewardEarned = true;
        am.showRewarded();
        am.rewardedListener.onRewardedAdClosed();
        IronSourceProvider isl = (IronSourceProvider) m.adUnitsByKey.get("isl");
        isl.rewardedCompleted = true;
        isl.showRewarded();
        ((ISDemandOnlyRewardedVideoListener) listener(isl, "rewardedListener")).onRewardedVideoAdClosed("r");
        AppLovinProvider al = (AppLovinProvider) m.adUnitsByKey.get("alZone");
        al.avRewarded = true;
        al.showRewarded();
        al.avDisplayListener.adHidden(al.avAd);
        // One false each for AdMob, IronSource and AppLovin, in the order their ads were closed.
        assertEquals(asList((Object) false, false, false), events);
        // Unity's finish event sets the flag itself, so only the reset at show is seen.
        UnityAdsProvider ua = (UnityAdsProvider) m.adUnitsByKey.get("ua");
        ua.rewardedCompleted = true;
        ua.showRewarded();
        assertFalse(ua.rewardedCompleted);
    }

    @Test
    public void aFailedShowClosesTheAdAndAFailedNativeLoadIsRetried() throws Exception {
        apply("'am':{'kp':1,'ids':['b','n','r','v'],'avwt':1,'nawt':1},'isl':{'kp':1,'ids':['n','r'],'ngswt':1,'avwt':1}");
        AdmobProvider am = (AdmobProvider) m.adUnitsByKey.get("am");
        // The failed show is reported as a close without reward, which is the first false in
        // events.
        am.rewardedListener.onRewardedAdFailedToShow(1);
        assertFalse(am.isRewardedReady());
        IronSourceProvider isl = (IronSourceProvider) m.adUnitsByKey.get("isl");
        ((ISDemandOnlyInterstitialListener) listener(isl, "interstitialListener")).onInterstitialAdShowFailed("n", null);
        ((ISDemandOnlyRewardedVideoListener) listener(isl, "rewardedListener")).onRewardedVideoAdShowFailed("r", null);
        // After AdMob's false, the IronSource interstitial show failure adds the provider and its
        // rewarded show failure adds false.
        assertEquals(asList(false, isl, false), events);
        am.releaseNative();
        am.loadNative();
        AdLoader failed = am.nativeLoader;
        // After a failed load, the next loadNative builds a new loader instead of reusing the
        // failed one.
        am.nativeListener.onAdFailedToLoad(3);
        am.loadNative();
        assertNotSame(failed, am.nativeLoader);
    }

    @Test
    public void destroyEndsTheBannerRefreshes() {
        apply("'alZone':{'kp':1,'ids':['b','n','r'],'bawt':1,'baRe':5}");
        AppLovinProvider al = (AppLovinProvider) m.adUnitsByKey.get("alZone");
        PopupWindow banner = al.bannerPopup;
        assertTrue(banner.isShowing());
        m.releaseAll();
        // Forty seconds is enough time for refreshes set by 'baRe' 5 to come due, and none brings
        // the banner back after releaseAll.
        shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.SECONDS);
        assertFalse(banner.isShowing());
        assertNull(al.bannerView);
    }

    @Test
    public void facebookJoinsOnlyWithTheFacebookApp() throws Exception {
        JSONObject config = new JSONObject(json("{'kp':1,'ids':['b','n'],'bawt':1,'ngswt':1}"));
        assertFalse(new FacebookProvider().init(m, config));
        installFacebook();
        assertTrue(new FacebookProvider().init(m, config));
    }

    @Test
    public void facebookStopsLoadingAfterThreeErrorsOfCode1000() {
        installFacebook();
        apply("'fa':{'kp':1,'ids':['b','n'],'bawt':1,'ngswt':1}");
        FacebookProvider fa = (FacebookProvider) m.adUnitsByKey.get("fa");
        // Three errors of code 1001 and two of code 1000 on each listener are not enough to stop
        // loading.
        for (int code : new int[] {1001, 1001, 1001, 1000, 1000}) {
            fa.bannerListener.onError(null, new AdError(code));
            fa.interstitialListener.onError(null, new AdError(code));
        }
        fa.loadBanner();
        fa.loadInterstitial();
        assertTrue(fa.bannerLoading && fa.interstitialLoading);
        // A third error of code 1000 stops both formats from loading, and a later onAdLoaded no
        // longer makes the banner ready.
        fa.bannerListener.onError(null, new AdError(1000));
        fa.interstitialListener.onError(null, new AdError(1000));
        fa.loadBanner();
        fa.loadInterstitial();
        assertFalse(fa.bannerLoading || fa.interstitialLoading);
        fa.bannerListener.onAdLoaded(null);
        assertFalse(fa.isBannerReady());
    }

    @Test
    public void appLovinNoFillStopsLoadsOfThatFormatOnly() {
        apply("'alZone':{'kp':1,'ids':['b','n','r'],'bawt':1,'ngswt':1,'avwt':1}");
        AppLovinProvider al = (AppLovinProvider) m.adUnitsByKey.get("alZone");
        // NO_FILL on the interstitial stops only interstitial loads, while -103 leaves banner and
        // rewarded loading until their own NO_FILL arrives.
        al.ngsLoadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
        al.bannerLoadListener.failedToReceiveAd(-103);
        al.avLoadListener.failedToReceiveAd(-103);
        al.loadInterstitial();
        al.loadBanner();
        al.loadRewarded();
        assertFalse(al.ngsLoading);
        assertTrue(al.bannerLoading && al.avLoading);
        al.bannerLoadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
        al.avLoadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
        al.loadBanner();
        al.loadRewarded();
        assertFalse(al.bannerLoading || al.avLoading);
    }

    @Test
    public void aClickOnTheNativeAdHidesIt() {
        apply("'am':{'kp':1,'ids':['b','i','r','n'],'nawt':1}");
        AdmobProvider am = (AdmobProvider) m.adUnitsByKey.get("am");
        m.showOverlay(false, new RectF(0.5f, 0.5f, 0.4f, 0.2f));
        TestGame.idle();
        assertTrue(am.nativePopup.isShowing());
        // Leaving the app after a click hides the native popup on the next looper pass.
        am.nativeListener.onAdLeftApplication();
        TestGame.idle();
        assertFalse(am.nativePopup.isShowing());
    }
}
