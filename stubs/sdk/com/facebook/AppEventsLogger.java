/* Stand-in for the Facebook Android SDK 3.x AppEventsLogger: an app activation is only logged here. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		// Only logs, where the SDK also reports the activation to Facebook.
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " app id " + applicationId);
	}
}
