/*
 * Thin wrappers over Android logging that use the tag HappyFarm unless a tag is given.
 */
package com.dorrano.happyfarm.util;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "HappyFarm";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
