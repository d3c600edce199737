/*
 * Gives the utilities one way to reach the running activity and the edition's pay switch;
 * getActivityInstance is null before Main.onCreate.
 */
package com.dorrano.happyfarm.util;

import android.app.Activity;

import com.dorrano.happyfarm.Main;

public class GameContext {

	/** The running game activity. */
	public static Activity getActivityInstance() {
		return Main.getInstance();
	}

	/** This is the global edition, where a buy may switch to Elex pay. */
	public static boolean canSwitchToStacPay_inGlobal() {
		return true;
	}
}
