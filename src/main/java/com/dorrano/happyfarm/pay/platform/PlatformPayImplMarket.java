/*
 * Forwards every call to one PlatformGooglePayV3 made with ElexPay's parent activity, so
 * ElexPay.init must run before this is constructed.
 */
package com.dorrano.happyfarm.pay.platform;

import com.dorrano.happyfarm.pay.ElexPay;
import com.dorrano.happyfarm.pay.PayItemData;
import com.dorrano.happyfarm.pay.google.Purchase;

/** The Google Play market platform, over PlatformGooglePayV3 on ElexPay's parent. */
public class PlatformPayImplMarket implements IPlatformPay {

	/**
	 * Made when this object is constructed, so a later ElexPay.init with another activity does not
	 * reach it.
	 */
	private final PlatformGooglePayV3 googlePay = new PlatformGooglePayV3(ElexPay.getInstance().getParent());

	@Override
	public void pay(PayItemData payItem) {
		googlePay.pay(payItem);
	}

	@Override
	public void initPlatformInfo(String publishKey) {
		googlePay.initPlatformInfo(publishKey);
	}

	public void consumeAsync(Purchase purchase) {
		googlePay.consumeAsync(purchase);
	}

	public void queryPurchaseOrder() {
		googlePay.queryPurchaseOrder();
	}
}
