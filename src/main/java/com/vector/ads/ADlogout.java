/*
 * Writes info and error messages to the Android log under one tag.
 */
package com.vector.ads;

import android.util.Log;

public class ADlogout {
	public static void info(String msg) {
		Log.i("VectorAds", "info: " + msg);
	}
	public static void error(String msg) {
		Log.e("VectorAds", "error: " + msg);
	}
}
