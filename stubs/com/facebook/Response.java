/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain stand-in that
 * lets the app's login, /me request and feed post run on this machine, with no Facebook server.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
