/*
 * Checks the share, tweet, social-link and mail codes of the platform bridge by reading the
 * intents the game starts, one at a time, through StorePagesTest.next. Share wraps an ACTION_SEND
 * intent in a chooser and sends either an image through the FileProvider or plain text. The tweet
 * code targets an installed composer activity and otherwise opens the web tweet page. The social
 * links open VIEW intents, and mail opens a SENDTO intent. Malformed or incomplete JSON must start
 * nothing and get the default answer.
 */
package com.vector;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.vector.plugin.BasePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The share text and the share link are both form-URL-encoded: a space becomes +, ! becomes
     * %21, and : / ? = become %3A, %2F, %3F and %3D.
     */
    static final String TWEET = "https://twitter.com/intent/tweet?text=Beat+me%21"
            + "&url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.vector";

    @Before
    public void start() {
        TestGame.start("example/ads-config.json");
    }

    static Intent chooserTarget() {
        // Share goes through a chooser, and the intent the user picks a target for is the
        // chooser's EXTRA_INTENT.
        Intent chooser = StorePagesTest.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheAssetImageThroughTheFileProvider() {
        // BasePlatform keeps the external storage path of the first test that loaded it, as a
        // device keeps one for the process; FileProvider must see the same one.
        File share = new File(BasePlatform.getCutScreenPath()).getParentFile();
        // Points external storage at the parent of the share directory, so the FileProvider's
        // share path resolves to the directory the bridge writes to.
        ShadowEnvironment.setExternalStorageDirectory(share.getParentFile().toPath());
        // An imgPath under assets/ names a file in the app's assets, which ends up in the share
        // directory before sending.
        VectorNative.invokePlat(InvokeParam.VN_SHOWSHARE, "{\"text\":\"Beat me!\",\"imgPath\":\"assets/share.png\"}");
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Beat me!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI is built from the provider authority, the share path name and the file
        // name, and the file itself must exist with some bytes.
        assertEquals("content://com.vector.provider/share/share.png", image.toString());
        assertTrue(new File(share, "share.png").length() > 0);
    }

    @Test
    public void shareWithoutImageSendsText() {
        // An empty imgPath turns the share into plain text with no stream extra.
        VectorNative.invokePlat(InvokeParam.VN_SHOWSHARE, "{\"text\":\"Beat me!\",\"imgPath\":\"\"}");
        Intent send = chooserTarget();
        assertEquals("text/plain", send.getType());
        assertEquals("Beat me!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twitterShareOpensTheTweetPageWithoutTheTwitterApp() {
        // With no composer activity installed, the tweet opens as a web VIEW intent.
        VectorNative.invokePlat(InvokeParam.VN_TWITTERSHARE, "{\"text\":\"Beat me!\",\"imgPath\":\"\"}");
        Intent tweet = StorePagesTest.next();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals(TWEET, tweet.getDataString());
    }

    @Test
    public void twitterShareTargetsTheTwitterApp() throws Exception {
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        // Installs an activity in the Twitter package that takes text/plain sends, so the bridge
        // can resolve the composer.
        StorePagesTest.install(composer, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        VectorNative.invokePlat(InvokeParam.VN_TWITTERSHARE, "{\"text\":\"Beat me!\",\"imgPath\":\"\"}");
        Intent send = StorePagesTest.next();
        assertEquals(composer, send.getComponent());
        // For the composer, the share link is appended to the text after a space rather than
        // URL-encoded.
        assertEquals("Beat me! " + StorePagesTest.LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socialLinksOpenTheMetaDataUrls() {
        // Each link opens as a VIEW intent on the address the game's meta-data names.
        VectorNative.invokePlat(InvokeParam.VN_FBLIKE, "");
        assertEquals("https://www.facebook.com/vectorgames", StorePagesTest.next().getDataString());
        VectorNative.invokePlat(InvokeParam.VN_TWITTERFOLLOW, "");
        Intent follow = StorePagesTest.next();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("https://twitter.com/vectorgames", follow.getDataString());
    }

    @Test
    public void mailUsWritesToTheAddress() {
        // address, title and body map to the mailto data, EXTRA_SUBJECT and EXTRA_TEXT
        // respectively.
        VectorNative.invokePlat(InvokeParam.VN_MAILUS, "{\"address\":\"help@vector.com\",\"title\":\"Hi\",\"body\":\"It crashed\"}");
        Intent mail = StorePagesTest.next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@vector.com", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void badShareOrMailJsonDoesNothing() {
        // The inputs are truncated JSON, a share without imgPath, a mail without body, and text
        // that is not JSON. Each is sent to all three codes.
        String[] bad = {"{\"text\":", "{\"text\":\"x\"}", "{\"address\":\"a@b.c\",\"title\":\"t\"}", "not json"};
        for (String param : bad) {
            assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_SHOWSHARE, param));
            assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_TWITTERSHARE, param));
            assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_MAILUS, param));
        }
        // None of the twelve calls may have started an activity.
        assertNull(StorePagesTest.next());
    }
}
