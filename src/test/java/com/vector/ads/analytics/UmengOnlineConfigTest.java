/*
 * Tests decide which online params UmengAgent applies to the ads config. Each test writes params
 * to a temporary file, points the umeng.onlineconfig property at it, builds the agent and idles
 * the looper, then reads what was stored under LOCAL_TACTICS. The installed versionCode is set to
 * 7, so a maskvers list containing 7 blocks the apply; a missing maskvers or test mode stores
 * nothing, a Chinese locale picks ads_cn, and a config the manager refuses is not stored.
 */
package com.vector.ads.analytics;

import com.vector.TestGame;
import com.vector.ads.InvokeParams;
import com.vector.ads.admob.TestAds;
import com.vector.plugin.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static com.vector.ads.admob.TestAds.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UmengOnlineConfigTest {
    static final String ADS = json("{'ver':3,'swt':{'kp':1,'re':60}}");
    static final String ADS_CN = json("{'ver':3,'swt':{'kp':1,'re':90}}");
    /**
     * Saved because Locale.setDefault changes the whole JVM, and tearDown must restore it for
     * later tests.
     */
    final Locale locale = Locale.getDefault();
    TestGame game;

    @Before
    public void setUp() throws Exception {
        game = TestAds.start("{'ver':3,'swt':{'kp':1}}");
        shadowOf(game.activity.getPackageManager())
                .getInternalMutablePackageInfo(game.activity.getPackageName()).versionCode = 7;
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not read this test's params file.
        System.clearProperty("umeng.onlineconfig");
        Locale.setDefault(locale);
    }

    static JSONObject online(String maskvers, String ads) throws Exception {
        return new JSONObject().put("maskvers", maskvers).put("ads", ads).put("ads_cn", ADS_CN);
    }

    /** Umeng's server holds these params when the agent starts. */
    UmengAgent agent(JSONObject params, boolean testMode) throws Exception {
        System.setProperty("umeng.onlineconfig", TestAds.file(params.toString()).getPath());
        UmengAgent agent = new UmengAgent(game.activity, testMode);
        TestGame.idle();
        return agent;
    }

    String stored() {
        return Utility.readPlatConfig(game.activity, InvokeParams.LOCAL_TACTICS, null);
    }

    @Test
    public void testModeKeepsTheParamsButAppliesNothing() throws Exception {
        assertNotNull(agent(online("[]", ADS), true).configJson);
        assertNull(stored());
    }

    @Test
    public void maskedVersionAppliesNothing() throws Exception {
        agent(online("[6,7]", ADS), false);
        assertNull(stored());
    }

    @Test
    public void missingMaskversAppliesNothing() throws Exception {
        JSONObject params = online("[]", ADS);
        params.remove("maskvers");
        agent(params, false);
        assertNull(stored());
    }

    @Test
    public void chineseLocaleTakesAdsCn() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // "[6]" does not contain 7, so the apply goes ahead and takes the ads_cn text.
        agent(online("[6]", ADS), false);
        assertEquals(ADS_CN, stored());
    }

    @Test
    public void configTheManagerRejectsIsNotStored() throws Exception {
        // The manager refuses this config, so storing depends on the manager accepting it, not on
        // the params being read.
        agent(online("[]", json("{'ver':4,'swt':{'kp':1}}")), false);
        assertNull(stored());
    }
}
