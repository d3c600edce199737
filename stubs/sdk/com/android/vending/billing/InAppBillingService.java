/*
 * Stand-in for Google Play's in-app billing service (v3): the binder the Play Store (package
 * com.android.vending) gives to a bind of com.android.vending.billing.InAppBillingService.BIND.
 * It answers unpaid: its purchase screen closes cancelled and nothing is owned, unless setPaying(true)
 * was called; then a purchase ends with its purchase data and a signature (a digest of the data: the
 * stand-in has no Google signing key) and is owned until consumed. It knows SKU details only for items
 * given to addSkuDetails. Response codes: 0 ok, 1 user cancelled, 3 billing unavailable, 7 item
 * already owned, 8 item not owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {

	private final Context context;
	/** Owned purchases by purchase token: sku, purchase data, signature. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private final Map<String, String> details = new HashMap<String, String>();
	private boolean paying;
	/** The purchase screen's open buy: package, sku, developer payload. */
	private String[] buying;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public synchronized void setPaying(boolean paying) {
		this.paying = paying;
	}

	public synchronized void addSkuDetails(String sku, String title, String price, String description) {
		details.put(sku, new JSONObject(Map.of("productId", sku, "type", "inapp", "title", title, "price", price,
				"description", description)).toString());
	}

	/** The purchase screen closes: its answer is put into data and the activity result code is returned. */
	public synchronized int closePurchaseScreen(Intent data) {
		String[] buy = buying;
		buying = null;
		if (buy == null || !paying) {
			data.putExtra("RESPONSE_CODE", 1);
			return Activity.RESULT_CANCELED;
		}
		String token = UUID.randomUUID().toString();
		String json = new JSONObject(Map.of("orderId", "GPA." + token.substring(0, 23), "packageName", buy[0],
				"productId", buy[1], "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
				"developerPayload", buy[2], "purchaseToken", token)).toString();
		String signature;
		try {
			signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes()), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, new String[] {buy[1], json, signature});
		data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
		return Activity.RESULT_OK;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (details.containsKey(sku)) {
				list.add(details.get(sku));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", list);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(sku)) {
				answer.putInt("RESPONSE_CODE", 7);
				return answer;
			}
		}
		// Any SKU may be bought here, where Play answers 4 (item unavailable) for a SKU it does
		// not know.
		buying = new String[] {packageName, sku, developerPayload};
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("sku", sku);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
		// The answer has no INAPP_PURCHASE_ITEM_LIST and no INAPP_CONTINUATION_TOKEN, both of
		// which Play's getPurchases also gives, and the type is ignored.
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
