/*
 * Stand-in for the Facebook Android SDK 3.x Request: a graph API request, answered from the local
 * graph (StandInGraph) on the main thread after the caller returns. It knows GET me, me/friends
 * (the fields and limit parameters), me/invitable_friends (friends without the app) and POST me/feed;
 * any request of a session that isn't open, or with nobody signed in, gets an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private Bundle parameters;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
				response.getError() == null ? new GraphUser(response.getGraphObject().getInnerJSONObject()) : null,
				response));
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, response -> {
			List<GraphUser> users = null;
			if (response.getError() == null) {
				users = new ArrayList<GraphUser>();
				JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					users.add(new GraphUser(data.optJSONObject(i)));
				}
			}
			callback.onCompleted(users, response);
		});
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		// Returns nothing, where the SDK returns a RequestAsyncTask; the answer is built only when
		// the posted task runs on the main looper, so callers get the callback after they return.
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
	}

	/**
	 * Each request is answered on its own, where the SDK sends them as one batch request.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened() || StandInGraph.userId == null) {
			return new Response(null, new FacebookRequestError("An active access token must be used"));
		}
		try {
			JSONObject result;
			// Only these four paths are answered; any other gives an error here, where the SDK
			// sends it to the Graph API.
			switch (httpMethod + " " + graphPath) {
			case "GET me":
				result = new JSONObject().put("id", StandInGraph.userId).put("name", StandInGraph.userName);
				break;
			case "GET me/friends":
				result = friends(false, "id,name");
				break;
			case "GET me/invitable_friends":
				result = friends(true, "id,name,picture");
				break;
			case "POST me/feed":
				StandInGraph.posts.add(new Bundle(parameters));
				result = new JSONObject().put("id", StandInGraph.userId + "_" + StandInGraph.posts.size());
				break;
			default:
				return new Response(null, new FacebookRequestError("Unknown path " + httpMethod + " " + graphPath));
			}
			return new Response(new GraphObject(result), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}

	/** All friends, or only those without the app (invitable), with the fields asked for. */
	private JSONObject friends(boolean invitable, String defaultFields) throws JSONException {
		JSONArray data = new JSONArray();
		int limit = Integer.parseInt(parameters.getString("limit", "5000"));
		for (JSONObject friend : StandInGraph.friends) {
			if (!(invitable && friend.has("installed")) && data.length() < limit) {
				JSONObject item = new JSONObject();
				for (String field : parameters.getString("fields", defaultFields).split(",")) {
					item.putOpt(field, friend.opt(field));
				}
				data.put(item);
			}
		}
		return new JSONObject().put("data", data);
	}
}
