/*
 * startSetup must report success before any purchase, query or consume, because checkSetupDone
 * throws otherwise. launchPurchaseFlow remembers the request code and listener, and
 * handleActivityResult matches that code and clears the listener. Queries and consumption are
 * queued on the single worker, so they run in the order they were asked. dispose unbinds the
 * service and stops the worker, after which every operation throws.
 */
package com.dorrano.happyfarm.pay.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Google Play in-app billing (v3) through the Play Store's billing service. Set-up binds the service and
 * checks that it bills in-app items; inventory queries and consumption run one at a time on a worker
 * thread; every listener is called on the main thread. Signatures are not checked here: the signed data
 * and the signature go on to the game.
 */
public class IabHelper {

	/**
	 * Zero and positive codes come from the billing service; the negative ones are made here to
	 * mark failures the service does not report.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String TAG = "IabHelper";
	/**
	 * Every service call asks for billing API version 3.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Every call uses this type, so subscriptions are never handled.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	/** Kept for whoever verifies purchases; this helper does not. */
	private final String mSignatureBase64;
	/**
	 * Posts worker results to the main thread, whatever thread started the operation.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** One worker thread at most, ending when idle. */
	private final ExecutorService mWorker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private boolean mDebugLog;
	/**
	 * True only between a passed billing support check and a disconnect or dispose; every
	 * operation checks it.
	 */
	private boolean mSetupDone;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * The purchase flow under way; only one is remembered, so a second successful launch replaces
	 * the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/** Fails at once when no Play Store billing service resolves on the device. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				// Starts as unavailable so that a null binder reports billing unavailable.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any code other than OK, including the remote exception code, leaves the helper
				// unusable.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				logDebug("Billing service connected, in-app billing v3 response " + response);
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Operations throw until the service connects again and passes the support check,
				// and that reconnect calls the setup listener once more.
				mSetupDone = false;
				mService = null;
			}
		};
		// The package makes the bind intent explicit, so it reaches only the Play Store app.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When nothing resolves, bindService is not tried; either failure calls the listener at
		// once on the calling thread, and mServiceConn is cleared so dispose does not unbind it.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		mSetupDone = false;
		// Unbinds only when setup got as far as binding.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
		// Tasks already queued still run, but with the service cleared their calls fail and they
		// report the remote exception code.
		mWorker.shutdown();
	}

	/**
	 * Throws instead of returning a result, so callers must wait for a successful setup first.
	 */
	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/** Starts the purchase screen for result with requestCode; the result comes to handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		checkSetupDone("launchPurchaseFlow");
		int response;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Saved only after the screen has started, so a failed start leaves an earlier
				// flow's request code and listener in place.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				return;
			}
		} catch (Exception e) {
			// Any failure, such as a missing buy intent or a failed intent sender, is reported as
			// a remote exception.
			response = IABHELPER_REMOTE_EXCEPTION;
		}
		// On failure the listener is called directly on the caller's thread, with no purchase.
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
	}

	/**
	 * Takes the result of the purchase flow started with the same request code and gives the listener the
	 * purchase or the failure; false for any other result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Another request code returns false with the flow still pending, and so does a result
		// that comes after the listener was cleared.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener is called, so a repeated result for the same code is not
		// handled twice.
		mPurchaseListener = null;
		// No data counts as an error, and a missing RESPONSE_CODE extra reads as 0, which is OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
		// Example: when the user backs out, resultCode is RESULT_CANCELED and the listener gets
		// -1005 whatever the extra said; a resultCode that is neither OK nor cancel, with an OK
		// extra, gives -1006.
		if (resultCode == Activity.RESULT_CANCELED) {
			response = IABHELPER_USER_CANCELLED;
		} else if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			response = IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
		}
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Missing or malformed purchase data gives -1002 and no purchase.
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			} catch (Exception e) {
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		// The message says Success only when a purchase was parsed, and every non-OK response
		// leaves the purchase null.
		listener.onIabPurchaseFinished(new IabResult(response, purchase != null ? "Success" : "Problem purchasing item."),
				purchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Owned purchases only, without item details.
		queryInventoryAsync(false, null, listener);
	}

	/** Owned purchases and, when querySkuDetails, the details of those items and of moreSkus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Checked on the calling thread, so calling before setup throws there and not in the
		// worker.
		checkSetupDone("queryInventory");
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Item details are queried only when they were asked for and the owned
					// purchases came back OK; otherwise the first result stands.
					result = queryPurchases(inv);
					if (result.isSuccess() && querySkuDetails) {
						result = querySkuDetails(inv, moreSkus);
					}
				} catch (Exception e) {
					// Any exception, such as a lost service or bad JSON, becomes a remote
					// exception result, and inv may still hold purchases read before the failure.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		});
	}

	private IabResult queryPurchases(Inventory inv) throws Exception {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
		int response = owned.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying owned items).");
		}
		// The lists are parallel: signature i belongs to purchase data i.
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		for (int i = 0; i < data.size(); i++) {
			// Inventory keys purchases by SKU, so of two owned purchases of one SKU only the later
			// is kept.
			inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
		}
		return new IabResult(response, "Inventory refresh successful.");
	}

	private IabResult querySkuDetails(Inventory inv, List<String> moreSkus) throws Exception {
		// Drops duplicate SKUs and keeps the owned ones first, then moreSkus in their order; owned
		// [a] with moreSkus [b, a] gives [a, b].
		Set<String> skus = new LinkedHashSet<String>();
		for (Purchase purchase : inv.getAllPurchases()) {
			skus.add(purchase.getSku());
		}
		if (moreSkus != null) {
			skus.addAll(moreSkus);
		}
		Bundle query = new Bundle();
		// The list is sent even when it is empty, that is, when nothing is owned and moreSkus adds
		// nothing.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying prices of items).");
		}
		for (String json : details.getStringArrayList("DETAILS_LIST")) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return new IabResult(response, "Inventory refresh successful.");
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					// The purchase token is what names the purchase to consume.
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Built on the worker and handed to the main thread together with the same
				// purchase.
				final IabResult result = new IabResult(response, "Consuming sku " + purchase.getSku());
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		});
	}
}
