package com.nt.common;

import android.app.AlertDialog;
import android.content.Context;

import bralevia.gujarti.editor.R;

/**
 * How the online editor turns English words into Gujarati ones.
 */
public class HowToWorkDialog extends AlertDialog {

	public HowToWorkDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.how_to_work));
		setMessage(context.getString(R.string.how_to_work_text));
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
				(OnClickListener) null);
	}
}
