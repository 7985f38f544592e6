/*
 * Schedules local notices through VN_ADD_LOCALNOTICE and moves the main looper's clock forward to
 * see what the notification manager has posted. add sends notice JSON with a 60-second delay and a
 * badge of one, and after advances the clock and returns the notifications posted so far. The
 * cases cover posting once the delay has passed, removal by key, and bad JSON that must leave no
 * alarm scheduled.
 */
package com.vector;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import example.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNoticeTest {
    @Before
    public void start() {
        TestGame.start("example/ads-config.json");
    }

    static void add(String key, String content) {
        Device.keepRealDate();
        VectorNative.invokePlat(InvokeParam.VN_ADD_LOCALNOTICE,
                "{\"key\":\"" + key + "\",\"content\":\"" + content + "\",\"delayTim\":60,\"badgeNum\":1}");
    }

    static List<Notification> after(int seconds) {
        // Clock advances add up within a test, so after(50) followed by after(20) reaches 70
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void noticeIsPostedWhenItsDelayHasPassed() {
        add("daily", "Come back!");
        // At 50 of the 60 seconds nothing is posted yet. The next 20 seconds reach 70, past the
        // delay, and exactly one notice is then present.
        assertTrue(after(50).isEmpty());
        List<Notification> posted = after(20);
        assertEquals(1, posted.size());
        assertEquals("Vector Game", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notice's tap intent must be an immutable PendingIntent.
        assertTrue(shadowOf(posted.get(0).contentIntent).isImmutable());
    }

    @Test
    public void removeCancelsOnlyThatKey() {
        add("daily", "Come back!");
        add("weekly", "New levels!");
        // Removal takes the bare key, not JSON. At 70 seconds only the notice added under the
        // other key has been posted.
        VectorNative.invokePlat(InvokeParam.VN_REMOVE_LOCALNOTICE, "daily");
        List<Notification> posted = after(70);
        assertEquals(1, posted.size());
        assertEquals("New levels!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void badNoticeJsonSchedulesNothing() {
        // The inputs are truncated JSON, a notice without badgeNum, and a non-numeric delayTim.
        // Each is answered with the default string, and no alarm may be left scheduled.
        String[] bad = {"{\"key\":", "{\"key\":\"k\",\"content\":\"c\",\"delayTim\":60}",
                "{\"key\":\"k\",\"content\":\"c\",\"delayTim\":\"soon\",\"badgeNum\":1}"};
        for (String param : bad) {
            assertEquals("VectorNative", VectorNative.invokePlat(InvokeParam.VN_ADD_LOCALNOTICE, param));
        }
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
