/*
 * Builds one MobileAppTracker for the activity in init and records the install. The action and
 * purchase methods reuse that static instance and quietly skip when init has not run or its
 * constructor threw.
 */
package com.dorrano.happyfarm.util.ad;

import android.app.Activity;

import cocos2dx.ext.Tracker;

import com.mobileapptracker.MobileAppTracker;

public class AdMobileAppTracker {

	private static MobileAppTracker mobileAppTracker;

	public static void init(Activity ctx) {
		try {
			String advertiser_id = "YOUR_ADVERTISER_ID"; // The Advertiser ID for your account
			String advertiser_key = "YOUR_ADVERTISER_KEY"; // The key unique to your account

			mobileAppTracker = new MobileAppTracker(ctx, advertiser_id, advertiser_key);
			mobileAppTracker.trackInstall();
		} catch (Exception e) {
			Tracker.reportException(ctx, e);
		}
	}

	public static void mobileAppTrackAction(String event_desc) {
		// A null tracker means init was never called or construction failed, so the event is
		// dropped without reporting.
		if (mobileAppTracker != null) {
			mobileAppTracker.trackAction(event_desc);
		}
	}

	public static void mobileAppTrackPurchase(double cash_cnt, String cash_type) {
		if (mobileAppTracker != null) {
			// Purchases are sent as a "purchase" action carrying cash_cnt and cash_type.
			mobileAppTracker.trackAction("purchase", cash_cnt, cash_type);
		}
	}
}
