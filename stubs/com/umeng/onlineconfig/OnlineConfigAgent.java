// Stand-in for the Umeng online config SDK: the server's parameters come from the local JSON object file named by the system property umeng.onlineconfig; updateOnlineConfig reads it and later, on the main looper, hands it to the listener set then.
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OnlineConfigAgent {
    private static final String TAG = "OnlineConfigAgent";
    private static OnlineConfigAgent sInstance;

    private volatile UmengOnlineConfigureListener mListener;
    private volatile JSONObject mConfig;
    private boolean mDebug;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineConfigAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        mListener = listener;
    }

    public void removeOnlineConfigListener() {
        mListener = null;
    }

    /** Reads the config file now; without a property or file nothing is kept or delivered. */
    public void updateOnlineConfig(Context context) {
        // The Context is ignored here; this stub reads the file named by the umeng.onlineconfig
        // property instead of fetching parameters from the Umeng server as the real SDK does.
        final JSONObject data = readConfig();
        if (data == null) {
            return;
        }
        mConfig = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengOnlineConfigureListener listener = mListener;
                if (listener != null) {
                    listener.onDataReceived(data);
                }
            }
        });
    }

    /** What the last updateOnlineConfig read, null before. */
    public JSONObject getConfigParamsJson(Context context) {
        return mConfig;
    }

    private JSONObject readConfig() {
        String path = System.getProperty("umeng.onlineconfig");
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            if (mDebug) {
                Log.d(TAG, "no online config file");
            }
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject data = new JSONObject(out.toString("UTF-8"));
            if (mDebug) {
                Log.d(TAG, "online config " + data);
            }
            return data;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
