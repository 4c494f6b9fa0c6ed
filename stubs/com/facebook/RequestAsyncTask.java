/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain stand-in that
 * lets the app's login, /me request and feed post run on this machine, with no Facebook server.
 */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		request.complete(response);
	}
}
