/*
 * Sets up the game activity: a handler thread for engine calls, an empty layout, the pay front
 * with the Google market platform, and the ad trackers. A successful payment reaches the engine as
 * a PAY_SUCCESS notification carrying the order as JSON, posted on that thread. As the activity
 * Google pay runs on, it lets the registered pay listener claim activity results first. The static
 * instance is how GameContext and the other helpers reach the activity.
 */
package com.dorrano.happyfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RelativeLayout;

import com.dorrano.happyfarm.pay.ElexPay;
import com.dorrano.happyfarm.pay.GamePayImpl;
import com.dorrano.happyfarm.pay.PayCallBack;
import com.dorrano.happyfarm.pay.PurchaseOrder;
import com.dorrano.happyfarm.pay.platform.IGooglePayActivityer;
import com.dorrano.happyfarm.pay.platform.IPlatformPay;
import com.dorrano.happyfarm.pay.platform.OnResponseListener_GooglePay;
import com.dorrano.happyfarm.pay.platform.PlatformPayImplMarket;
import com.dorrano.happyfarm.util.FBUtil;
import com.dorrano.happyfarm.util.ad.AdIMAdTracker;
import com.dorrano.happyfarm.util.ad.AdMobileAppTracker;
import com.dorrano.happyfarm.util.ad.AdmodUtil;
import com.web337.payment.v3.model.Order;

import org.json.JSONObject;

/**
 * The game activity. The engine's GL thread is not here: one thread of Main's own takes the calls
 * the Java side sends to the engine.
 */
public class Main extends Activity implements IGooglePayActivityer {

	public static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	/**
	 * The notification name the engine receives for a completed payment.
	 */
	public static final String PAY_SUCCESS_EVENT = "PAY_SUCCESS";

	/**
	 * Set in onCreate and not cleared in onDestroy; the next activity created overwrites it.
	 */
	protected static Main instance;

	private HandlerThread glThread;
	private Handler glHandler;
	private OnResponseListener_GooglePay googlePayListener;

	public static Main getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		glThread = new HandlerThread("GLThread");
		glThread.start();
		// getLooper waits until the new thread has prepared its looper, so the handler is bound to
		// that thread.
		glHandler = new Handler(glThread.getLooper());

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);

		// init must come before PlatformPayImplMarket is constructed, because its field
		// initializer reads ElexPay's parent activity.
		ElexPay.getInstance().init(this, new PayCallBack());
		IPlatformPay market = new PlatformPayImplMarket();
		ElexPay.getInstance().setPlatformPayImpl(market);
		market.initPlatformInfo(GOOGLE_PLAY_PUBLIC_KEY);
		GamePayImpl.getInstance().setPayEventListener(new GamePayImpl.IPayEventListener() {
			@Override
			public void onPaySuccess(final PurchaseOrder order) {
				// The call into the engine is posted to the engine thread instead of running on
				// whichever thread calls the listener.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						FBUtil.nativeCallCpp(PAY_SUCCESS_EVENT, toJson(order));
					}
				});
			}
		});

		AdmodUtil.initAdmod(this, layout);
		AdMobileAppTracker.init(this);
		AdIMAdTracker.init(this);
	}

	/**
	 * Packs the order fields and the Google purchase's version, signed data and signature into one
	 * JSON object string; JSONObject.put throws only for a NaN or infinite number, and that case
	 * becomes an unchecked exception.
	 */
	static String toJson(PurchaseOrder purchaseOrder) {
		Order order = purchaseOrder.order;
		try {
			return new JSONObject().put("orderId", order.getOrderId()).put("productId", order.getProductId())
					.put("gross", order.getGross()).put("currency", order.getCurrency())
					.put("channel", order.getChannel()).put("version", purchaseOrder.getVersion())
					.put("signedData", purchaseOrder.getSignedData()).put("signature", purchaseOrder.getSignature())
					.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Queues the runnable on the thread that talks to the engine. */
	public void runOnGLThread(Runnable runnable) {
		// After onDestroy has quit the thread, post returns false and the runnable is dropped.
		glHandler.post(runnable);
	}

	@Override
	public void setOnResponseListener_GooglePay(OnResponseListener_GooglePay listener) {
		googlePayListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result the pay listener handles is not passed on to the superclass.
		if (googlePayListener != null && googlePayListener.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quitSafely lets messages already due run before the thread stops.
		glThread.quitSafely();
	}
}
