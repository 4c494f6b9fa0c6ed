/*
 * Runs the push receiver and service end to end. Each intent is broadcast to the app, the service
 * that the broadcast starts is created and run, and the service's own looper is drained, so
 * handling has finished before the asserts. The tests check that a message is kept as pending and
 * posted as a notification, that a registration key is stored and sent to the server started in
 * setUp, and that errors are logged, with an unavailable service asked to register again.
 */
package bralevia.gujarti.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nt.common.CommonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class GCMIntentServiceTest extends AppTest {

	/** Delivers an intent as the push service does: a broadcast to the app's GCM receiver. */
	private void deliver(Intent intent) {
		// The app's package is added as the category, as the push service does when it delivers.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create()
				.startCommand(0, 1).get();
		// The service handles the intent on its own looper thread, reached by reflection through
		// mServiceLooper; idling that looper runs the queued work.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	@Test
	public void aMessageIsKeptAndPostedAsANotification() {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("subject", "News")
				.putExtra("message", "New words").putExtra("url", "http://example.com/news"));
		assertTrue(new CommonClass(app).checkPendingNotification());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 0, and its title is expected to be the app name
		// rather than the subject.
		Notification note = shadowOf(manager).getNotification(0);
		assertEquals(string(R.string.app_name), shadowOf(note).getContentTitle());
		assertEquals("New words", shadowOf(note).getContentText());
		// Opening the notification should lead to the online editor, where the pending message is
		// shown.
		Intent opens = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(OnlineEditorActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void aRegistrationIsStoredAndSentToThePushKeyServer() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "key-1"));
		assertEquals("key-1", new CommonClass(app).getSessionPushKey());
		assertEquals("key-1", servers.pushKeys().get(0));
	}

	@Test
	public void errorsAreLoggedAndAnUnavailableServiceIsAskedAgain() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertFalse(ShadowLog.getLogsForTag("GCM").isEmpty());
		assertEquals("ERROR : ACCOUNT_MISSING", ShadowLog.getLogsForTag("GCM").get(0).msg);
		// A registration that carries an error leaves no key stored.
		assertEquals(null, new CommonClass(app).getSessionPushKey());

		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// SERVICE_NOT_AVAILABLE should start a fresh REGISTER request carrying the sender from
		// not_sender_id.
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", again.getAction());
		assertEquals(string(R.string.not_sender_id), again.getStringExtra("sender"));
	}
}
