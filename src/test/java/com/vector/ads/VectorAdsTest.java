/*
 * Drives the ads bridge end to end on the example game activity. Each test writes an ads config to
 * a temp file, starts a fresh TestGame on it, and calls codes through ads, which idles the main
 * looper after every call. Results are read from the answer strings, the recorded fromAds
 * messages, popup windows, Robolectric's log shadow and the private settings store. Online
 * parameters come from files named by two system properties, which are cleared after each test so
 * later tests start without them.
 */
package com.vector.ads;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;
import com.vector.TestGame;
import com.vector.plugin.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static com.vector.ads.InvokeParams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads bridge, driven through VectorAds.invokeAds on the example's game activity. */
@RunWith(RobolectricTestRunner.class)
public class VectorAdsTest {
    /**
     * Single-network config blocks written with single quotes. config turns every single quote
     * into a double quote, so no value here may contain one.
     */
    static final String AM = "'am':{'kp':1,'ids':['b','n','v','na'],'bawt':3,'ngswt':1,'avwt':1,'nawt':1}";
    static final String UA = "'ua':{'kp':1,'ids':['g'],'ngswt':1,'avwt':1}";

    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearServers() {
        System.clearProperty("umeng.onlineconfig");
        System.clearProperty("firebase.remoteconfig");
    }

    static String config(String... blocks) {
        // Every config has ver 1 and a swt block, and the blocks follow separated by commas. For
        // example, config(UA) gives {"ver":1,"swt":{"kp":1,"re":30},"ua":{...}} once the quotes
        // are replaced.
        StringBuilder json = new StringBuilder("{'ver':1,'swt':{'kp':1,'re':30}");
        for (String block : blocks) {
            json.append(',').append(block);
        }
        return json.append('}').toString().replace('\'', '"');
    }

    static String file(String json) throws Exception {
        // A new temp file for each call, deleted when the JVM exits. Its path is what
        // TestGame.start and the system properties take.
        File f = File.createTempFile("vectorads", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    static TestGame start(String... blocks) throws Exception {
        return TestGame.start(file(config(blocks)));
    }

    static String ads(int code, String param) {
        // Idling after each call lets posted work, such as a callback to the game or a popup
        // change, finish before the answer is checked.
        String answer = VectorAds.invokeAds(code, param);
        TestGame.idle();
        return answer;
    }

    static boolean logged(String tag, String msg) {
        // ShadowLog keeps every line since it was last cleared, so a match may come from anywhere
        // earlier in the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    static int gravity(PopupWindow popup) {
        // The popup's root view holds the WindowManager layout params, and the mask keeps only the
        // vertical part, TOP or BOTTOM.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        return params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    void installFacebook() {
        // Only the package name is installed, with no activities or services.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
    }

    @Test
    public void startCountsPlaysKeepsTheStoredConfigOfTheSameVerAndStartsUmeng() throws Exception {
        // Seeds storage with 4 plays and a stored ver-1 config that includes UA. After start, the
        // count is 5, and the packaged config, with no blocks and the same ver, leaves the stored
        // one in use, so an interstitial is cached.
        Utility.writePlatConfig(app, LOCAL_PLAYCOUNT, "4");
        Utility.writePlatConfig(app, LOCAL_TACTICS, config(UA));
        start();
        assertEquals("5", Utility.readPlatConfig(app, LOCAL_PLAYCOUNT, ""));
        assertEquals("true", ads(VA_IS_NGS_CACHE, ""));
        // The umeng_channel meta-data value shows up as the channel in the init log line.
        assertTrue(logged("UMConfigure", "init appKey=5d83097da694c94444d49f4c channel=example deviceType=1"));
        assertTrue(logged("UMGameAgent", "init " + app.getPackageName()));

        // A packaged config with ver 2 replaces the stored one and is written back; it has no
        // network block, so nothing is cached.
        String packaged = config().replace("\"ver\":1", "\"ver\":2");
        TestGame.start(file(packaged));
        assertEquals(packaged, Utility.readPlatConfig(app, LOCAL_TACTICS, ""));
        assertEquals("false", ads(VA_IS_NGS_CACHE, ""));
    }

    @Test
    public void bannerShowsTheHighestBawtHidesAndMovesToTheTop() throws Exception {
        // Two banner-capable blocks with bawt 1 and 3. The banner shown must be the AdView of the
        // am block, whose bawt is higher.
        start("'alZone':{'kp':1,'ids':['b','n','v'],'bawt':1}", AM);
        // After hiding, the latest popup is the banner and is not showing.
        ads(VA_HIDE_BANNER, "");
        PopupWindow banner = popup();
        assertFalse(banner.isShowing());
        // A position of 0 puts the banner at the top and 1 at the bottom, and changing it while
        // the banner is shown keeps it showing.
        ads(VA_SET_BANNER_PEC, "0");
        ads(VA_SHOW_BANNER, "");
        assertTrue(popup().isShowing());
        assertTrue(popup().getContentView() instanceof AdView);
        assertEquals(Gravity.TOP, gravity(popup()));
        ads(VA_SET_BANNER_PEC, "1");
        assertTrue(popup().isShowing());
        assertEquals(Gravity.BOTTOM, gravity(popup()));
    }

    @Test
    public void interstitialShownTellsTheGameWhenClosed() throws Exception {
        TestGame game = start(AM);
        assertEquals("true", ads(VA_IS_NGS_CACHE, ""));
        ads(VA_SHOW_NGS, "");
        // Showing, then the close that follows within the idle, leaves exactly one message: code 0
        // with an empty text.
        assertEquals(Arrays.asList("0 "), game.fromAds);
    }

    @Test
    public void rewardedShownTellsTheGameItWasWatched() throws Exception {
        TestGame game = start(AM);
        assertEquals("true", ads(VA_IS_AV_CACHE, ""));
        ads(VA_SHOW_AV, "");
        // A watched rewarded ad reports code 1 with "true" as its message.
        assertEquals(Arrays.asList("1 true"), game.fromAds);
    }

    @Test
    public void nativeOverlayShowsTheAdmobNativeLayoutAndHides() throws Exception {
        start(AM);
        ads(VA_SHOW_NATIVE, "{\"x\":0.5,\"y\":0.5,\"w\":0.4,\"h\":0.2}");
        PopupWindow overlay = popup();
        assertTrue(overlay.isShowing());
        // The overlay's view tree must contain the AdMob native layout's headline view, found by
        // its resource name at runtime.
        assertNotNull(overlay.getContentView().findViewById(
                app.getResources().getIdentifier("vectorads_admob_headline", "id", app.getPackageName())));
        ads(VA_HIDE_NATIVE, "");
        assertFalse(overlay.isShowing());
    }

    @Test
    public void removedAdsStayRemovedAfterARestart() throws Exception {
        start(AM);
        ads(VA_SHOW_BANNER, "");
        PopupWindow banner = popup();
        assertTrue(banner.isShowing());
        // Removing ads hides the shown banner and empties both caches, and the second start shows
        // the removal lasts across a fresh game.
        ads(VA_REMOVEADS, "");
        assertFalse(banner.isShowing());
        assertEquals("false", ads(VA_IS_NGS_CACHE, ""));
        assertEquals("false", ads(VA_IS_AV_CACHE, ""));
        start(AM);
        assertEquals("false", ads(VA_IS_NGS_CACHE, ""));
        assertEquals("false", ads(VA_IS_AV_CACHE, ""));
    }

    @Test
    public void umengEventsAndLevelsReachUmeng() throws Exception {
        start();
        // Each code is passed on to the analytics agents and checked by its log line; the counted
        // event takes JSON with the event name and a number.
        ads(VA_ADD_UM_EVENT, "shop_open");
        ads(VA_ADD_UM_CALEVENT, "{\"event\":\"coins\",\"num\":25}");
        ads(VA_START_UM_LEVEL, "level3");
        ads(VA_FAIL_UM_LEVEL, "level3");
        ads(VA_END_UM_LEVEL, "level3");
        assertTrue(logged("MobclickAgent", "onEvent shop_open"));
        assertTrue(logged("MobclickAgent", "onEventValue coins 25"));
        assertTrue(logged("UMGameAgent", "startLevel level3"));
        assertTrue(logged("UMGameAgent", "failLevel level3"));
        assertTrue(logged("UMGameAgent", "finishLevel level3"));
    }

    @Test
    public void umengOnlineParamReachesTheGame() throws Exception {
        // The file's keys other than maskvers are answered by name through VA_GET_UM_OLPARAMS.
        System.setProperty("umeng.onlineconfig", file("{\"maskvers\":\"[]\",\"level_bonus\":\"50\"}"));
        start();
        assertEquals("50", ads(VA_GET_UM_OLPARAMS, "level_bonus"));
    }

    @Test
    public void umengOnlineAdsConfigOfTheSameVerIsAppliedAndStored() throws Exception {
        String online = config(UA);
        // An online ads entry with the same ver 1 as the packaged config is applied and stored, so
        // the interstitial from UA is cached.
        System.setProperty("umeng.onlineconfig", file(new JSONObject().put("maskvers", "[]").put("ads", online).toString()));
        start();
        assertEquals("true", ads(VA_IS_NGS_CACHE, ""));
        assertEquals(online, Utility.readPlatConfig(app, LOCAL_TACTICS, ""));
    }

    @Test
    public void firebaseRemoteParamReachesTheGame() throws Exception {
        // Firebase remote parameters come from the file this property names and are answered by
        // key.
        System.setProperty("firebase.remoteconfig", file("{\"daily_reward\":\"120\"}"));
        start();
        assertEquals("120", ads(VA_GET_FIREBASE_OLPARAMS, "daily_reward"));
    }

    @Test
    public void leaveGameGoesHome() throws Exception {
        TestGame game = start();
        // The started intent must be MAIN with the HOME category.
        ads(VA_LEAVE_GAME, "");
        Intent home = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lifecycleReachesUmengAndTheProviders() throws Exception {
        installFacebook();
        TestGame game = start("'fa':{'kp':1,'ids':['b','n'],'ngswt':1}");
        assertEquals("true", ads(VA_IS_NGS_CACHE, ""));
        // Clearing first ties the lifecycle log lines checked below to these calls alone.
        ShadowLog.clear();
        game.controller.pause();
        assertTrue(logged("MobclickAgent", "onPause example.GameActivity"));
        assertTrue(logged("UMGameAgent", "onPause example.GameActivity"));
        game.controller.resume();
        assertTrue(logged("MobclickAgent", "onResume example.GameActivity"));
        assertTrue(logged("UMGameAgent", "onResume example.GameActivity"));
        // After destroy, the fa interstitial is no longer cached.
        game.controller.pause().stop().destroy();
        assertEquals("false", ads(VA_IS_NGS_CACHE, ""));
    }

    @Test
    public void refreshLoadsWhatIsNotReady() throws Exception {
        // Neither ad is ready right after start. The config's swt block has re 30, and after 30
        // seconds on the main looper both are ready.
        start("'vg':{'kp':1,'ids':['app','n','v'],'ngswt':1,'avwt':1}");
        assertEquals("false", ads(VA_IS_NGS_CACHE, ""));
        assertEquals("false", ads(VA_IS_AV_CACHE, ""));
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("true", ads(VA_IS_NGS_CACHE, ""));
        assertEquals("true", ads(VA_IS_AV_CACHE, ""));
    }

    @Test
    public void everyNetworkLoadsAndShowsWhatItOffers() throws Exception {
        installFacebook();
        JSONObject example = new JSONObject(new String(Files.readAllBytes(Paths.get("example/ads-config.json")), StandardCharsets.UTF_8));
        // Every network key of the example config, including the numbered further instances.
        String[] keys = {"am", "am1", "am2", "fa", "fa1", "fa2", "ua", "vg", "isl", "isl1", "isl2", "alZone", "alZone1", "alZone2"};
        for (String key : keys) {
            // Digits are stripped and alZone is shortened to al, so am2 gives am and isl1 gives
            // isl. Only am, fa and al show banners, and only fa offers no rewarded ad.
            String offers = key.replaceAll("[0-9]", "").replace("alZone", "al");
            boolean banner = offers.matches("am|fa|al");
            boolean rewarded = !offers.equals("fa");
            String blocks = "'" + key + "':" + example.getJSONObject(key);
            if (key.matches("isl[12]")) {
                // Further instances of the isl app: only isl sets up the SDK and its listeners.
                blocks += ",'isl':{'kp':1,'appId':'a','ids':['n','v'],'ngswt':0,'avwt':0}";
            }
            TestGame game = start(blocks);
            // Moves the clock far enough for delayed loads and the banner to be in place before
            // checking.
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
            PopupWindow popup = popup();
            // A popup left from an earlier round belongs to an older activity, so it counts as
            // this key's banner only if its view's context is this game's activity.
            boolean bannerShown = popup != null && popup.isShowing() && popup.getContentView().getContext() == game.activity;
            assertEquals(key + " banner", banner, bannerShown);
            assertEquals(key + " ngs", "true", ads(VA_IS_NGS_CACHE, ""));
            assertEquals(key + " av", String.valueOf(rewarded), ads(VA_IS_AV_CACHE, ""));
            ads(VA_SHOW_NGS, "");
            ads(VA_SHOW_AV, "");
            // Showing both ads leaves "0 " for the interstitial and, where rewarded ads are
            // offered, "1 true"; fa ends with only "0 ".
            assertEquals(key, rewarded ? Arrays.asList("0 ", "1 true") : Collections.singletonList("0 "), game.fromAds);
        }
    }
}
