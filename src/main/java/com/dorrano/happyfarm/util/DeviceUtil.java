/*
 * Small device helpers for the engine: ending the game, logging an analytics event and naming the
 * default locale.
 */
package com.dorrano.happyfarm.util;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import java.util.Locale;

public class DeviceUtil {

	/** Ends the game the Android way: the game activity finishes, or, before there is one, the process ends. */
	public static void exitGame() {
		Activity activity = GameContext.getActivityInstance();
		if (activity != null) {
			// Finishing leaves the process to Android, and Main's onDestroy then stops its engine
			// thread.
			activity.finish();
		} else {
			Process.killProcess(Process.myPid());
		}
	}

	/** The analytics service is not here: the event is written to the log as it would be sent. */
	public static void onUMEvent(String event, String value) {
		Log.i("UMEvent", event + ": " + value);
	}

	public static String getLocale() {
		// The locale's text form, for example en_US: language and country joined by an underscore.
		return Locale.getDefault().toString();
	}
}
