/*
 * Robolectric tests of the rules AdManager follows when it applies an ads config: which configs it
 * accepts, when the switch section or a stored flag removes ads, how providers are ordered into
 * the banner, interstitial, video and native queues, and how banners and interstitials are chosen
 * and replaced. Each test starts the game with a packaged config and builds a fresh manager on its
 * activity. Configs are written with single quotes, which json turns into double ones. The main
 * looper is idled after each apply so that posted work has run before the manager's fields are
 * checked.
 */
package com.vector.ads.admob;

import android.os.Looper;
import android.os.SystemClock;

import com.vector.TestGame;
import com.vector.plugin.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vector.ads.admob.TestAds.json;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {
    TestGame game;
    AdManager m;

    @Before
    public void setUp() throws Exception {
        game = TestAds.start("{'swt':{'kp':1}}");
        m = new AdManager(game.activity);
    }

    /**
     * Returns applyConfig's own verdict, taken before idling, so the looper work it posts cannot
     * change the result.
     */
    boolean apply(String quoted) {
        boolean applied = m.applyConfig(json(quoted));
        TestGame.idle();
        return applied;
    }

    /** An AdMob section with the wait times of banner, interstitial, rewarded and native. */
    static String am(int bawt, int ngswt, int avwt, int nawt) {
        return "{'kp':1,'ids':['b','n','r','v'],'bawt':" + bawt + ",'ngswt':" + ngswt
                + ",'avwt':" + avwt + ",'nawt':" + nawt + "}";
    }

    /**
     * The cast fails for a provider of another class; a key no longer in the map gives null, which
     * providerSwitchedOffOnReapplyIsDropped relies on.
     */
    AdmobProvider p(String key) {
        return (AdmobProvider) m.adUnitsByKey.get(key);
    }

    @Test
    public void sameConfigAgainOrAnotherVerIsRejected() {
        String first = "{'ver':2,'swt':{'kp':1},'am':" + am(1, 1, 1, 1) + "}";
        assertTrue(apply(first));
        // The identical config is refused the second time, and the rejected ver 3 config with kp 0
        // neither removes ads nor replaces lastConfig.
        assertFalse(apply(first));
        assertFalse(apply("{'ver':3,'swt':{'kp':0}}"));
        assertFalse(m.adsRemoved);
        assertEquals(json(first), m.lastConfig);
    }

    @Test
    public void switchOtherThanOneOrMaskedVersionRemovesAds() {
        // Installed versionCode becomes 7, so only a clsver list that contains "7" matches this
        // build.
        shadowOf(game.activity.getPackageManager())
                .getInternalMutablePackageInfo(game.activity.getPackageName()).versionCode = 7;
        assertTrue(apply("{'swt':{'kp':2}}"));
        assertTrue(m.adsRemoved);
        // A fresh manager, so the clsver checks do not start from the removal that kp 2 caused.
        m = new AdManager(game.activity);
        assertTrue(apply("{'swt':{'kp':1,'clsver':['6']}}"));
        assertFalse(m.adsRemoved);
        assertTrue(apply("{'swt':{'kp':1,'clsver':['6','7']}}"));
        assertTrue(m.adsRemoved);
    }

    @Test
    public void storedRemovalKeepsAdsRemoved() {
        // The stored flag wins over a config that would show ads: the config is still accepted,
        // but no ad becomes current.
        Utility.writePlatConfig(game.activity, "LC_ADREMOVED", "yes");
        assertTrue(apply("{'swt':{'kp':1},'am':" + am(1, 1, 1, 1) + "}"));
        assertTrue(m.adsRemoved);
        assertNull(m.currentAd);
    }

    @Test
    public void providerSwitchedOffOnReapplyIsDropped() {
        apply("{'swt':{'kp':1},'am':" + am(1, 1, 1, 1) + ",'am1':" + am(1, 1, 1, 1) + "}");
        AdmobProvider am = p("am");
        assertTrue(apply("{'swt':{'kp':1},'am':{'kp':0},'am1':" + am(1, 1, 1, 1) + "}"));
        assertNull(p("am"));
        assertEquals(asList(p("am1")), m.bannerQueue);
        // The dropped instance reports no ready banner, so nothing can be shown from it.
        assertFalse(am.isBannerReady());
    }

    @Test
    public void queuesAreOrderedByWaitTimeDescending() {
        // Banner waits am 1, am1 3, am2 2 give am1, am2, am; interstitial 3, 2, 1 give am, am1,
        // am2; video 2, 1, 3 give am2, am, am1; native 1, -1, 2 give am2, am, and am1 with -1 is
        // left out.
        apply("{'swt':{'kp':1},'am':" + am(1, 3, 2, 1) + ",'am1':" + am(3, 2, 1, -1)
                + ",'am2':" + am(2, 1, 3, 2) + "}");
        assertEquals(asList(p("am1"), p("am2"), p("am")), m.bannerQueue);
        assertEquals(asList(p("am"), p("am1"), p("am2")), m.interstitialQueue);
        assertEquals(asList(p("am2"), p("am"), p("am1")), m.videoQueue);
        assertEquals(asList(p("am2"), p("am")), m.nativeQueue);
    }

    @Test
    public void shownInterstitialsRotateThroughTheTopGroup() {
        // am and am1 share interstitial wait 2 and form the top group, while am2 with 1 sits alone
        // below them.
        apply("{'swt':{'kp':1},'am':" + am(1, 2, 1, 1) + ",'am1':" + am(1, 2, 1, 1)
                + ",'am2':" + am(1, 1, 1, 1) + "}");
        AdProvider first = m.pickInterstitial();
        m.showInterstitial();
        TestGame.idle();
        AdProvider second = m.pickInterstitial();
        m.showInterstitial();
        TestGame.idle();
        // Two shows take the two top-group providers in queue order, and the third pick returns to
        // the first.
        assertEquals(m.interstitialQueue.subList(0, 2), asList(first, second));
        assertSame(first, m.pickInterstitial());
    }

    @Test
    public void lowerGroupServesOnlyWhenNoAdOfTheTopGroupIsReady() {
        apply("{'swt':{'kp':1},'am':" + am(1, 2, 1, 1) + ",'am1':" + am(1, 2, 1, 1)
                + ",'am2':" + am(1, 1, 1, 1) + "}");
        AdmobProvider first = (AdmobProvider) m.interstitialQueue.get(0);
        AdmobProvider second = (AdmobProvider) m.interstitialQueue.get(1);
        second.interstitialListener.onAdFailedToLoad(3);
        // Rotation points at the failed second provider, yet the pick stays in the top group and
        // takes first rather than dropping to am2.
        m.interstitialRotation = 1;
        assertSame(first, m.pickInterstitial());
        first.interstitialListener.onAdFailedToLoad(3);
        assertSame(p("am2"), m.pickInterstitial());
    }

    @Test
    public void higherBannerLoadingLaterReplacesTheShownOne() {
        apply("{'swt':{'kp':1},'am':" + am(1, 1, 1, 1) + "}");
        AdmobProvider low = p("am");
        assertSame(low, m.currentAd);
        // am1's banner wait of 3 ranks above am's 1, so once it loads it takes the screen, and the
        // lower popup is hidden.
        apply("{'swt':{'kp':1},'am':" + am(1, 1, 1, 1) + ",'am1':" + am(3, 1, 1, 1) + "}");
        assertSame(p("am1"), m.currentAd);
        assertTrue(p("am1").bannerPopup.isShowing());
        assertFalse(low.bannerPopup.isShowing());
    }

    @Test
    public void failedShownBannerSwapsToTheNextReadyOne() {
        apply("{'swt':{'kp':1},'am':" + am(3, 1, 1, 1) + ",'am1':" + am(2, 1, 1, 1) + "}");
        AdmobProvider shown = p("am");
        assertSame(shown, m.currentAd);
        // Only the failure of the banner on screen is reported; after idling, the next ready
        // banner in the queue is shown.
        shown.bannerListener.onAdFailedToLoad(3);
        TestGame.idle();
        assertSame(p("am1"), m.currentAd);
        assertTrue(p("am1").bannerPopup.isShowing());
        assertFalse(shown.bannerPopup.isShowing());
    }

    @Test
    public void bannerBeforeAnyConfigAndAConfigWithoutSwtWaitForTheirTurn() {
        m.setPaused(false);
        assertTrue(m.applyConfig(json("{'ver':1}")));
        // A next task time later than now means the banner work was posted with a delay instead of
        // running at once.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }
}
