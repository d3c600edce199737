/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog (the share dialog of the Facebook app):
 * it can be presented only when the Facebook app (com.facebook.katana) is installed; present()
 * starts that app for result with the link, name, description and picture as extras. The app's
 * result carries the gesture ("post" or "cancel") under "completionGesture", or an error under
 * "errorDescription"; UiLifecycleHelper hands it to the Callback.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	public static final String RESULT_ERROR = "errorDescription";
	private static final String FACEBOOK_APP = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		public int getRequestCode() {
			// The same fixed code for every call, with no call id, unlike the SDK's PendingCall,
			// which carries a unique id.
			return 0xface;
		}
	}

	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Bundle extras = new Bundle();

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setLink(String link) {
			extras.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			extras.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			extras.putString("description", description);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			extras.putString("picture", picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, extras);
		}
	}

	private final Activity activity;
	private final Bundle extras;

	private FacebookDialog(Activity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}

	/**
	 * Ignores the features and only checks that the package is installed, where the SDK also
	 * checks that the installed app supports them.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result.getString("completionGesture");
	}

	public PendingCall present() {
		PendingCall call = new PendingCall();
		activity.startActivityForResult(new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK_APP)
				.putExtras(extras), call.getRequestCode());
		return call;
	}
}
