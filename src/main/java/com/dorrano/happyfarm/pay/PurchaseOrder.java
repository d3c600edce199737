/*
 * Pairs an Order with optional Google Play signed data and signature and a version tag, so
 * GamePayImpl can back up and recover orders from either payment flow.
 */
package com.dorrano.happyfarm.pay;

import com.web337.payment.v3.model.Order;

public class PurchaseOrder {
	private String version = "V2";

	public Order order;
	private String signedData;
	private String signature;
	
	public final static String order_channel_googleplay_iab = "googleplay_iab";
	public final static String order_channel_elexpay = "elexpay";
	
	public PurchaseOrder(Order order, String signedData,
			String signature,String version) {
		this.order = order;
		this.signedData = signedData;
		this.signature = signature;
		this.version = version;
	}
	
	/**
	 * Used for orders that carry no signature, such as the in-house flow; the version stays V2.
	 */
	public PurchaseOrder(Order order) {
		this(order, null, null, "V2");
	}

	public String getSignedData() {
		return signedData;
	}

	public String getSignature() {
		return signature;
	}

	public String getVersion() {
		return version;
	}
}
