/*
 * Builds a feedback dialog around a four-line EditText. Send passes the typed text to
 * CommonClass.sendEmail, addressed to developer_email, with the feedback string, a colon and the
 * app name as the subject. Cancel has no listener and only dismisses.
 */
package com.nt.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import bralevia.gujarti.editor.R;

/**
 * Feedback: the user writes a message, and Send hands it to an e-mail app addressed to the maker.
 */
public class ContactUsDialog extends AlertDialog {

	public ContactUsDialog(final Context context) {
		super(context);
		final EditText message = new EditText(context);
		message.setHint(R.string.feedback_hint);
		message.setMinLines(4);
		setTitle(context.getString(R.string.feedback));
		setView(message);
		setButton(BUTTON_POSITIVE, context.getString(R.string.send),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when Send is pressed, not when the dialog is built, so
						// it holds what the user typed; if no mail app exists, sendEmail's start
						// shows the not-installed toast.
						new CommonClass(context).sendEmail(
								context.getString(R.string.developer_email),
								context.getString(R.string.feedback) + ": "
										+ context.getString(R.string.app_name),
								message.getText().toString());
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel),
				(OnClickListener) null);
	}
}
