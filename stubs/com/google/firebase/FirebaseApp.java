// Stand-in for the Firebase core SDK: initializeApp only records that the default app exists; nothing is contacted.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp sDefault;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp();
            Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        }
        return sDefault;
    }
}
