/* Stand-in for Google Mobile Ads' AdListener: the ad events an AdView or InterstitialAd reports. */
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdLeftApplication.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
