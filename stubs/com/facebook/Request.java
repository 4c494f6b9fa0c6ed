/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain stand-in that
 * lets the app's login, /me request and feed post run on this machine, with no Facebook server.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the two graph paths the app uses: GET me gives the signed-in user, and POST me/feed
 * (with the publish_actions permission) keeps the message and answers with its new id.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final List<String> feed = new ArrayList<String>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session,
			final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
		return task;
	}

	Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		try {
			if ("me".equals(graphPath) && httpMethod == HttpMethod.GET) {
				return new Response(graph(new JSONObject().put("id", "1").put("name", "Editor User")), null);
			}
			if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
				if (!session.getPermissions().contains("publish_actions")) {
					return new Response(null, new FacebookRequestError("publish_actions is not granted"));
				}
				String id;
				synchronized (feed) {
					feed.add(parameters.getString("message"));
					id = "1_" + feed.size();
				}
				Log.i("Request", "me/feed " + id + ": " + parameters.getString("message"));
				return new Response(graph(new JSONObject().put("id", id)), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
		return new Response(null, new FacebookRequestError("Unknown path " + httpMethod + " " + graphPath));
	}

	void complete(Response response) {
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private static GraphUser graph(final JSONObject json) {
		return new GraphUser() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
