// Stand-in for the Firebase Analytics SDK: getInstance gives one logger per process and writes the call to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
            Log.i("FirebaseAnalytics", "getInstance " + context.getPackageName());
        }
        return sInstance;
    }
}
