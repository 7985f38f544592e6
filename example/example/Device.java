package example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the game's device and manifest give the library: an Android id, the real date, the
 * game's label, launcher and meta-data values, and alarms that fire as the system fires them.
 */
public class Device {
    /**
     * Run before the activity is built, so the package manager already holds the id, label,
     * meta-data and launcher entry when onCreate starts the bridges.
     */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.stream = System.out;
        // The device clock starts at the real date, so keepRealDate only has to cover time that
        // passes after this.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // With auto-schedule on, an alarm that is set runs on the main looper once the clock
        // passes its trigger time.
        ShadowAlarmManager.setAutoSchedule(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b4d680");
        Bundle meta = new Bundle();
        meta.putString("VN_ShareLink", "https://play.google.com/store/apps/details?id=com.vector");
        meta.putString("VN_META_FBLIKE", "https://www.facebook.com/vectorgames");
        meta.putString("VN_META_TWFOLLOW", "https://twitter.com/vectorgames");
        meta.putString("umeng_id", "5d8e0f6a570df3a1b2000c4e");
        meta.putString("umeng_channel", "example");
        // The values go into the package manager's own package info, so later package lookups
        // return them.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = meta;
        info.nonLocalizedLabel = "Vector Game";
        ComponentName launcher = new ComponentName(app, GameActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered with a MAIN/LAUNCHER filter, so a launcher-intent query
        // resolves to GameActivity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Moves the device clock on to the real date, running what falls due on the main looper, as
     * java.util.Calendar (which BasePlatform uses for alarms) reads the machine's real clock.
     */
    public static void keepRealDate() {
        // A lag of zero or less does nothing, so the clock never goes back. For example, 1500 ms
        // behind idles 1500 ms.
        long lag = new Date().getTime() - ShadowSystem.currentTimeMillis();
        if (lag > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(lag, TimeUnit.MILLISECONDS);
        }
    }
}
