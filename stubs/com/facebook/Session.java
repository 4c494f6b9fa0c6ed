/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain stand-in that
 * lets the app's login, /me request and feed post run on this machine, with no Facebook server.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A login opens the session at once with basic permissions; a publish-permission request grants
 * them and reports OPENED_TOKEN_UPDATED to the lifecycle callbacks.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {

		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}
	}

	private static Session activeSession;
	private static final List<StatusCallback> lifecycleCallbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		if (activeSession == null || !activeSession.isOpened()) {
			activeSession = new Session();
			activeSession.permissions.add("public_profile");
			activeSession.setState(SessionState.OPENED);
		}
		if (callback != null) {
			callback.call(activeSession, activeSession.state, null);
		}
		return activeSession;
	}

	static synchronized void addLifecycleCallback(StatusCallback callback) {
		if (!lifecycleCallbacks.contains(callback)) {
			lifecycleCallbacks.add(callback);
		}
	}

	static synchronized void removeLifecycleCallback(StatusCallback callback) {
		lifecycleCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		List<StatusCallback> callbacks;
		synchronized (Session.class) {
			callbacks = new ArrayList<StatusCallback>(lifecycleCallbacks);
		}
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, null);
		}
	}
}
