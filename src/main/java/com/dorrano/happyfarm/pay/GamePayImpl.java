/*
 * Coordinates completed in-app purchases through a single process-wide instance. A success either
 * goes to the registered listener when v3 billing is on, or is encrypted into a per-transaction
 * file in the app's private billing directory. checkLostOrderInLocal later reads those files back,
 * rebuilds each order and sends it through the same success path. Consume, query and new payment
 * submits go through ElexPay, whose platform implementation switchToElexPay can replace once, by
 * reflection.
 */
package com.dorrano.happyfarm.pay;

import android.content.Context;
import android.util.Log;

import com.web337.payment.v3.model.Order;
import com.dorrano.happyfarm.pay.platform.IPlatformPay;
import com.dorrano.happyfarm.pay.platform.PlatformPayImplMarket;
import com.dorrano.happyfarm.util.CloudAnalysisUitl;
import com.dorrano.happyfarm.util.DebugLog;
import com.dorrano.happyfarm.util.EncryptUtil;
import com.dorrano.happyfarm.util.GameContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class GamePayImpl {

	/**
	 * Gross given to recovered orders whose amount cannot be looked up; isPayByGross returns false
	 * for it.
	 */
	public final static int NONE_GROSS = 0;
	/**
	 * Field separator for backup records; String.split reads it as a regex, but it has no special
	 * characters, so it matches literally.
	 */
	private final static String SPLIT_FLAG = "#_#";

	private static GamePayImpl instance;

	public static interface IPayEventListener {
		void onPaySuccess(PurchaseOrder order);
	}

	/**
	 * Only a strictly positive gross counts, so 0 (NONE_GROSS) and negatives give false.
	 */
	public static boolean isPayByGross(double gross) {
		return gross > 0f;
	}

	/**
	 * Created lazily on first call; with the private constructor this is the only way to get an
	 * instance, and the listener set on it is kept between calls.
	 */
	public static GamePayImpl getInstance() {
		if (instance == null) {
			instance = new GamePayImpl();
		}
		return instance;
	}

	IPayEventListener mOnPayListener;

	public void setPayEventListener(IPayEventListener listener) {
		this.mOnPayListener = listener;
	}

	private GamePayImpl() {
	}

	public void onSuccessPay_byProductId(PurchaseOrder purchaseOrder) {
		DebugLog.d("HF-onSuccessPay:" + purchaseOrder.order.getTransId() + "&"
				+ purchaseOrder.order.getProductId());

		// The branches are exclusive: without v3 the order is only backed up to disk and the
		// listener is not told; with v3 it only goes to the listener and no file is written.
		if (!PayFactory.is_using_iap_google_v3()) {
			bakOrderToLocal(purchaseOrder);
		} else {
			if (mOnPayListener != null) {
				mOnPayListener.onPaySuccess(purchaseOrder);
			} else {
				Log.e("APY", "onPayListener NULL");
			}
		}
	}

	public void onSubscriptionExpired() {
	}

	private void bakOrderToLocal(PurchaseOrder purchaseOrder) {
		Order order = purchaseOrder.order;

		DebugLog.d("bakOrderToLocal..." + order.getTransId());
		FileOutputStream fos_db = null;
		try {
			File billingFile = getBillingDir();
			// One file per transaction id, so writing the same order again overwrites the file
			// instead of adding a second record.
			File file = new File(billingFile.getPath() + File.separator
					+ order.getTransId());
			fos_db = new FileOutputStream(file);

			StringBuffer encryMsg = new StringBuffer();
			// Record layout, in order: orderId, productId, currency, gross, channel, timestamp,
			// signedData, signature, joined by SPLIT_FLAG; checkLostOrderInLocal reads the fields
			// back by these positions. A null signedData or signature is appended as the text
			// "null".
			encryMsg.append(order.getOrderId()).append(SPLIT_FLAG)
					.append(order.getProductId()).append(SPLIT_FLAG)
					.append(order.getCurrency()).append(SPLIT_FLAG)
					.append(order.getGross()).append(SPLIT_FLAG)
					.append(order.getChannel()).append(SPLIT_FLAG)
					.append(order.getTimestamp()).append(SPLIT_FLAG)
					.append(purchaseOrder.getSignedData()).append(SPLIT_FLAG)
					.append(purchaseOrder.getSignature());

			byte[] encryBytes = EncryptUtil.encode(encryMsg.toString()
					.getBytes());
			fos_db.write(encryBytes);
			fos_db.flush();
			fos_db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream also when encrypting or writing failed.
			if (fos_db != null) {
				try {
					fos_db.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private File getBillingDir() {
		// Context.getDir creates the private directory if it does not exist yet.
		return GameContext.getActivityInstance().getDir("billing",
				Context.MODE_PRIVATE);
	}

	/**
	 * The argument must be the file name, which is the transaction id; for Google Play orders
	 * PayCallBack sets transId equal to orderId, so the order id works there. A missing file is
	 * ignored.
	 */
	public void deleteBakOrderInLocal(String orderId) {
		DebugLog.d("deleteBakOrderInLocal..." + orderId);
		File billingFile = getBillingDir();
		File file = new File(billingFile.getPath() + File.separator + orderId);
		if (file.exists()) {
			file.delete();
		}
	}

	public void consumeOrderInGoogle(final String orderId) {
		DebugLog.d("consumeOrderInGoogle..." + orderId);

		// The consume call is posted to the UI thread, so this method returns before it runs.
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			public void run() {
				ElexPay.getInstance().consumePurchaseOrder(orderId);
			}
		});
	}

	public void checkLostOrderInGoogle() {
		DebugLog.d("checkLostOrderInGoogle...");
		ElexPay.getInstance().queryPurchaseOrder();
	}

	public void checkLostOrderInLocal() {
		DebugLog.d("checkLostOrderInLocal...");
		try {
			File dir = getBillingDir();
			File[] listFiles = dir.listFiles();
			for (File file : listFiles) {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				int read;
				try {
					// read returns -1 at end of stream, which ends the loop, so the whole file is
					// collected before it is decoded.
					do {
						read = fis.read(buffer);
						if (read > 0) {
							bos.write(buffer, 0, read);
						}
					} while (read > 0);
				} finally {
					fis.close();
				}

				Order lostOrder = new Order();
				String encryMsg = new String(EncryptUtil.decode(bos
						.toByteArray()));
				String[] orderInfo = encryMsg.split(SPLIT_FLAG);
				String orderId = orderInfo[0];
				String productId = orderInfo[1];
				lostOrder.setOrderId(orderId);
				// The file name is the transaction id, so a backup written again replaces this file.
				lostOrder.setTransId(file.getName());
				lostOrder.setProductId(productId);
				String currency = orderInfo[2];
				lostOrder.setCurrency(currency);
				float gross;
				// Shorter records are accepted: without a gross field the amount comes from the
				// product table, and a lookup that throws gives NONE_GROSS.
				if (orderInfo.length > 3) {
					gross = Float.parseFloat(orderInfo[3]);
					lostOrder.setGross(new BigDecimal(gross));
				} else {
					try {
						gross = PayItemData.getProductVAmount(productId);
						lostOrder.setGross(new BigDecimal(gross));
					} catch (Exception e) {
						lostOrder.setGross(new BigDecimal(NONE_GROSS));
					}
				}

				// Channel and timestamp are each optional and set only when their field is
				// present.
				if (orderInfo.length > 4) {
					String channel = orderInfo[4];
					lostOrder.setChannel(channel);
				}

				if (orderInfo.length > 5) {
					long timestamp = Long.parseLong(orderInfo[5]);
					lostOrder.setTimestamp(timestamp);
				}

				String signedData = null;
				String signature = null;
				// signedData and signature are read as a pair; records without them give a
				// PurchaseOrder with both null.
				if (orderInfo.length > 6) {
					signedData = orderInfo[6];
					signature = orderInfo[7];
				}

				// Recovered orders are always tagged V2, whatever flow first produced them.
				PurchaseOrder puchaseOrder = new PurchaseOrder(lostOrder,
						signedData, signature, "V2");


				// When v3 IAP is off, this writes the backup again, over the same file.
				this.onSuccessPay_byProductId(puchaseOrder);

				
				bos.close();
			}
		} catch (FileNotFoundException e) {
			DebugLog.e("FileNotFoundException:" + e.getMessage());
		} catch (IOException e) {
			DebugLog.e("IOException:" + e.getMessage());
		}
	}

	public void onSubmitPayAction(PayItemData payItem) {
		this.log_clickBuyAction("Coin_" + String.valueOf(payItem.getCoin()));
		try {
			ElexPay.getInstance().pay(payItem);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void log_clickBuyAction(String item) {
		IPlatformPay platformPayImpl = ElexPay.getInstance()
				.getPlatformPayImpl();
		if (platformPayImpl instanceof PlatformPayImplMarket) {
		}
	}

	/**
	 * Set only after a switch completes, so the switch happens at most once per instance; if any
	 * step throws, it stays false and a later call tries again.
	 */
	private boolean isSwitchedElexPay;

	public boolean isSwitchToStacPay() {
		return GameContext.canSwitchToStacPay_inGlobal();
	}

	public void switchToElexPay(PayItemData payItem) {
		DebugLog.d("HF-PAY", "switchToElexPay..." + isSwitchedElexPay);
		if (!isSwitchedElexPay) {
			try {
				// Because the implementation is cleared first, ElexPay is left with none if the
				// class cannot be loaded or initialised.
				ElexPay.getInstance().setPlatformPayImpl(null);

				String strClazzName = "com.dorrano.happyfarm.pay.platform.PlatformPayElexPay";
				IPlatformPay platformPayImpl = (IPlatformPay) Class.forName(
						strClazzName).newInstance();
				platformPayImpl.initPlatformInfo(null);
				ElexPay.getInstance().setPlatformPayImpl(platformPayImpl);

				// The pending item is submitted again at once through the new implementation.
				this.onSubmitPayAction(payItem);

				CloudAnalysisUitl.track_ClickEvent("UI_Pay", "shop", "Coin_"
						+ String.valueOf(payItem.getCoin()),
						"SwitchToElexPay");

				isSwitchedElexPay = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
