package com.vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppValuesTest {
    @Test
    public void itemKeyAndShareLinkComeFromTheGameManifest() {
        TestGame.start("example/ads-config.json");
        assertEquals("example", VectorNative.invokePlat(InvokeParam.VN_GETITEMKEY, "umeng_channel"));
        assertEquals("", VectorNative.invokePlat(InvokeParam.VN_GETITEMKEY, "no_such_key"));
        assertEquals("https://play.google.com/store/apps/details?id=com.vector", VectorNative.invokePlat(InvokeParam.VN_GETSHARELINK, ""));
    }
}
