/*
 * Stand-in for Google Mobile Ads' InterstitialAd. No ad service is asked: loadAd makes it loaded a moment later,
 * and show() shows a plain full-screen placeholder with a close button. A loaded ad is shown once.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// An empty ad unit id fails through onAdFailedToLoad with
				// ERROR_CODE_INVALID_REQUEST here, while the SDK throws IllegalStateException from
				// loadAd when no id is set.
				if (TextUtils.isEmpty(adUnitId)) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					adListener.onAdLoaded();
				}
			}
		}, AdRequest.LOAD_MILLIS);
	}

	public void show() {
		if (!loaded) {
			Log.w("InterstitialAd", "show() called before the ad was loaded");
			return;
		}
		loaded = false;
		// A Dialog here, where the SDK opens its own full-screen activity, so the host activity is
		// not paused.
		final Dialog screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(AdView.placeholder(context, "Ad"));
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.dismiss();
			}
		});
		frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		screen.setContentView(frame);
		screen.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				adListener.onAdClosed();
			}
		});
		screen.show();
		adListener.onAdOpened();
	}
}
