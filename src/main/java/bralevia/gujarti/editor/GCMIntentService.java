/*
 * Receives push messages and registration callbacks from the GCM library. Each message is logged,
 * handed to CommonClass.addNewNotification and shown as a system notification that opens
 * OnlineEditorActivity when tapped. On registration the new key is stored through CommonClass and
 * sent by running its addPushKey task. Errors are only logged.
 */
package bralevia.gujarti.editor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.nt.common.CommonClass;

/**
 * Android GCM Server Identification Class.
 */
public class GCMIntentService extends GCMBaseIntentService {
	public static final String SUBJECT = "pushSUB";
	public static final String MESSAGE = "pushMSG";
	public static final String URL = "pushURL";

	public static final String MSG_NOTIFICATION = "message";
	public static final String MSG_UPDATE = "update";
	public static final String MSG_NEW_APP = "new app";

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCM", "ERROR : " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Get Broadcasted MSG_TYPE that was sent by GCM Server.
		String msgSubject = intent.getStringExtra("subject");
		// Only the message extra appears in the notification text. The subject and url are passed
		// on to CommonClass.
		String pushMsg = intent.getStringExtra("message");
		String url = intent.getStringExtra("url");

		Log.w("GCM", "SUBJECT: " + msgSubject + " \nMESSAGE: " + pushMsg);

		// Get System Notification manager.
		NotificationManager noteManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		Notification note = new Notification(R.drawable.ic_launcher,
				getString(R.string.app_name), System.currentTimeMillis());

		Intent noteIntent = new Intent(context, OnlineEditorActivity.class);

		// CLEAR_TOP with SINGLE_TOP reuses an OnlineEditorActivity already at the top of its task
		// instead of stacking a new copy.
		noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Log.i("GCM", "pushMsg = " + pushMsg);

		// Request code 0 with FLAG_UPDATE_CURRENT means the same PendingIntent is reused and
		// updated on every message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CommonClass.addNewNotification(context, msgSubject, pushMsg, url);

		note.setLatestEventInfo(context, getString(R.string.app_name), pushMsg,
				pendingIntent);

		note.defaults |= Notification.DEFAULT_LIGHTS;
		note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_SOUND;

		// Auto-cancel removes the notification when it is tapped. Every message is posted with id
		// 0, so a new push replaces the previous notification rather than adding another.
		note.flags |= Notification.FLAG_AUTO_CANCEL;

		// Notification send to mobile.
		noteManager.notify(0, note);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		String[] ids = { getString(R.string.not_sender_id) };

		return ids;
	}

	@Override
	protected void onRegistered(Context context, String RegKey) {
		Log.w("GCM", " REGISTED");
		// Get RegisterID that was recived from GCM Server.
		CommonClass.setSessionPushKey(context, RegKey);

		new CommonClass.addPushKey(context, RegKey).execute();
	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {
	}

}
