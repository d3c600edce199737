/*
 * Turns payment results into PurchaseOrder objects and hands successes to GamePayImpl, which
 * either notifies its listener or backs the order up to disk. Google Play purchases are rebuilt
 * into an Order with a fixed channel and currency and a gross taken from the product table.
 * In-house orders are passed on with their channel overwritten. When Google Wallet is not
 * supported, the user is moved to the alternate payment flow if the global setting allows it.
 */
package com.dorrano.happyfarm.pay;

import com.google.analytics.tracking.android.Transaction;
import com.web337.payment.v3.model.Order;
import com.dorrano.happyfarm.pay.google.Purchase;
import com.dorrano.happyfarm.util.CloudAnalysisUitl;
import com.dorrano.happyfarm.util.DebugLog;

import java.math.BigDecimal;

public class PayCallBack extends AbstractPayCallBack {

	private static final long serialVersionUID = 7821605141461396893L;

	@Override
	public void onPayResult_GooglePlay(int payResultId, Purchase purchaseV3) {
		// Stays "-1" when no purchase is given, and that value is then used for the failure
		// analytics lookup.
		String productId = "-1";
		if (purchaseV3 != null) {
			productId = purchaseV3.getSku();
		}

		// Only SUCCEED and FAILED are handled; cancel, submit and expiry codes are ignored.
		if (payResultId == PayResult.PAY_EVENT_SUCCEED) {
			String orderId = purchaseV3.getOrderId();

			long purchaseTime = purchaseV3.getPurchaseTime();
			String signedData = purchaseV3.getOriginalJson();
			String signature = purchaseV3.getSignature();

			handlePurchased(productId, orderId, purchaseTime, signedData,
					signature, "V3");
		} else if (payResultId == PayResult.PAY_EVENT_FAILED) {
			CloudAnalysisUitl.track_ClickEvent("UI_Pay", "", "Coin_"
					+ PayItemData.getProductVAmount(productId),
					"GoogleCheckout", "Fail_" + "V3");
			handlePurchaseFalied_Optimzed();
		}
	}

	private void handlePurchased(String productId, String orderId,
			long purchaseTime, String signedData, String signature,
			String version) {
		Order googleOrder = new Order();
		googleOrder.setOrderId(orderId);
		// transId equals the Google order id, so the backup file name and the
		// deleteBakOrderInLocal key are that order id.
		googleOrder.setTransId(orderId);
		googleOrder.setChannel("googlecheckout");
		googleOrder.setTimestamp(purchaseTime);
		googleOrder.setProductId(productId);

		// The product's virtual amount serves as both gross and amount, so the gross is always a
		// whole number; for example, a product worth 500 gives a gross of 500, labelled USD.
		float grossGoogle = PayItemData.getProductVAmount(productId);
		googleOrder.setGross(new BigDecimal(grossGoogle));
		int vamount = PayItemData.getProductVAmount(productId);
		googleOrder.setAmount(vamount);
		googleOrder.setCurrency("USD");

		try {
			PurchaseOrder puchaseOrder = new PurchaseOrder(googleOrder,
					signedData, signature, version);
			GamePayImpl.getInstance().onSuccessPay_byProductId(puchaseOrder);
		} finally {

		}
	}

	@Override
	public void onPayResult_ELEX(int payResultId, int channelId,
			Order orderRusult) {
		if (payResultId == PayResult.PAY_EVENT_SUCCEED) {
			String productId = orderRusult.getProductId();
			final String transId = orderRusult.getTransId();
			DebugLog.d("IPlatformPay", "onPayResult_Elex:" + transId
					+ " productId:" + productId);

			// The channel is replaced before wrapping, so any backup record stores "pay_self"
			// instead of the channel the order arrived with.
			orderRusult.setChannel("pay_self");
			PurchaseOrder purchaseOrder = new PurchaseOrder(orderRusult);
			GamePayImpl.getInstance().onSuccessPay_byProductId(purchaseOrder);


		}

	}

	/**
	 * Codes 0, 2 and 3 get their own labels; any other value, negatives included, falls back to
	 * the last label.
	 */
	private String getChannelFlag(int channel) {
		if (channel == 2) {
			return "amazon";
		} else if (channel == 3) {
			return "samsung";
		} else if (channel == 0) {
			return "google";
		} else {
			return "elex";
		}
	}

	@Override
	public boolean onFailed_unSupport_PayByGoogleWallet(PayItemData payItem) {

		// Returns true whenever switching is allowed, even when switchToElexPay does nothing
		// because it already switched once.
		if (GamePayImpl.getInstance().isSwitchToStacPay()) {
			GamePayImpl.getInstance().switchToElexPay(payItem);
			return true;
		} else {
			handlePurchaseFalied_Optimzed();
			return false;
		}
	}

	private void sendPayLogToGA(Order order, boolean isGooglePlay) {
		try {
			String transId = order.getTransId();
			if (isGooglePlay) {
				// Only the part between the first and second dot is kept, e.g. "a.b.c" becomes
				// "googleb"; an id without a dot just gets the prefix.
				if (transId.contains(".")) {
					transId = transId.split("[.]")[1];
				}
				transId = "google" + transId;
			}

			int unit_inmicros = 1000000;

			// Gross is cut to whole cents and then scaled to micros, e.g. a gross of 5 gives 500
			// cents and 5,000,000 micros; tax is 30% of that, 1,500,000, for Google Play only.
			int grossInt = (int) (order.getGross().floatValue() * 100);
			long totalGrossInMicros = (long) grossInt * unit_inmicros / 100;

			long totalTaxInMicros = 0;
			if (isGooglePlay) {
				totalTaxInMicros = (long) (totalGrossInMicros * 0.30);
			}

			Transaction myTrans = new Transaction.Builder(transId,
					totalGrossInMicros)
					.setAffiliation("IAP-" + order.getChannel())
					.setTotalTaxInMicros(totalTaxInMicros)
					.setShippingCostInMicros(0).build();

			myTrans.addItem(new Transaction.Item.Builder(
					order.getProductId(), order.getDescription(),
					totalGrossInMicros, 1l).setProductCategory("Gold").build()
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePurchaseFalied_Optimzed() {
	}

}
