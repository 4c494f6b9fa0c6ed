/*
 * Builds a plain information dialog from the about-us title and text resources, with an OK button
 * that has no listener and so only dismisses it.
 */
package com.nt.common;

import android.app.AlertDialog;
import android.content.Context;

import bralevia.gujarti.editor.R;

/**
 * Who makes the app.
 */
public class AboutUsDialog extends AlertDialog {

	public AboutUsDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.about_us));
		setMessage(context.getString(R.string.about_us_text));
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
				(OnClickListener) null);
	}
}
