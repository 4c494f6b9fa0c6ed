/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here): a plain request
 * with no targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** The only outcome of a load here: no ad service answers. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
