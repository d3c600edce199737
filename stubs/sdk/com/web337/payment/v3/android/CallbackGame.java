/* Stand-in for the Payelex SDK's callback to the game (com.web337.payment.v3.android.CallbackGame). */
package com.web337.payment.v3.android;

import com.web337.payment.v3.model.ErrorMsg;
import com.web337.payment.v3.model.Order;

public abstract class CallbackGame {

	public abstract boolean onInit(int status, ErrorMsg error);

	public abstract boolean onSuccess(Order order);

	public abstract boolean onFailed(Order order, ErrorMsg err);

	public abstract boolean onPending(Order order);

	public abstract boolean onCancelled();
}
