/*
 * Stand-in for Google Mobile Ads' banner AdView. No ad service is asked: loadAd fills the view, a moment
 * later on the main thread, with a plain placeholder banner (a solid shape with the word "Ad").
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The SDK's AdView also has pause, resume and destroy, which this stub lacks.
 */
public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// The request is ignored, and onAdFailedToLoad is never called here, unlike the SDK, which
		// reports load errors through it.
		if (adSize == null || TextUtils.isEmpty(adUnitId)) {
			throw new IllegalStateException("set the ad size and ad unit id before loadAd");
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				addView(placeholder(getContext(), "Ad"),
						new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		}, AdRequest.LOAD_MILLIS);
	}

	/** A solid rounded shape with centred white text. */
	static TextView placeholder(Context context, String text) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xFF3C8D2F);
		shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		view.setBackground(shape);
		return view;
	}
}
