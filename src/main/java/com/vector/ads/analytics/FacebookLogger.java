/*
 * Keeps the context passed from initAds for Facebook app event logging.
 */
package com.vector.ads.analytics;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public class FacebookLogger {
	Context context;
	AppEventsLogger logger = null;

	public FacebookLogger(Context context) {
		this.context = context;
	}
}
