/* Stand-in for Google Play services' Scopes (com.google.android.gms.common), which can't be had here. */
package com.google.android.gms.common;

public final class Scopes {

	public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
