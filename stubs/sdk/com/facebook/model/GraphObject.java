/* Stand-in for the Facebook Android SDK 3.x GraphObject: one object of the social graph, as JSON. */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class here; in the SDK it is an interface made by GraphObject.Factory.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}
}
