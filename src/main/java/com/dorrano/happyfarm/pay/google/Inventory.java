/*
 * IabHelper fills it on its worker thread before posting it to the main thread, and only this
 * package can add entries.
 */
package com.dorrano.happyfarm.pay.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The owned purchases, and the details of the items asked about, by SKU. */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public List<Purchase> getAllPurchases() {
		// A copy in the order each SKU was first added, so callers cannot change the map through
		// it.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	/** Null for an item whose details were not queried or are unknown. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		// One purchase per SKU; a second one for the same SKU replaces the first.
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.mSku, details);
	}
}
