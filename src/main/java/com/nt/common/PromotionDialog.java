package com.nt.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import bralevia.gujarti.editor.R;

/**
 * Offers another app: its icon, title and description, and a Download button that runs the
 * given listener.
 */
public class PromotionDialog extends AlertDialog {

	public PromotionDialog(Context context) {
		super(context);
	}

	public void setDescription(String description) {
		setMessage(description);
	}

	public void setDownloadClickListener(final View.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.download),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(getButton(BUTTON_POSITIVE));
					}
				});
	}
}
