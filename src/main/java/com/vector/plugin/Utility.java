/*
 * Static helpers over an Android Context. Manifest meta-data and the version code come from the
 * package manager, key-value settings go to one private SharedPreferences file, and the locale and
 * device id come from the system. Both package-manager lookups catch NameNotFoundException, print
 * the trace and answer an empty string instead of throwing.
 */
package com.vector.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Locale;

/**
 * App meta-data, the private key-value store and device facts shared by both bridges.
 */
public class Utility {
    /**
     * Both writePlatConfig and readPlatConfig open this same file, so a value written by one is
     * what the other reads.
     */
    private static final String PLAT_CONFIG = "vector_plat_config";

    /**
     * The manifest meta-data value of key as a string, "" when it is absent.
     */
    public static String readAppMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data into text, so an int meta-data value
                // of 42 comes back as "42".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void writePlatConfig(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // readPlatConfig straight after sees the new value.
        context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readPlatConfig(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PLAT_CONFIG, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String getIemiKey(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The default locale as language_COUNTRY, e.g. en_US or zh_CN.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // A locale with no country still gets the underscore, so a language-only English locale
        // gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
