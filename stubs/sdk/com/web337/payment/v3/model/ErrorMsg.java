/* Stand-in for the Payelex SDK's error (com.web337.payment.v3.model.ErrorMsg). */
package com.web337.payment.v3.model;

public class ErrorMsg {

	private final String message;

	public ErrorMsg(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
