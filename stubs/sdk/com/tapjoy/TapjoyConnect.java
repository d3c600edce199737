/*
 * Stand-in for Tapjoy's TapjoyConnect (offers wall service). No service is asked: a connect succeeds when it
 * has an app id and a secret key, and the offers wall is a plain screen (OffersActivity, which the app's
 * manifest declares) naming the user and currency, with no offers in it.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static TapjoyConnect instance;

	private final Context context;
	private String userId;
	private boolean connected;

	private TapjoyConnect(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	/** Answers on the main thread: connectSuccess, or connectFail when the app id or secret key is empty. */
	public static void requestTapjoyConnect(Context context, final String appId, final String secretKey,
			Hashtable<String, Object> flags, final TapjoyConnectNotifier notifier) {
		final TapjoyConnect connect = new TapjoyConnect(context.getApplicationContext(), (String) flags.get("user_id"));
		instance = connect;
		Log.d(TAG, "connect app " + appId + " for user " + connect.userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connect.connected = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
				if (connect.connected) {
					notifier.connectSuccess();
				} else {
					notifier.connectFail();
				}
			}
		});
	}

	/** The instance of the last connect request, or null before any. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector, TapjoyOffersNotifier notifier) {
		if (!connected) {
			notifier.getOffersResponseFailed("not connected");
			return;
		}
		// The enableCurrencySelector argument is ignored; Tapjoy's offer wall uses it to let the
		// user choose among currencies.
		context.startActivity(new Intent(context, OffersActivity.class).putExtra("user", userId)
				.putExtra("currency", currencyId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		notifier.getOffersResponse();
	}

	/** The plain offers screen. */
	public static class OffersActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(this);
			text.setText("Offers for user " + getIntent().getStringExtra("user") + " (currency "
					+ getIntent().getStringExtra("currency") + "): none available");
			layout.addView(text);
			Button close = new Button(this);
			close.setText("Close");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			layout.addView(close);
			setContentView(layout);
		}
	}
}
