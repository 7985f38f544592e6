// Stand-in for the Firebase Remote Config SDK: the server's values come from the local JSON object file named by the system property firebase.remoteconfig, read on each getString.
package com.google.firebase.remoteconfig;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** The value for key in the config file, "" when the key, the property or the file is absent. */
    public String getString(String key) {
        // Values change as soon as the file does; the SDK changes them only on activate.
        String path = System.getProperty("firebase.remoteconfig");
        if (path == null || path.isEmpty() || key == null || !new File(path).isFile()) {
            return "";
        }
        try {
            JSONObject values = new JSONObject(readFile(path));
            return values.isNull(key) ? "" : values.getString(key);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + path + ": " + e);
            return "";
        }
    }

    private static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
