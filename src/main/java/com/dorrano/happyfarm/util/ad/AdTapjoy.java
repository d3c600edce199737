/*
 * Provides a static init entry point that accepts an Android Context.
 */
package com.dorrano.happyfarm.util.ad;

import android.content.Context;

public class AdTapjoy {
	public static void init(Context ctx) {
	}
}
