/*
 * Joins the event's fields with " | " into one info line; for example, a and b give "click event:
 * a | b".
 */
package com.dorrano.happyfarm.util;

import android.text.TextUtils;
import android.util.Log;

/** The analytics service is not here: each event is written to the log as it would be sent. */
public class CloudAnalysisUitl {

	public static void track_ClickEvent(String... fields) {
		Log.i("CloudAnalysis", "click event: " + TextUtils.join(" | ", fields));
	}
}
