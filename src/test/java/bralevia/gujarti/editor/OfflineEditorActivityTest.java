/*
 * Drives the offline editor as a user would, through the AppTest helpers, and checks the editor
 * text, toasts, dialogs, saved rows and started intents. Saves go to the DatabaseHelper table, and
 * the id of the row being edited travels in the page_status extra. Leaving unsaved text raises a
 * three-button dialog in which positive saves first, negative stays, and neutral discards. Drawer
 * items are picked by position, so these tests pin the drawer's order.
 */
package bralevia.gujarti.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;

public class OfflineEditorActivityTest extends AppTest {

	/**
	 * The single characters that typing k and g produce, used to compare editor text.
	 */
	private static final String KA = "\u0a95";
	private static final String GA = "\u0a97";

	private OfflineEditorActivity open() {
		return start(OfflineEditorActivity.class, new Intent());
	}

	private int savedCount() {
		return new DatabaseHelper(app).getSavedDataCount();
	}

	@Test
	public void keysTurnIntoGujaratiLettersAsTyped() {
		OfflineEditorActivity editor = open();
		// Each key is converted as soon as it lands: h after k rewrites the letter before it, a
		// after a consonant appends a character, and a after a space gives a different character.
		type(editor, "k");
		assertEquals(KA, text(editor));
		type(editor, "h");
		assertEquals("\u0a96", text(editor));
		type(editor, "a");
		assertEquals("\u0a96\u0abe", text(editor));
		type(editor, " a");
		assertEquals("\u0a96\u0abe \u0a85", text(editor));
		type(editor, "|");
		assertEquals("\u0a96\u0abe \u0a85\u0964", text(editor));
	}

	@Test
	public void saveInsertsThenUpdatesTheSameRow() {
		OfflineEditorActivity editor = open();
		type(editor, "k");
		// The first save inserts and the activity keeps the row id, so the second save updates
		// that row, leaving one row that holds the latest text.
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_save_success), toast());
		type(editor, "a");
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_update_success), toast());
		assertEquals(1, savedCount());
		assertEquals(KA + "\u0abe", new DatabaseHelper(app).getAllSavedData().get(0).getData());
	}

	@Test
	public void saveOfBlankTextAlertsAndSavesNothing() {
		OfflineEditorActivity editor = open();
		// A single space trims to nothing, so save shows the alert instead of inserting.
		type(editor, " ");
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_write_something_save), message());
		assertEquals(0, savedCount());
	}

	@Test
	public void saveInsertsANewRowWhenTheOpenOneIsGone() {
		DatabaseHelper db = new DatabaseHelper(app);
		int id = db.saveData(new Editor(KA, ""));
		OfflineEditorActivity editor = start(OfflineEditorActivity.class,
				new Intent().putExtra("page_status", id));
		assertEquals(KA, text(editor));
		// The loaded row is deleted behind the activity's back, so the next save must insert a
		// fresh row rather than update a missing one.
		db.deleteData(id);
		type(editor, " k");
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_save_success), toast());
		assertEquals(KA + " " + KA, db.getAllSavedData().get(0).getData());
	}

	@Test
	public void aMissingRowStartsAnEmptyUnsavedText() {
		OfflineEditorActivity editor = start(OfflineEditorActivity.class,
				new Intent().putExtra("page_status", 99));
		assertEquals("", text(editor));
		type(editor, "k");
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_save_success), toast());
	}

	@Test
	public void openAsksAboutUnsavedTextThenLoadsThePickedOne() {
		int id = new DatabaseHelper(app).saveData(new Editor(KA, ""));
		OfflineEditorActivity editor = open();
		type(editor, "g");

		// Trace: the first pick's negative keeps the typed text; the second pick's positive saves
		// it as a second row and then loads row id; the third pick's neutral drops the new typing
		// and loads, so the count stays 2.
		pick(editor, id);
		assertEquals(string(R.string.msg_exit_without_save), message());
		press(BUTTON_NEGATIVE);
		assertEquals(GA, text(editor));

		pick(editor, id);
		press(BUTTON_POSITIVE);
		assertEquals(KA, text(editor));
		assertEquals(2, savedCount());

		type(editor, "g");
		pick(editor, id);
		press(BUTTON_NEUTRAL);
		assertEquals(KA, text(editor));
		assertEquals(2, savedCount());
	}

	@Test
	public void newAndClearAskFirst() {
		OfflineEditorActivity editor = open();
		type(editor, "k");
		// Clear asks first, and its positive empties the editor and toasts.
		menu(editor, R.id.action_clear);
		assertEquals(string(R.string.msg_clear_confirm), message());
		press(BUTTON_POSITIVE);
		assertEquals("", text(editor));
		assertEquals(string(R.string.msg_clear), toast());

		type(editor, "g");
		// Position 3 also asks first, and negative keeps the text.
		drawer(editor, 3);
		press(BUTTON_NEGATIVE);
		assertEquals(GA, text(editor));

		// Position 1 starts a new text: positive saves the old text first and neutral drops it,
		// and either way the editor ends empty.
		drawer(editor, 1);
		assertEquals(string(R.string.msg_exit_without_save), message());
		press(BUTTON_POSITIVE);
		assertEquals("", text(editor));
		assertEquals(1, savedCount());

		type(editor, "k");
		drawer(editor, 1);
		press(BUTTON_NEUTRAL);
		assertEquals("", text(editor));
		assertEquals(1, savedCount());
	}

	@Test
	public void aFailedSaveKeepsTheUnsavedText() {
		int id = new DatabaseHelper(app).saveData(new Editor(KA, ""));
		// From here every insert fails, so each save below reports failure.
		failSaves();
		OfflineEditorActivity editor = open();
		type(editor, "g");
		// A failed save cancels the action that asked for it: the new page is not started, the
		// picked row is not loaded, and the switch to the online editor at position 0 does not
		// finish this screen.
		drawer(editor, 1);
		press(BUTTON_POSITIVE);
		assertEquals(string(R.string.msg_save_unsuccess), toast());
		assertEquals(GA, text(editor));

		pick(editor, id);
		press(BUTTON_POSITIVE);
		assertEquals(GA, text(editor));

		drawer(editor, 0);
		press(BUTTON_POSITIVE);
		assertFalse(editor.isFinishing());
	}

	@Test
	public void textDialogsApplyAtOnceAndAgainOnTheNextStart() {
		OfflineEditorActivity editor = open();
		// Size progress 40, alignment item 2, spacing item 1 and style item 1 should give the
		// values checked in assertTextProperties, on this editor and on a newly started one, so
		// the choices are stored and reapplied.
		menu(editor, R.id.menu_text_size);
		((SeekBar) shadowOf(dialog()).getView()).setProgress(40);
		menu(editor, R.id.menu_text_alignment);
		shadowOf(dialog()).clickOnItem(2);
		menu(editor, R.id.menu_text_line_spacing);
		shadowOf(dialog()).clickOnItem(1);
		menu(editor, R.id.menu_text_style);
		shadowOf(dialog()).clickOnItem(1);
		assertTextProperties(editor(editor));
		assertTextProperties(editor(open()));
	}

	private static void assertTextProperties(EditText editor) {
		assertEquals(40f, editor.getTextSize(), 0.01f);
		assertEquals(Gravity.TOP | Gravity.RIGHT, editor.getGravity());
		assertEquals(2f, editor.getLineSpacingMultiplier(), 0.01f);
		assertEquals(Typeface.BOLD, editor.getTypeface().getStyle());
	}

	@Test
	public void shareItemsStartTheirAppWithTheText() {
		OfflineEditorActivity editor = open();
		menu(editor, R.id.share_whats_app);
		// With empty text, share and copy only toast.
		assertEquals(string(R.string.msg_write_something_share), toast());
		menu(editor, R.id.share_copy);
		assertEquals(string(R.string.msg_write_something_copy), toast());

		type(editor, "k");
		int[] items = { R.id.share_whats_app, R.id.share_twitter, R.id.share_gplus };
		String[] apps = { "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus" };
		// Each of these items sends ACTION_SEND limited to its own app's package, carrying the
		// editor text.
		for (int i = 0; i < items.length; i++) {
			menu(editor, items[i]);
			Intent sent = started(editor);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(apps[i], sent.getPackage());
			assertEquals(KA, sent.getStringExtra(Intent.EXTRA_TEXT));
		}
		menu(editor, R.id.share_sms);
		Intent sms = started(editor);
		assertEquals("smsto:", sms.getDataString());
		assertEquals(KA, sms.getStringExtra("sms_body"));
		menu(editor, R.id.share_email);
		Intent email = started(editor);
		assertEquals("mailto:", email.getDataString());
		assertEquals(KA, email.getStringExtra(Intent.EXTRA_TEXT));
		menu(editor, R.id.share_copy);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(KA, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void facebookShareAsksToPublishThenPosts() {
		OfflineEditorActivity editor = open();
		type(editor, "k");
		// The first share_facebook press only asks for publish permission, so no toast appears;
		// the second posts and toasts success, and offline the same item toasts no-internet.
		menu(editor, R.id.share_facebook);
		assertEquals(0, ShadowToast.shownToastCount());
		menu(editor, R.id.share_facebook);
		assertEquals(string(R.string.msg_sent_success), toast());
		offline();
		menu(editor, R.id.share_facebook);
		assertEquals(string(R.string.msg_no_internet), toast());
	}

	@Test
	public void onlineItemSavesFirstThenCarriesTheRowId() {
		OfflineEditorActivity editor = open();
		type(editor, "k");
		// Position 0 saves before switching: the intent marks the offline page, carries the new
		// row's id, and this editor finishes.
		drawer(editor, 0);
		press(BUTTON_POSITIVE);
		Intent online = started(editor);
		assertEquals(OnlineEditorActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("page_offline", online.getStringExtra("page"));
		assertEquals(new DatabaseHelper(app).getAllSavedData().get(0).getId(),
				online.getIntExtra("page_status", 0));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void goPremiumLaunchesThePaidAppOrOffersIt() {
		OfflineEditorActivity editor = open();
		// Without the paid package, position 4 offers it in a dialog whose positive button opens
		// its store page, or toasts when offline.
		drawer(editor, 4);
		assertEquals(string(R.string.paid_app_name), shadowOf(dialog()).getTitle());
		press(BUTTON_POSITIVE);
		assertEquals("market://details?id=bralevia.gujarti.editor.paid", started(editor).getDataString());
		offline();
		press(BUTTON_POSITIVE);
		assertEquals(string(R.string.msg_no_internet), toast());

		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo paid = new PackageInfo();
		paid.packageName = "bralevia.gujarti.editor.paid";
		packages.installPackage(paid);
		ComponentName main = new ComponentName(paid.packageName, paid.packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		// Once a package with a launcher activity is installed, the same item launches that
		// activity directly.
		drawer(editor, 4);
		assertEquals(main, started(editor).getComponent());
	}

	@Test
	public void drawerShowsItsItemsAndOpensHelpInfoAndTheStore() {
		OfflineEditorActivity editor = open();
		ListView items = (ListView) editor.findViewById(R.id.drawer_list_left);
		// The row is built straight from the adapter to check that its name and icon were bound.
		View help = items.getAdapter().getView(5, null, items);
		assertEquals("Help", ((TextView) help.findViewById(R.id.drawer_item_name)).getText());
		assertNotNull(((ImageView) help.findViewById(R.id.drawer_item_icon)).getDrawable());
		drawer(editor, 5);
		assertEquals(HelpOfflineActivity.class.getName(), started(editor).getComponent().getClassName());
		drawer(editor, 6);
		assertEquals(string(R.string.app_info_text, string(R.string.app_name), "1.0"), message());
		drawer(editor, 7);
		assertEquals(string(R.string.about_us_text), message());
		// Feedback mails the typed text to developer_email.
		drawer(editor, 8);
		((EditText) shadowOf(dialog()).getView()).setText("Nice");
		press(BUTTON_POSITIVE);
		Intent feedback = started(editor);
		assertEquals("mailto:" + string(R.string.developer_email), feedback.getDataString());
		assertEquals("Nice", feedback.getStringExtra(Intent.EXTRA_TEXT));
		drawer(editor, 9);
		assertEquals("market://details?id=bralevia.gujarti.editor", started(editor).getDataString());
		drawer(editor, 10);
		assertEquals("market://search?q=pub:Bralevia", started(editor).getDataString());
	}

	@Test
	public void onlineOnlyDrawerItemsToastWhenOffline() {
		OfflineEditorActivity editor = open();
		offline();
		for (int item : new int[] { 8, 9, 10 }) {
			// The toast is reset each round so that a toast left from the previous item cannot
			// pass the check.
			ShadowToast.reset();
			drawer(editor, item);
			// Items 8, 9 and 10 need the network: offline, each toasts and starts nothing.
			assertEquals(string(R.string.msg_no_internet), toast());
			assertEquals(null, started(editor));
		}
	}

	@Test
	public void backAsksAboutUnsavedText() {
		OfflineEditorActivity blank = open();
		// Blank text exits without asking; with text, negative stays, neutral exits without
		// saving, and positive saves and then exits.
		blank.onBackPressed();
		assertTrue(blank.isFinishing());

		OfflineEditorActivity editor = open();
		type(editor, "k");
		editor.onBackPressed();
		press(BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		press(BUTTON_NEUTRAL);
		assertTrue(editor.isFinishing());
		assertEquals(0, savedCount());

		OfflineEditorActivity saving = open();
		type(saving, "k");
		saving.onBackPressed();
		press(BUTTON_POSITIVE);
		assertTrue(saving.isFinishing());
		assertEquals(1, savedCount());
	}
}
