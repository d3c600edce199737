/*
 * Main implements it and asks the registered listener in onActivityResult before its superclass.
 */
package com.dorrano.happyfarm.pay.platform;

/** The activity Google pay runs on: it gives its activity results to the listener first. */
public interface IGooglePayActivityer {

	void setOnResponseListener_GooglePay(OnResponseListener_GooglePay listener);
}
