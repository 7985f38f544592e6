/*
 * Covers in-app billing two ways: through the platform bridge, and through IabHelper directly on a
 * device with no usable billing service. The bridge test checks that init, buy, restore, an
 * activity result and the activity's teardown reach neither the game nor any activity, and
 * register no purchases-updated receiver. The IabHelper tests check that startSetup reports only
 * after the main looper runs, and reports failure with response 3 whether the service is missing
 * or gives no binder.
 */
package com.vector;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.vector.iap.IabHelper;
import com.vector.iap.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * No billing key is made or shipped here: the game's manifest has none, and IabHelper only
 * gets a string that is not a key, which setup never reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    TestGame game;
    /**
     * Written by the setup listener and null until that listener runs.
     */
    IabResult setup;

    @Before
    public void start() {
        game = TestGame.start("example/ads-config.json");
    }

    @Test
    public void purchasesDoNothingWithoutThePublicKey() {
        assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_INIT, "a|b"));
        assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_BUY, "a"));
        assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_RESTORE, ""));
        // An activity result carrying an empty intent must be ignored as well.
        VectorNative.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        TestGame.idle();
        // Pausing, stopping and destroying the activity must not reach the game either, and the
        // idle that follows checks nothing is left to deliver.
        game.controller.pause().stop().destroy();
        TestGame.idle();
        assertTrue(game.fromNative.isEmpty());
        assertNull(StorePagesTest.next());
        // A receiver for the purchases-updated action would mean billing had started despite the
        // missing key.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("com.android.vending.billing.PURCHASES_UPDATED"));
        }
    }

    void startSetup() {
        // The listener is not called inside startSetup itself, only once the main looper runs,
        // which the null check before idle confirms.
        new IabHelper(game.activity, "not-a-key").startSetup(result -> setup = result);
        assertNull(setup);
        TestGame.idle();
        assertTrue(setup.isFailure());
        // Response 3 is the billing-unavailable code. IabResult ends every message with "(response
        // N)", and the message is passed as the assertion text so a failure shows it.
        assertTrue(setup.getMessage(), setup.getMessage().endsWith("(response 3)"));
    }

    @Test
    public void setupFailsWhenNoBillingServiceIsInstalled() {
        startSetup();
    }

    @Test
    public void setupFailsWhenTheBillingServiceGivesNoBinder() {
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.BillingService");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a service that answers the bind action, so binding is attempted. Robolectric
        // gives no binder for it, and setup must still fail with response 3.
        pm.addServiceIfNotPresent(billing);
        pm.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        startSetup();
        // The connection opened for the bind attempt must have been unbound after the failure.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
