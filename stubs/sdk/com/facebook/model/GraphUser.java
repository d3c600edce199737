/* Stand-in for the Facebook Android SDK 3.x GraphUser: a user of the social graph. */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; an interface in the SDK.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id");
	}

	public String getName() {
		return getInnerJSONObject().optString("name");
	}
}
