/*
 * Main creates the market implementation and passes it the Google Play key through
 * initPlatformInfo.
 */
package com.dorrano.happyfarm.pay.platform;

import com.dorrano.happyfarm.pay.PayItemData;

/** A way to pay; ElexPay hands each buy to the current one. */
public interface IPlatformPay {

	void pay(PayItemData payItem);

	void initPlatformInfo(String publishKey);
}
