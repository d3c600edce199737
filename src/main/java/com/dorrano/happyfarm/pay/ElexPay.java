/*
 * Holds pay state shared across the app in one lazily made instance: init sets the parent and
 * callback, setPlatformPayImpl chooses the platform, and pay hands each buy to it. Purchases are
 * added from outside and matched by order id when one is consumed. Consuming and querying only go
 * to Google while the market platform is current.
 */
package com.dorrano.happyfarm.pay;

import android.app.Activity;

import com.dorrano.happyfarm.pay.google.Purchase;
import com.dorrano.happyfarm.pay.platform.IPlatformPay;
import com.dorrano.happyfarm.pay.platform.PlatformPayImplMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay front: the parent activity, the callback every platform reports to, the current platform and
 * the Google purchases owned at the last inventory query or bought since.
 */
public class ElexPay {

	private static ElexPay instance;

	private Activity parent;
	private AbstractPayCallBack callBack;
	private IPlatformPay platformPayImpl;
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	public static ElexPay getInstance() {
		if (instance == null) {
			instance = new ElexPay();
		}
		return instance;
	}

	public void init(Activity parent, AbstractPayCallBack callBack) {
		this.parent = parent;
		this.callBack = callBack;
		// A new init drops purchases recorded for an earlier activity.
		purchases.clear();
	}

	public Activity getParent() {
		return parent;
	}

	public AbstractPayCallBack getElexPayCallBack() {
		return callBack;
	}

	public IPlatformPay getPlatformPayImpl() {
		return platformPayImpl;
	}

	public void setPlatformPayImpl(IPlatformPay platformPayImpl) {
		this.platformPayImpl = platformPayImpl;
	}

	public void pay(PayItemData payItem) {
		if (platformPayImpl == null) {
			throw new IllegalStateException("no pay platform");
		}
		platformPayImpl.pay(payItem);
	}

	/** Consumes, through Google, the owned purchase with that order id; nothing when Google pay is not in use. */
	public void consumePurchaseOrder(String orderId) {
		if (PayFactory.is_using_iap_google_v3()) {
			// Only the first purchase with that order id is consumed; an id not in the list does
			// nothing.
			for (Purchase purchase : purchases) {
				if (purchase.getOrderId().equals(orderId)) {
					((PlatformPayImplMarket) platformPayImpl).consumeAsync(purchase);
					return;
				}
			}
		}
	}

	public void queryPurchaseOrder() {
		if (PayFactory.is_using_iap_google_v3()) {
			((PlatformPayImplMarket) platformPayImpl).queryPurchaseOrder();
		}
	}

	public void clearPurchase() {
		purchases.clear();
	}

	public void addPurchase(Purchase purchase) {
		purchases.add(purchase);
	}
}
