package bralevia.gujarti.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import servers.StubServer;

/**
 * What a user does on the screens: type, pick menu and drawer items, press dialog buttons.
 * Background tasks run in place, so each step ends with its results on screen. The stand-in
 * servers of stubs/ are up for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;
	protected StubServer servers;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		servers = StubServer.start(app.getString(R.string.push_key_server_url));
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EditText editor(Activity activity) {
		return activity.findViewById(R.id.editor_view);
	}

	/** Types each character at the cursor, one key at a time. */
	static void type(Activity activity, String keys) {
		EditText editor = editor(activity);
		for (char key : keys.toCharArray()) {
			editor.getText().insert(editor.getSelectionStart(), String.valueOf(key));
			idle();
		}
	}

	static void backspace(Activity activity) {
		EditText editor = editor(activity);
		int cursor = editor.getSelectionStart();
		editor.getText().delete(cursor - 1, cursor);
		idle();
	}

	static String text(Activity activity) {
		return editor(activity).getText().toString();
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	static void drawer(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.drawer_list_left);
		shadowOf(list).performItemClick(position);
		idle();
	}

	/** Opens the saved list from the drawer and picks the row with this id. */
	static void pick(Activity editor, int id) {
		drawer(editor, 2);
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(OpenListActivity.class.getName(), request.intent.getComponent().getClassName());
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("page_status", id));
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence message() {
		return shadowOf(dialog()).getMessage();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String string(int id, Object... args) {
		return app.getString(id, args);
	}

	/** Every insert into the saved-text table fails from now on, as on a full disk. */
	void failSaves() {
		new DatabaseHelper(app).getWritableDatabase().execSQL("CREATE TRIGGER full BEFORE INSERT ON "
				+ Editor.TABLE_NAME + " BEGIN SELECT RAISE(FAIL, 'disk full'); END");
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
