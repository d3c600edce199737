/* Stand-in for Tapjoy's TapjoyConnectNotifier: the answer to TapjoyConnect.requestTapjoyConnect. */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
