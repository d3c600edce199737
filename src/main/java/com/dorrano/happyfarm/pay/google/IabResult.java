/*
 * Pairs a code with a message that already ends in that code, so both getMessage and toString
 * carry it; for example IabResult(3, "x") has the message "x (response: 3)" and is a failure,
 * because only 0 succeeds.
 */
package com.dorrano.happyfarm.pay.google;

/** The outcome of a billing operation: a billing response code (0 is success) or a helper's own (negative). */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
