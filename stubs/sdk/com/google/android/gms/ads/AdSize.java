/* Stand-in for Google Mobile Ads' AdSize: only the smart banner, full width and as tall as the screen allows. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	/** 32dp on screens up to 400dp high, 50dp up to 720dp, 90dp above. */
	int getHeightInPixels(Context context) {
		// Package-private here, while the SDK's getHeightInPixels is public.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float screenDp = dm.heightPixels / dm.density;
		return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * dm.density);
	}
}
