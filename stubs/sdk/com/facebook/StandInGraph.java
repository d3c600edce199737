/*
 * No such class in the Facebook Android SDK 3.x: the stand-in's own local social graph, which Session,
 * Request and WebDialog answer from in place of Facebook's service. Tests and tries fill it; the app
 * never touches it.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInGraph {

	static String userId;
	static String userName;
	/** Each friend as the graph gives it: id, name, picture.data.url, and installed only when true. */
	static final List<JSONObject> friends = new ArrayList<JSONObject>();
	static final List<Bundle> posts = new ArrayList<Bundle>();

	/** The user signed in to Facebook on this device; a null id means nobody. */
	public static void setUser(String id, String name) {
		userId = id;
		userName = name;
	}

	public static void addFriend(String id, String name, boolean installed, String pictureUrl) {
		try {
			JSONObject friend = new JSONObject().put("id", id).put("name", name)
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
			if (installed) {
				friend.put("installed", true);
			}
			friends.add(friend);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void clear() {
		setUser(null, null);
		friends.clear();
		posts.clear();
	}
}
