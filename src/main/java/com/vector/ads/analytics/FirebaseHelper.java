/*
 * Starts Firebase and gives VectorAds remote config string lookups for its Firebase online
 * parameter command.
 */
package com.vector.ads.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseHelper {
	Context context;
	String appKey = "";
	FirebaseAnalytics analytics;
	boolean debugMode;

	FirebaseRemoteConfig remoteConfig;

    public FirebaseHelper(Context context, String appKey, boolean debug) {
        this.context = context;
		this.appKey = appKey;
		// Any exception during setup is caught and ignored, and the fields it would have set keep
		// their prior values.
		try{
        	FirebaseApp.initializeApp(context);
        	analytics = FirebaseAnalytics.getInstance(context);
        	remoteConfig = FirebaseRemoteConfig.getInstance();
		}catch (Exception e){}
		debugMode = debug;
	}

	/**
	 * Returns the value the Firebase remote config instance currently holds for key.
	 */
	public String getRemoteString(String key) {
		return remoteConfig.getString(key);
	}
}
