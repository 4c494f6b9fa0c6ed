/*
 * Builds an information dialog whose message is the app_info_text resource filled in with the app
 * name and the versionName read from the app's own package entry.
 */
package com.nt.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import bralevia.gujarti.editor.R;

/**
 * The app's name and the version read from its package.
 */
public class AppInfoDialog extends AlertDialog {

	public AppInfoDialog(Context context) {
		super(context);
		// If the package lookup throws, version stays the empty string, so the message is still
		// formatted and shown.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setTitle(context.getString(R.string.app_info));
		setMessage(context.getString(R.string.app_info_text,
				context.getString(R.string.app_name), version));
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
				(OnClickListener) null);
	}
}
