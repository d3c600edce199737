/* Stand-in for the Facebook Android SDK 3.x HttpMethod of a graph request. */
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK's HttpMethod also has DELETE.
	 */
	GET, POST
}
