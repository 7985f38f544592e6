/*
 * Checks that VN_GETITEMKEY answers with the manifest meta-data value for the given key and with
 * an empty string for an absent key. It also checks that VN_GETSHARELINK answers with the store
 * details page of the package.
 */
package com.vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppValuesTest {
    @Test
    public void itemKeyAndShareLinkComeFromTheGameManifest() {
        TestGame.start("example/ads-config.json");
        assertEquals("example", VectorNative.invokePlat(InvokeParam.VN_GETITEMKEY, "umeng_channel"));
        assertEquals("", VectorNative.invokePlat(InvokeParam.VN_GETITEMKEY, "no_such_key"));
        assertEquals("https://play.google.com/store/apps/details?id=com.vector", VectorNative.invokePlat(InvokeParam.VN_GETSHARELINK, ""));
    }

    @Test
    public void numericMetaDataComesBackAsDigits() {
        TestGame.start("example/ads-config.json");
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Adds an int meta-data value through Robolectric's mutable package info after the game
        // has started, so passing shows the value is looked up at call time and comes back as its
        // decimal digits.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name)
                .applicationInfo.metaData.putInt("VN_level", 42);
        assertEquals("42", VectorNative.invokePlat(InvokeParam.VN_GETITEMKEY, "VN_level"));
    }
}
