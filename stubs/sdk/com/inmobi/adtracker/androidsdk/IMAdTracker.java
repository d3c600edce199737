/* Stand-in for InMobi's IMAdTracker (install tracking): it writes to the log the goal it would send. */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {
	private static final IMAdTracker instance = new IMAdTracker();
	private String appId;
	private String packageName;

	public static IMAdTracker getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
		this.packageName = context.getPackageName();
	}

	public void reportAppDownloadGoal() {
		if (appId == null) {
			throw new IllegalStateException("IMAdTracker.init has not been called");
		}
		Log.i("IMAdTracker", "would send goal download (app id " + appId + ", app " + packageName + ")");
	}
}
