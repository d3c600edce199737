/*
 * Stand-in for Google Play services' PlusClient (Google+ sign-in), which can't be had here. The
 * signed-in user is the device's Google account (AccountManager, type com.google). The app's grant
 * is kept in its own preferences: revoking withdraws it, and it comes back once the user is asked
 * anew (the failure's resolution is started). Callbacks come on the main thread, as Google's do.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		/** The stand-in writes no app activities, so the types asked for change nothing. */
		public Builder setActions(String... actions) {
			return this;
		}

		/** The grant here covers the whole app, whatever scopes are asked for. */
		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	private static final String ACCOUNT_TYPE = "com.google";
	private static final String REVOKED = "revoked";

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean connecting;
	private volatile Account account;

	PlusClient(Builder builder) {
		context = builder.context;
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	private SharedPreferences grant() {
		return context.getSharedPreferences("com.google.android.gms.plus", Context.MODE_PRIVATE);
	}

	public void connect() {
		if (isConnected() || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
				if (accounts.length == 0 || grant().getBoolean(REVOKED, false)) {
					failedListener.onConnectionFailed(signInRequired());
				} else {
					account = accounts[0];
					callbacks.onConnected(null);
				}
			}
		});
	}

	/** Sign-in is mended by Android's account chooser; starting it asks the user anew. */
	@SuppressWarnings("deprecation")
	private ConnectionResult signInRequired() {
		return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, AccountManager.newChooseAccountIntent(null,
				null, new String[] { ACCOUNT_TYPE }, true, null, null, null, null)) {
			@Override
			public void startResolutionForResult(Activity activity, int requestCode)
					throws IntentSender.SendIntentException {
				super.startResolutionForResult(activity, requestCode);
				// The grant comes back as soon as the chooser starts, even if the user backs out
				// of it, whereas real sign-in grants access only once the user consents.
				grant().edit().remove(REVOKED).apply();
			}
		};
	}

	public void disconnect() {
		connecting = false;
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** The signed-in account's name; null while not connected. */
	public String getAccountName() {
		// Here this and getCurrentPerson give null while not connected, where the library's client
		// throws IllegalStateException.
		Account a = account;
		return a == null ? null : a.name;
	}

	/** The signed-in user, named after the account (the part before '@'); null while not connected. */
	public Person getCurrentPerson() {
		String name = getAccountName();
		return name == null ? null : new Person(name.replaceFirst("@.*", ""));
	}

	public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
		// This works whether or not the client is connected and always reports SUCCESS; PlusClient
		// throws IllegalStateException when it is not connected.
		grant().edit().putBoolean(REVOKED, true).apply();
		disconnect();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS, null));
			}
		});
	}
}
