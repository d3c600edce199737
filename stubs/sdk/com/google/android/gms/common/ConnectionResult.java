/*
 * Stand-in for Google Play services' ConnectionResult, which can't be had here: a status code and,
 * for a failure the user can mend, the activity that lets them (its resolution).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int statusCode;
	private final Intent resolution;

	public ConnectionResult(int statusCode, Intent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}

	/** Starts the resolution for a result with that request code. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// With no resolution this throws, whereas the Play services class returns without doing
		// anything; this stub also lacks hasResolution, so callers can't check first.
		if (resolution == null) {
			throw new IntentSender.SendIntentException("no resolution for status " + statusCode);
		}
		try {
			activity.startActivityForResult(resolution, requestCode);
		} catch (ActivityNotFoundException e) {
			throw new IntentSender.SendIntentException(e);
		}
	}
}
