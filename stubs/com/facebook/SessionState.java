/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain stand-in that
 * lets the app's login, /me request and feed post run on this machine, with no Facebook server.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
