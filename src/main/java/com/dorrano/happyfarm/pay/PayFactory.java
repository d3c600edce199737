/*
 * Decides whether pay is Google's by the kind of platform ElexPay currently holds, so it is false
 * before one is set.
 */
package com.dorrano.happyfarm.pay;

import com.dorrano.happyfarm.pay.platform.PlatformPayImplMarket;

public class PayFactory {

	/** True while pay goes through Google Play's in-app billing v3 (the market platform). */
	public static boolean is_using_iap_google_v3() {
		return ElexPay.getInstance().getPlatformPayImpl() instanceof PlatformPayImplMarket;
	}
}
