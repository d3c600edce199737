/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: while its activity is resumed, state
 * changes of the active session reach its callback; activity results for a tracked FacebookDialog
 * call go to the FacebookDialog.Callback given with them.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	/** The helper of the activity in front, the one that hears session changes. */
	static UiLifecycleHelper resumed;

	final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		resumed = this;
	}

	public void onPause() {
		if (resumed == this) {
			resumed = null;
		}
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	/**
	 * Only dialog results are handled, where the SDK helper also passes each result to the active
	 * session's onActivityResult to finish a login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.getRequestCode() != requestCode) {
			return;
		}
		pendingCall = null;
		Bundle result = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		String error = result.getString(FacebookDialog.RESULT_ERROR);
		if (error != null) {
			facebookDialogCallback.onError(call, new FacebookException(error), result);
		} else {
			facebookDialogCallback.onComplete(call, result);
		}
	}
}
