/* Stand-in for the Facebook Android SDK 3.x SessionState. */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING and OPENED_TOKEN_UPDATED.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
