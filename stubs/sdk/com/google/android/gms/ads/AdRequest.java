/* Stand-in for Google Mobile Ads' AdRequest: a request for one ad, and the load error codes. */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	/** How long the stand-in takes to "load" an ad. */
	static final long LOAD_MILLIS = 500;

	private AdRequest() {
	}

	/**
	 * Only build() here; the SDK's builder also takes targeting options.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
