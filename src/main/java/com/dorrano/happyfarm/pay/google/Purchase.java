/*
 * Parses the purchase JSON once in the constructor and keeps the raw text and signature as given,
 * since a signature matches only the exact text that was signed.
 */
package com.dorrano.happyfarm.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the purchase data JSON the billing service signed. */
public class Purchase {

	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;
	/**
	 * Package-visible so IabHelper can consume with it.
	 */
	final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Missing fields read as empty text or 0, so only JSON that does not parse throws.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
