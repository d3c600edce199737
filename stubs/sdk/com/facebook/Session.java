/*
 * Stand-in for the Facebook Android SDK 3.x Session. Logging in opens it when the local graph
 * (StandInGraph) has a signed-in user; the token of an opened session (here the user's id) and its
 * permissions are kept in the app's preferences, so a later new Session(context) is
 * CREATED_TOKEN_LOADED and opens without a login. State changes of the active session go to the
 * callback of the resumed UiLifecycleHelper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What LoginButton asks for: the read permissions. */
	public static class OpenRequest {
		final List<String> permissions;

		public OpenRequest(List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	private static Session activeSession;

	private final SharedPreferences prefs;
	private final List<String> permissions = new ArrayList<String>();
	private String token;
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		token = prefs.getString("token", null);
		if (token != null) {
			permissions.addAll(prefs.getStringSet("permissions", new HashSet<String>()));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/**
	 * Opens at once from StandInGraph, where the SDK starts a login activity and opens only after
	 * its result comes back.
	 */
	public final void openForRead(OpenRequest openRequest) {
		if (state == SessionState.CREATED) {
			token = StandInGraph.userId;
			if (token == null) {
				setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed"));
				return;
			}
		} else if (state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Cannot open a session in state " + state);
		}
		if (openRequest != null) {
			permissions.addAll(openRequest.permissions);
		}
		keep();
		setState(SessionState.OPENED, null);
	}

	/**
	 * Adds them at once with no prompt or state change, where the SDK asks the user, then moves to
	 * OPENED_TOKEN_UPDATED.
	 */
	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
		}
		permissions.addAll(newPermissionsRequest.permissions);
		keep();
	}

	public final void closeAndClearTokenInformation() {
		prefs.edit().clear().apply();
		token = null;
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	private void keep() {
		prefs.edit().putString("token", token).putStringSet("permissions", new HashSet<String>(permissions)).apply();
	}

	/**
	 * Only the resumed helper hears this; the SDK also calls callbacks added to the session.
	 */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		UiLifecycleHelper helper = UiLifecycleHelper.resumed;
		if (this == activeSession && helper != null) {
			helper.callback.call(this, newState, exception);
		}
	}
}
