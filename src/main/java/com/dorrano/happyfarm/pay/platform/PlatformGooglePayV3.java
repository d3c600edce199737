/*
 * Runs Google Play in-app billing through an IabHelper and reports each outcome to the ElexPay
 * callback. initPlatformInfo must come first: it registers this object with the hosting activity,
 * creates mHelper with the public key and starts setup. A successful setup sets isSetup_GooglePay
 * and queries the inventory. pay checks that flag and stores the item for doPay, which launches
 * the purchase flow whose result reaches mPurchaseFinishedListener. queryPurchaseOrder and
 * consumeAsync reuse the same helper and listeners, and release disposes of it.
 */
package com.dorrano.happyfarm.pay.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import cocos2dx.ext.Jni;

import com.dorrano.happyfarm.pay.AbstractPayCallBack.PayResult;
import com.dorrano.happyfarm.pay.ElexPay;
import com.dorrano.happyfarm.pay.PayItemData;
import com.dorrano.happyfarm.pay.google.IabHelper;
import com.dorrano.happyfarm.pay.google.IabResult;
import com.dorrano.happyfarm.pay.google.Inventory;
import com.dorrano.happyfarm.pay.google.Purchase;
import com.dorrano.happyfarm.pay.google.SkuDetails;
import com.dorrano.happyfarm.util.CloudAnalysisUitl;
import com.dorrano.happyfarm.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play billing through IabHelper. Results go to the ElexPay callback with PAY_EVENT_SUCCEED
 * for an owned or completed purchase and PAY_EVENT_FAILED for a failed purchase that still carries
 * a Purchase.
 */
public class PlatformGooglePayV3 implements OnResponseListener_GooglePay {

    public static final String TAG = "PlatformGooglePayV3";

    /**
     * Created in initGoogleMarketPay and set to null by release; every method that calls it
     * assumes initPlatformInfo ran first, since a null helper throws NullPointerException.
     */
    IabHelper mHelper;

    private Activity parent;

    /**
     * Set only by the setup callback: true on success, false on failure.
     */
    private boolean isSetup_GooglePay = false;

    private PayItemData mPayItem;

    /**
     * Shared by the post-setup query and queryPurchaseOrder, so both rebuild ElexPay's purchase
     * list and report owned purchases again in the same way.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                // The list is cleared before it is refilled, so ElexPay holds exactly the current
                // inventory. Without the clear, repeated queries would duplicate entries. Every
                // owned purchase is reported again as a success on each query, so the callback must
                // accept repeats.
                ElexPay.getInstance().clearPurchase();
                for (Purchase purchase : inventory.getAllPurchases()) {
                    ElexPay.getInstance().addPurchase(purchase);
                    ElexPay.getInstance().getElexPayCallBack().onPayResult_GooglePlay(PayResult.PAY_EVENT_SUCCEED, purchase);
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                // Debug-only check that details came back for one SKU of the fixed list requested
                // by the debug query in the setup callback; a missing entry is only logged.
                if (Jni.isDebugMode) {
                    SkuDetails skuDetail = inventory.getSkuDetails("sapphire_0");
                    if (skuDetail != null) {
                        Log.d(TAG, "sku title: " + skuDetail.getTitle());
                        Log.d(TAG, "sku price: " + skuDetail.getPrice());
                        Log.d(TAG, "sku description: " + skuDetail.getDescription());
                    } else {
                        Log.d(TAG, "get sku detail fail");
                    }

                }
            }

        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // A failure is recorded in both analytics services, the first event name ending
                // with the device locale, before the callback is told.
                DeviceUtil.onUMEvent("PayGP", "Failed" + DeviceUtil.getLocale());
                CloudAnalysisUitl.track_ClickEvent("Google_Pay_V3", "Failed", result
                        .getMessage());
                // A failure can arrive with a null purchase. PAY_EVENT_FAILED is sent only when
                // there is a purchase to pass along.
                if (purchase != null) {
                    ElexPay.getInstance().getElexPayCallBack().onPayResult_GooglePlay(PayResult.PAY_EVENT_FAILED, purchase);
                }
                complain("Error purchasing: " + result);
                return;

            } else {
                Log.d(TAG, "Purchase successful.");
                // The purchase is added to ElexPay's list before the callback runs and is not
                // consumed here; consuming is left to consumeAsync.
                ElexPay.getInstance().addPurchase(purchase);
                ElexPay.getInstance().getElexPayCallBack().onPayResult_GooglePlay(PayResult.PAY_EVENT_SUCCEED, purchase);
            }
        }
    };

    /**
     * Only logs the outcome: a failed consume goes through complain, which shows nothing outside
     * debug mode, and ElexPay is not told in either case.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    public PlatformGooglePayV3(Activity _parent) {
        parent = _parent;
    }

    public void pay(PayItemData payItem) {
        // Without a successful setup, Google Play billing is taken as unsupported on this device.
        if (!isSetup_GooglePay) {
            Log.d("GooglePay", "googlePay not setup yet");
            ElexPay.getInstance().getElexPayCallBack().onFailed_unSupport_PayByGoogleWallet(payItem);
        } else {
            mPayItem = payItem;
            doPay();
        }
    }

    public void initPlatformInfo(String publishKey) {
        initGoogleMarketPay(publishKey);
    }

    /**
     * The hosting activity must implement IGooglePayActivityer or the cast throws
     * ClassCastException; it registers this object as the activity's OnResponseListener_GooglePay,
     * the interface that handleActivityResult implements.
     */
    private void initGoogleMarketPay(String base64EncodedPublicKey) {

        Log.d(TAG, "Creating IAB helper.");
        ((IGooglePayActivityer) parent).setOnResponseListener_GooglePay(this);
        mHelper = new IabHelper(parent, base64EncodedPublicKey);

        if (Jni.isDebugMode)
            mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously, so a pay call made before this callback runs still sees
        // isSetup_GooglePay false and reports billing as unsupported.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure the flag is reset, the failure is counted with the locale, and no
                // inventory query is made.
                if (!result.isSuccess()) {
                    isSetup_GooglePay = false;
                    DeviceUtil.onUMEvent("PayGPSetup", "Failed" + DeviceUtil.getLocale());
                    Log.d(TAG, "Setup fail.");
                    return;
                } else {
                    isSetup_GooglePay = true;
                }
                Log.d(TAG, "Setup success.");

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.d(TAG, "Setup successful. Querying inventory.");

                // Debug builds ask for details of four fixed SKUs along with the inventory;
                // release builds use the plain query.
                if (Jni.isDebugMode) {
                    List<String> skus = new ArrayList<String>();
                    skus.add("coin_0");
                    skus.add("sapphire_0");
                    skus.add("sapphire_1");
                    skus.add("sapphire_2");
                    mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
                } else {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }

        });

    }

    private void doPay() {
        Log.d(TAG, "begin doPay...");

        String productId = mPayItem.getItemId();
        Log.d(TAG, "product id: " + productId);

        // An empty developer payload is sent, and 10001 is the request code passed for the
        // purchase activity.
        String developer_payload = "";
        mHelper.launchPurchaseFlow(parent, productId, 10001, mPurchaseFinishedListener,
                developer_payload);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * An IllegalStateException from the helper is printed and swallowed, so in that case no
     * listener runs and ElexPay's purchase list keeps its old contents.
     */
    public void queryPurchaseOrder() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * The order id is read before consuming, so purchased must not be null; an
     * IllegalStateException is printed and swallowed, and then mConsumeFinishedListener is not
     * called.
     */
    public void consumeAsync(Purchase purchased) {
        Log.d(TAG, "Consuming it." + purchased.getOrderId());

        try {
            mHelper.consumeAsync(purchased, mConsumeFinishedListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Disposes of the helper only if one exists and then clears the field, so initPlatformInfo
     * must run again before any other call.
     */
    public void release() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    /**
     * Errors are logged and shown in a dialog only when Jni.isDebugMode is set; in release builds
     * complain does nothing.
     */
    void complain(String message) {
        if (Jni.isDebugMode) {
            Log.e(TAG, "**** google play Error: " + message);
            alert("Error: " + message);

        }
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(parent);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
}
