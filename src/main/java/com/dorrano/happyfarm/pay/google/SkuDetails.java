/*
 * Reads an item's id, title, price and description once from the billing service's JSON; missing
 * fields become empty text, and only JSON that does not parse throws.
 */
package com.dorrano.happyfarm.pay.google;

import org.json.JSONException;
import org.json.JSONObject;

/** An item's listing, read from the details JSON the billing service gives. */
public class SkuDetails {

	/**
	 * Package-visible because Inventory keys details by it.
	 */
	final String mSku;
	private final String mTitle;
	private final String mPrice;
	private final String mDescription;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mDescription = o.optString("description");
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
