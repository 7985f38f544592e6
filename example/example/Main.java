/*
 * Runs the example as one JUnit test under Robolectric. main runs JUnitCore on this class, prints
 * each failure's trace and exits with status 0 on success and 1 otherwise. play sets up the
 * device, builds the activity through to resumed, then reads standard input line by line, sending
 * each command to the native or ads bridge, to a real-time wait or to a dialog button. After each
 * command, report runs what is due on the main looper and prints new activity starts, dialogs,
 * notifications and vibration. dialogsSeen and notificationsSeen carry what was already printed
 * from one report to the next.
 */
package example;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.vector.VectorNative;
import com.vector.ads.VectorAds;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example start: the game's part under Robolectric, driven by commands on standard input
 * (plat CODE [PARAM], ads CODE [PARAM], wait SECONDS, press yes|no). The device clock keeps the
 * real date, so a wait takes that long.
 */
@RunWith(RobolectricTestRunner.class)
public class Main {
    /**
     * Count of shown dialogs already printed; report prints from this index up to the list's
     * current size.
     */
    int dialogsSeen;
    /**
     * Notifications already printed, so one that is still posted at a later report is not printed
     * again.
     */
    Set<Notification> notificationsSeen = new HashSet<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Main.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Device.setUp();
        // setup() takes the activity through create, start and resume, so the init and resume
        // calls of both layers have run before the first report.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // The line is split into at most three words, so "plat 5 a b c" gives code 5 and
            // parameter "a b c" with its spaces kept. A blank line gives one empty word and is
            // skipped.
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // A command without a parameter passes the empty string, not null.
            String param = words.length > 2 ? words[2] : "";
            if (words[0].equals("plat")) {
                System.out.println("= " + VectorNative.invokePlat(Integer.parseInt(words[1]), param));
            } else if (words[0].equals("ads")) {
                System.out.println("= " + VectorAds.invokeAds(Integer.parseInt(words[1]), param));
            } else if (words[0].equals("wait")) {
                // Each step sleeps one real second and then moves the device clock to the real
                // date, so alarms due during the wait fire about when they would on a device.
                // "wait 3" makes three steps; zero or a negative count makes none.
                for (long second = Long.parseLong(words[1]); second > 0; second--) {
                    Thread.sleep(1000);
                    Device.keepRealDate();
                }
            } else if (words[0].equals("press")) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // Clicks a button of the most recently created dialog. Any word other than "yes"
                // clicks the negative button.
                dialog.getButton(words[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                System.out.println("unknown command: " + line);
            }
            report();
        }
        // End of input closes the activity the normal way, so both layers get their pause, stop
        // and destroy calls before the last report.
        game.pause().stop().destroy();
        report();
    }

    /**
     * Runs what is due on the main looper, then prints what the player saw since the last call.
     */
    void report() {
        // The clock is brought to the real date first, so alarms set by the last command can fire
        // before the looper is idled and the output printed.
        Device.keepRealDate();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Each started intent is taken off the shadow's queue as it is printed, so a later report
        // shows only new ones. When the intent wraps another in EXTRA_INTENT, the wrapped one is
        // shown after an arrow.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started " + describe(started) + (target != null ? " -> " + describe(target) : ""));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
            System.out.println("dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : notifications) {
            if (notificationsSeen.add(n)) {
                System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // The shadow keeps the duration of the last vibration. Resetting it after printing means a
        // later report prints only a new vibration.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getMilliseconds() > 0) {
            System.out.println("vibrate " + vibrator.getMilliseconds() + " ms");
            ShadowVibrator.reset();
        }
    }

    /**
     * A null action, data or type prints as "null", and an intent without extras prints "{}".
     */
    static String describe(Intent intent) {
        return "action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType()
                + " extras=" + (intent.getExtras() != null ? intent.getExtras().toString() : "{}");
    }
}
