/*
 * Main hands each activity result to the registered listener, and to its superclass only when this
 * returns false.
 */
package com.dorrano.happyfarm.pay.platform;

import android.content.Intent;

public interface OnResponseListener_GooglePay {

	/** True when the result was the Google pay's own and is handled. */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
