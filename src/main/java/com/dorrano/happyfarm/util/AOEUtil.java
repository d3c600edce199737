/*
 * Logs app start at info level and a failed load of the native library farm at error level, under
 * the tag AOEUtil.
 */
package com.dorrano.happyfarm.util;

import android.util.Log;

/** The start-up log service is not here: each record is written to the log as it would be sent. */
public class AOEUtil {
	private static final String TAG = "AOEUtil";

	public static void doAppStartLog() {
		Log.i(TAG, "app start");
	}

	public static void logLoadLibFail() {
		Log.e(TAG, "native library farm failed to load");
	}
}
