/*
 * Declares the callbacks that payment flows report into: one for Google Play results, one for the
 * in-house order flow, and one for when Google Wallet payment is not supported.
 */
package com.dorrano.happyfarm.pay;

import com.web337.payment.v3.model.Order;
import com.dorrano.happyfarm.pay.google.Purchase;

import java.io.Serializable;

public abstract class AbstractPayCallBack implements Serializable {

	private static final long serialVersionUID = -4674400466131400852L;

	/**
	 * Codes passed as payResultId; the shown subclass acts only on SUCCEED, and also on FAILED for
	 * Google Play.
	 */
	public static interface PayResult {
		int PAY_EVENT_FAILED = 2;
		int PAY_EVENT_SUCCEED = 1;
		int PAY_EVENT_CANCEL = 3;
		int PAY_EVENT_SUBMITE_OK = 4;
		int PAY_EVENT_SUBMITE_FAILED = 5;

		int PAY_EVENT_SUBSCRIPTION_EXPIRED = 6;
	}

	abstract public void onPayResult_GooglePlay(int payResultId,
			Purchase purchaseV3);

	abstract public void onPayResult_ELEX(int payResultId, int channelId,
			Order orderRusult);

	abstract public boolean onFailed_unSupport_PayByGoogleWallet(PayItemData payInfo);

}
