/*
 * Stand-in for the Payelex payment SDK (com.web337.payment.v3.android.Payelex). init answers
 * onInit(100). beginPay answers unpaid: onFailed with the order asked for; only after payNext() is the
 * next one paid: onSuccess with that order given a new order id, which is also its trans id, the
 * channel and the time.
 */
package com.web337.payment.v3.android;

import android.app.Activity;

import com.web337.payment.v3.model.ErrorMsg;
import com.web337.payment.v3.model.Order;

import java.math.BigDecimal;

public class Payelex {

	private static CallbackGame callback;
	private static String uid;
	private static boolean payNext;
	private static int orders;

	public static void init(Activity activity, String appId, String uid, CallbackGame callback, boolean debug) {
		Payelex.uid = uid;
		Payelex.callback = callback;
		callback.onInit(100, null);
	}

	public static void setUid(String uid) {
		Payelex.uid = uid;
	}

	/** The next beginPay is paid. */
	public static void payNext() {
		payNext = true;
	}

	public static void beginPay(Activity activity, int channel, String description, double gross, String currency,
			String productId, String version) {
		Order order = new Order();
		order.setProductId(productId);
		order.setDescription(description);
		order.setGross(BigDecimal.valueOf(gross));
		order.setCurrency(currency);
		if (!payNext) {
			callback.onFailed(order, new ErrorMsg("not paid"));
			return;
		}
		payNext = false;
		order.setTimestamp(System.currentTimeMillis());
		order.setOrderId(uid + "." + order.getTimestamp() + "." + ++orders);
		order.setTransId(order.getOrderId());
		order.setChannel(String.valueOf(channel));
		callback.onSuccess(order);
	}
}
