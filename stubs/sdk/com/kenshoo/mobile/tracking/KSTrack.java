/* Stand-in for Kenshoo's KSTrack (install and event tracking): it writes to the log the event it would send. */
package com.kenshoo.mobile.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class KSTrack {

	public static void track(Context context, String event, Map<String, String> params) {
		Log.i("KSTrack", "would send " + event + " (app " + context.getPackageName()
				+ (params == null ? "" : ", " + params) + ")");
	}
}
