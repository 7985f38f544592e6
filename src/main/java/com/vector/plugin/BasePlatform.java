/*
 * Static helpers that hand work to other apps or system services: store pages, sharing, mail,
 * vibration and scheduled local notifications. Store links are pinned to the launch component of
 * com.android.vending when isGooglePlayEnable finds it installed, and are otherwise left to any
 * handler. Share paths that begin with "assets" are first copied into one fixed file, share.png in
 * sdcardSharePath. getCutScreenPath, shareInternal and twShare each delete and rewrite that file,
 * so only the latest share image exists. scheduleNewNotification and removeSingleNotification
 * build matching PendingIntents keyed by the notification key, and NotificationReceiver shows the
 * notification when the alarm fires.
 */
package com.vector.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.vector.InvokeParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BasePlatform {
    /**
     * Evaluated once when the class loads; the trailing slash lets file names be appended by plain
     * concatenation, as in "<root>/share/" + "share.png".
     */
    private static String sdcardSharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/";
    /**
     * Only URLs containing play.google.com are pinned to the store app; any other URL opens in
     * whatever app handles it. A malformed URL or a missing handler throws, the error is printed,
     * and nothing opens.
     */
    public static void rate(Activity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (url.contains("play.google.com") && BasePlatform.isGooglePlayEnable(activity)) {
                intent.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moreGame(Activity activity) {
        try {
            String url = "https://play.google.com/store/apps/developer?id=SampleDeveloper";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Unlike rate, the fixed developer page is pinned to the store app whenever that app
            // is installed.
            if (BasePlatform.isGooglePlayEnable(activity)) {
                intent.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void otherGame(Activity activity, String bundleId) {
        try {
            if (BasePlatform.isGooglePlayEnable(activity)) {
                Uri uri = Uri.parse("market://details?id=" + bundleId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", bundleId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the package manager knows com.android.vending; NameNotFoundException is
     * printed and yields false.
     */
    public static boolean isGooglePlayEnable(Context context) {
        PackageInfo packageInfo = null;
        boolean exist = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            exist = true;
        }
        return exist;
    }

    /**
     * Same installed-package check as isGooglePlayEnable, applied to com.facebook.katana.
     */
    public static boolean isFacebookEnable(Context context) {
        PackageInfo packageInfo = null;
        boolean exist = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            exist = true;
        }
        return exist;
    }

    /**
     * Deletes any previous share.png and creates the folder, then returns a path for the caller to
     * write an image to; the file itself is not created here.
     */
    public static String getCutScreenPath() {
        String fileName = "share.png";
        File imageFile = new File(sdcardSharePath, fileName);
        if (imageFile.exists()) imageFile.delete();
        String path = sdcardSharePath + fileName;
        new File(sdcardSharePath).mkdirs();
        return path;
    }
    public static void share(Activity activity, String text, String img) {
        shareInternal(activity, text, img);
    }

    /**
     * Falls back to a text-only share whenever no image URI can be built: an empty path, a failed
     * asset copy or a FileProvider error all leave uri null.
     */
    private static void shareInternal(Context context, String text, String imgFilePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;
        if (!TextUtils.isEmpty(imgFilePath)) {
            try {
                // Keeps the original path, because imgFilePath is redirected to the copy target
                // when the image comes from assets.
                String protoImgFilePath = imgFilePath;
                // Asset paths take the form "assets/<name>": substring(7) drops those seven
                // characters, so "assets/img/win.png" opens asset "img/win.png" and copies it into
                // share.png.
                if (imgFilePath.startsWith("assets")) {
                    String fileName = "share.png";
                    File imageFile = new File(sdcardSharePath, fileName);
                    imgFilePath = sdcardSharePath + fileName;
                    if (imageFile.exists()) imageFile.delete();
                    new File(sdcardSharePath).mkdirs();
                    // copy the asset image into the share folder on external storage

                    InputStream assetsImageStream = context.getAssets().open(protoImgFilePath.substring(7, protoImgFilePath.length()));

                    OutputStream sdcardOutputStream = new FileOutputStream(imageFile);

                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((len = assetsImageStream.read(buf)) > 0) {
                        sdcardOutputStream.write(buf, 0, len);
                    } // end while

                    sdcardOutputStream.flush();
                    sdcardOutputStream.close();
                    assetsImageStream.close();

                    protoImgFilePath = "file://" + imgFilePath;
                } else {
                    protoImgFilePath = "file://" + imgFilePath;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String p = context.getApplicationContext().getPackageName() + ".provider";
                    uri = FileProvider.getUriForFile(context, p, new File(imgFilePath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.parse(protoImgFilePath);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The MIME type depends on whether an image URI was built.
        if (uri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }

        // A null text adds no extra, so an image can be shared on its own.
        if (text != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        try {
            context.startActivity(Intent.createChooser(shareIntent, "Share Funny Game via"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks a resolved activity whose package starts with com.twitter.android, and the last such
     * match wins; with none, the system resolves the URL normally. Nothing is caught and no
     * NEW_TASK flag is added, so a missing handler throws to the caller.
     */
    public static void twFollow(Context context, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        context.startActivity(shareIntent);
    }

    public static void twShare(Context context, String text, String img) {
        Uri uri = null;
        if (!TextUtils.isEmpty(img)) {
            try {
                // Uses the same "assets/" prefix stripping as shareInternal.
                if (img.startsWith("assets")) {
                    String fileName = "share.png";
                    File imageFile = new File(sdcardSharePath, fileName);
                    if (imageFile.exists()) imageFile.delete();
                    new File(sdcardSharePath).mkdirs();
                    // copy the asset image into the share folder on external storage

                    InputStream assetsImageStream = context.getAssets().open(img.substring(7, img.length()));

                    OutputStream sdcardOutputStream = new FileOutputStream(imageFile);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = assetsImageStream.read(buf)) > 0) {
                        sdcardOutputStream.write(buf, 0, len);
                    } // end while

                    sdcardOutputStream.flush();
                    sdcardOutputStream.close();
                    assetsImageStream.close();
                    String filePath = "file://" + sdcardSharePath + fileName;
                    uri = Uri.parse(filePath);
                } else {
                    uri = Uri.parse(img);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The share link comes from manifest meta-data; a missing or malformed value makes new
            // URL throw, the error is printed and nothing is started.
            String shareLink = Utility.readAppMetaValue(context, InvokeParam.VN_META_ShareLink);
            URL url = new URL(shareLink);

            Intent intent = createTwitterIntent(context, text, uri, url);

            // Falls back to the web intent when no activity from a com.twitter.android package
            // handles the send intent.
            if (intent == null) {
                intent = createWebIntent(text, uri, url);
            }

            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Intent createTwitterIntent(Context context, String text, Uri image, URL url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        StringBuilder intentText = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            intentText.append(text);
        }
        if (null != url) {
            if (intentText.length() > 0) {
                intentText.append(" ");
            }
            intentText.append(url.toString());
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, intentText.toString());
        shareIntent.setType("text/plain");

        if (image != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, image);
            shareIntent.setType("image/jpeg");
        }

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return shareIntent;
            }
        }
        return null;
    }

    /**
     * The image is not used here; text and link travel only as query parameters of the tweet URL.
     */
    private static Intent createWebIntent(String text, Uri image, URL url) {
        String shareLink = "";
        if (null != url) {
            shareLink = url.toString();
        }

        // Values are form-encoded, so "Beat my score" becomes "Beat+my+score".
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(text), urlEncode(shareLink));
        Uri webUri = Uri.parse(tweetUrl);
        return new Intent(Intent.ACTION_VIEW, webUri);
    }

    /**
     * Null becomes an empty string; an unsupported-encoding error is rethrown unchecked.
     */
    private static String urlEncode(String s) {
        if (null == s) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Not wrapped in a try, so a missing handler throws to the caller.
     */
    public static void fbLike(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The url argument is passed as imagePath, so it is treated as a local file path and becomes a
     * file URI in the share.
     */
    public static void fbShare(Context context, String text, String url) {
        internalShareTarget(context, "facebook", url, text);
    }

    /**
     * Lists activities that accept an image/jpeg send and keeps those whose package or activity
     * name contains name. Both names are lowercased first, so name must be lowercase to match. The
     * first kept intent goes into the chooser and the rest become its initial intents. With no
     * match, remove(0) throws, the exception is swallowed, and no chooser appears.
     */
    private static void internalShareTarget(Context context, String name, String imagePath, String text) {
        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                    targetedShare.setType("image/jpeg");

                    if (info.activityInfo.packageName.toLowerCase().contains(name) ||
                            info.activityInfo.name.toLowerCase().contains(name)) {
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, text);
                        targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                        targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        targetedShareIntents.add(targetedShare);
                    }
                }
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to Share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } catch (Exception e) {
        }
    }

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }


    /**
     * Reads the label of this package's ApplicationInfo; NotificationReceiver uses it as the
     * notification title.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Cancels any alarm for the same key first, so scheduling that key again replaces its earlier
     * time. Example: delaySeconds 3600 fires about an hour after the call, by wall-clock time, and
     * wakes the device. A zero or negative delay gives a time that has already passed.
     */
    public static void scheduleNewNotification(Context context, String key, String message, int delaySeconds, int badgeNum) {
        removeSingleNotification(context, key);

        // notification receiver filter
        Intent notifyIntent = new Intent(context, NotificationReceiver.class);
        notifyIntent.setClass(context, NotificationReceiver.class);
        // Using the key as data makes intents for different keys distinct PendingIntents, because
        // extras do not count when intents are matched and every call shares request code 0.
        notifyIntent.setData(Uri.parse(key));
        notifyIntent.putExtra("key", key);
        notifyIntent.putExtra("content", message);

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent with the
        // new message.
        final PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Calendar calendar = Calendar.getInstance();

        // opened on current timestamp + seconds
        calendar.add(Calendar.SECOND, delaySeconds);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmSender);
        System.out.println("_invokeNative,notifica : send");
    }

    public static void removeSingleNotification(Context context, String key) {
        // notification receiver filter
        Intent notifyIntent = new Intent(context, NotificationReceiver.class);
        notifyIntent.setClass(context, NotificationReceiver.class);
        // Must mirror the scheduling intent's class and data so the PendingIntent matches and the
        // alarm is cancelled; extras are left out because they are not compared.
        notifyIntent.setData(Uri.parse(key));

        final PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(mAlarmSender);

        System.out.println("_invokeNative,notifica : cancel");
    }

    /**
     * Returns "version,model,release", such as "1.4,MODEL,13"; if the version lookup fails, the
     * first field is empty.
     */
    public static String getMailSubject(Activity context) {
        String verCode = "";
        try {
            verCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        String model = android.os.Build.MODEL;
        String apiVer = String.valueOf(android.os.Build.VERSION.RELEASE);
        return verCode + "," + model + "," + apiVer;
    }

    public static void mailUS(Activity activity, String emailTo, String subject, String mailBody) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps, and a missing handler
        // throws to the caller.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + emailTo));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
        activity.startActivity(emailIntent);
    }

}
