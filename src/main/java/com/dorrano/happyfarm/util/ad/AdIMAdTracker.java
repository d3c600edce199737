/*
 * Initializes the InMobi ad tracker singleton with the app ID, then reports the install goal; any
 * exception goes to Tracker.reportException instead of propagating.
 */
package com.dorrano.happyfarm.util.ad;

import android.content.Context;

import cocos2dx.ext.Tracker;

import com.inmobi.adtracker.androidsdk.IMAdTracker;

public class AdIMAdTracker {
	public static void init(Context ctx) {
		try {
			String appID = "YOUR_INMOBI_APP_ID";
			IMAdTracker.getInstance().init(ctx, appID);   //appid为App在inMobi的唯一标识

			// 上报应用安装统计
			IMAdTracker.getInstance().reportAppDownloadGoal();
		} catch (Exception e) {
			Tracker.reportException(ctx, e);
		}
	}
}
