/* Stand-in for Tapjoy's TapjoyOffersNotifier: the answer to TapjoyConnect.showOffersWithCurrencyID. */
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
