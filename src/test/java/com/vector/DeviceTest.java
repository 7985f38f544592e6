/*
 * Exercises the platform bridge's device-level codes on a fresh game for each test: device id, the
 * remove-ads flag, vibration, language, and a table of codes whose only effect must be their fixed
 * answer. Each call goes through VectorNative.invokePlat. It is checked by its returned string
 * and, where a system service is touched, by that service's Robolectric shadow.
 */
package com.vector;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    TestGame game;

    @Before
    public void start() {
        game = TestGame.start("example/ads-config.json");
    }

    @Test
    public void deviceKeyIsTheAndroidId() {
        // The answer is the Settings.Secure ANDROID_ID of the test device, returned unchanged.
        assertEquals("5f3a9c2e71b4d680", VectorNative.invokePlat(InvokeParam.VN_GETIEMIKEY, ""));
    }

    @Test
    public void removeAdsSetsTheFlag() {
        // The flag starts as "false" on a fresh game. VN_REMOVEADS answers an empty string while
        // setting it, so the next query answers "true".
        assertEquals("false", VectorNative.invokePlat(InvokeParam.VN_ISREMOVEADS, ""));
        assertEquals("", VectorNative.invokePlat(InvokeParam.VN_REMOVEADS, ""));
        assertEquals("true", VectorNative.invokePlat(InvokeParam.VN_ISREMOVEADS, ""));
    }

    @Test
    public void vibrateTakesMilliseconds() {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The parameter is the duration in milliseconds as decimal text, and the shadow vibrator
        // records both that it runs and for how long.
        VectorNative.invokePlat(InvokeParam.VN_VIBRATE, "250");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        // A non-numeric duration is not caught by the bridge, so the NumberFormatException reaches
        // the caller.
        assertThrows(NumberFormatException.class, () -> VectorNative.invokePlat(InvokeParam.VN_VIBRATE, "long"));
    }

    @Test
    public void languageIsLanguageAndCountry() {
        // The default locale is process-wide and Robolectric runs all tests in one process, so it
        // is restored in finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh_CN", VectorNative.invokePlat(InvokeParam.VN_GETLANGUAGE, ""));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void ignoredCodesKeepTheirAnswers() {
        // Each row holds a code, its parameter and the expected answer. Most expect the bridge's
        // default "VectorNative", 127 expects "false", and 117, 120 and 999 expect an empty
        // string. Malformed JSON for 102 must not change the answer.
        String[][] calls = {
                {"102", "{\"score\":10,\"category\":\"c\"}", "VectorNative"}, {"102", "{", "VectorNative"},
                {"103", "{\"indentifier\":\"s\"}", "VectorNative"}, {"105", "x", "VectorNative"},
                {"117", "text", ""}, {"120", "", ""}, {"121", "", "VectorNative"},
                {"125", "", "VectorNative"}, {"126", "", "VectorNative"}, {"127", "", "false"},
                {"128", "", "VectorNative"}, {"999", "", ""}};
        for (String[] call : calls) {
            // The code is passed as the assertion message, so a failure names its row.
            assertEquals(call[0], call[2], VectorNative.invokePlat(Integer.parseInt(call[0]), call[1]));
        }
        // Queued main-thread work runs first, then the checks confirm that no row called back to
        // the game or started an activity.
        TestGame.idle();
        assertTrue(game.fromNative.isEmpty());
        assertNull(StorePagesTest.next());
    }
}
