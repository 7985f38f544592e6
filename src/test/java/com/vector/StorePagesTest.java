/*
 * Checks how the bridge opens store pages (the developer's list, another game's page and the
 * rating page) and how it handles the rating prompt. Without the store app, each page opens as a
 * web VIEW intent with no component. Once an activity in the store package answers the launcher
 * filter, the same calls target that component, and another game's page uses a market: link. next
 * and install are shared with the other tests for reading started intents and adding activities.
 */
package com.vector;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {
    /**
     * The details page of this game's own package, which both the share link and the rating page
     * use.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=com.vector";
    static final ComponentName STORE = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");

    @Before
    public void start() {
        TestGame.start("example/ads-config.json");
    }

    /**
     * Removes and returns the next activity the application started, in start order, or null when
     * none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers the activity and one intent filter with the shadow package manager, so intent
     * resolution can find it.
     */
    static void install(ComponentName activity, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void storePagesOpenTheWebPageWithoutTheStoreApp() {
        VectorNative.invokePlat(InvokeParam.VN_MOREGAME, "");
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDeveloper", more.getDataString());
        assertNull(more.getComponent());
        VectorNative.invokePlat(InvokeParam.VN_OTHER_GAME, "com.other");
        Intent other = next();
        assertEquals("https://play.google.com/store/apps/details?id=com.other", other.getDataString());
        assertNull(other.getComponent());
    }

    @Test
    public void storePagesOpenInTheStoreAppWhenInstalled() {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter on the store package's activity is enough for the bridge to treat the
        // store app as installed.
        install(STORE, launcher);
        VectorNative.invokePlat(InvokeParam.VN_MOREGAME, "");
        assertEquals(STORE, next().getComponent());
        VectorNative.invokePlat(InvokeParam.VN_OTHER_GAME, "com.other");
        Intent other = next();
        // With the store app present, another game's page uses a market: details link instead of
        // the web page.
        assertEquals("market://details?id=com.other", other.getDataString());
        assertEquals(STORE, other.getComponent());
        // "false" skips the rating dialog and opens the rating page at once, here inside the store
        // app.
        VectorNative.invokePlat(InvokeParam.VN_SHOWRATE, "false");
        Intent rate = next();
        assertEquals(LINK, rate.getDataString());
        assertEquals(STORE, rate.getComponent());
    }

    @Test
    public void rateAsksFirstWhenTrueElseOpensTheShareLinkAtOnce() {
        // "true" returns the default answer straight away and shows only the dialog; no activity
        // starts until the positive button is clicked.
        assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_SHOWRATE, "true"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        assertNull(next());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work runs on the main looper, so the looper is idled before the intent is
        // read.
        TestGame.idle();
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(LINK, rate.getDataString());
        assertNull(rate.getComponent());

        VectorNative.invokePlat(InvokeParam.VN_SHOWRATE, "true");
        // The negative button dismisses the prompt and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestGame.idle();
        assertNull(next());

        // An empty parameter acts like "false" and opens the page without asking.
        VectorNative.invokePlat(InvokeParam.VN_SHOWRATE, "");
        assertEquals(LINK, next().getDataString());
    }
}
