/* Stand-in for MobileAppTracker's install and event tracker: it writes to the log each event it would send. */
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private final String advertiserId;
	private final String packageName;

	public MobileAppTracker(Context context, String advertiserId, String key) {
		this.advertiserId = advertiserId;
		this.packageName = context.getPackageName();
	}

	public void trackInstall() {
		send("install");
	}

	public void trackAction(String event) {
		send(event);
	}

	public void trackAction(String event, double revenue, String currency) {
		send(event + " revenue=" + revenue + " currency=" + currency);
	}

	private void send(String event) {
		Log.i("MobileAppTracker", "would send " + event + " (advertiser " + advertiserId + ", app " + packageName + ")");
	}
}
