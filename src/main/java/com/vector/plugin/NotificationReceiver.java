/*
 * Shows a local notification when an alarm from BasePlatform.scheduleNewNotification fires, using
 * the "key" and "content" extras that method set. Nothing is shown while notifications are
 * disabled for the app. On Android 8 and later, a channel named after the package is created
 * first, and tapping the notification opens the app's launch activity.
 */
package com.vector.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("_invokeNative,notifica : reciver");
        String key = intent.getStringExtra("key");
        String message = intent.getStringExtra("content");
        showSingleNotification(context, key, message);
    }

    private void showSingleNotification(Context context, String key, String message) {
        NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(context);
        if(!notificationCompat.areNotificationsEnabled()) {
            System.out.println("_invokeNative,notifica : disabled");
            return;
        }

        // Dots become underscores, so "com.example.game" gives the channel id "com_example_game",
        // which is also passed to the builder below.
        String packageName = context.getPackageName().replace(".", "_");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O = android 8, (api == 26)
            System.out.println("_invokeNative,notifica : create channel " + packageName);

            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel chan = new NotificationChannel(packageName, "channel_" + packageName,
                    NotificationManager.IMPORTANCE_HIGH);
            chan.setDescription("description " + packageName);
            mgr.createNotificationChannel(chan);
        }

        // Seconds since the epoch, cast to int; two notifications in the same second share an id,
        // so the later one replaces the earlier. The same value serves as the PendingIntent
        // request code.
        int notificationId = (int) (System.currentTimeMillis() / 1000);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, packageName);
        builder.setContentTitle(BasePlatform.getApplicationName(context));
        builder.setContentText(message);
        // Uses the key as the group, so notifications with the same key are grouped together.
        builder.setGroup(key);
        builder.setSmallIcon(context.getResources().getIdentifier("app_icon", "mipmap", context.getPackageName()));
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setOngoing(false);
        // Not auto-cancelled, so the notification stays after it is tapped until the user
        // dismisses it.
        builder.setAutoCancel(false);

        Notification notification = builder.build();
        notificationCompat.notify(notificationId, notification);
    }
}
