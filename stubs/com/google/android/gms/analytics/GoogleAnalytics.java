/*
 * Stand-in for Google Analytics' GoogleAnalytics (not served by any registry here): a small
 * replacement. Trackers queue their hits here; dispatchLocalHits hands the queue on to the log,
 * since no analytics server is reachable.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;
	private final List<Map<String, String>> localHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	public void reportActivityStart(Activity activity) {
		Log.i("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
	}

	synchronized void queue(Map<String, String> hit) {
		localHits.add(hit);
	}

	public synchronized void dispatchLocalHits() {
		for (Map<String, String> hit : localHits) {
			Log.i("GoogleAnalytics", "hit " + hit);
		}
		localHits.clear();
	}
}
