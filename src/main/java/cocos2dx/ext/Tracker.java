/*
 * Logs reported exceptions at error level under the tag Tracker, with the package name, or a
 * question mark when context is null.
 */
package cocos2dx.ext;

import android.content.Context;
import android.util.Log;

/** The crash report service is not here: each report is written to the log as it would be sent. */
public class Tracker {

	public static void reportException(Context context, Exception e) {
		Log.e("Tracker", "exception in " + (context == null ? "?" : context.getPackageName()), e);
	}
}
