/*
 * Drives the online editor activity through Robolectric with helpers inherited from AppTest. The
 * tests cover the conversion of typed words, the suggestion list, behaviour with no network or a
 * failing server, saving, the first-start and push dialogs, push registration and the drawer's
 * hand-off to the offline editor. Most tests begin through open, which stores the how-to flag and
 * a push key before starting. The two tests about first start and registration call start
 * directly, so they see neither.
 */
package bralevia.gujarti.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nt.common.CommonClass;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class OnlineEditorActivityTest extends AppTest {

	/** A later start: the how-to dialog was seen and a push key is stored. */
	private OnlineEditorActivity open(Intent intent) {
		// Marks the how-to dialog as seen; without this flag the first start shows it, as
		// firstStartShowsHowItWorksOnce checks.
		app.getSharedPreferences("MyPref", 0).edit().putInt("WorkOnFirstLoad", 1).commit();
		CommonClass.setSessionPushKey(app, "key");
		return start(OnlineEditorActivity.class, intent);
	}

	@Test
	public void wordsEndedByADelimiterBecomeTheirFirstCandidate() {
		OnlineEditorActivity editor = open(new Intent());
		// A comma ends the last word just as a space does, so both words are converted and the
		// comma is kept after them.
		type(editor, "kem chho,");
		assertEquals("\u0a95\u0ac7\u0aae \u0a9b\u0acb,", text(editor));
		// Putting the cursor at 0 checks that words typed before existing text are converted too,
		// while the later text stays as it was.
		editor(editor).setSelection(0);
		type(editor, "dil dil ");
		assertEquals("\u0aa6\u0abf\u0ab2 \u0aa6\u0abf\u0ab2 \u0a95\u0ac7\u0aae \u0a9b\u0acb,", text(editor));
	}

	@Test
	public void backspaceRestoresTheTypedWordAndListsItsCandidates() {
		OnlineEditorActivity editor = open(new Intent());
		type(editor, "dil ");
		assertEquals("\u0aa6\u0abf\u0ab2 ", text(editor));
		// One backspace after a converted word removes the space and brings back the word as
		// typed, ready to be chosen again.
		backspace(editor);
		assertEquals("dil", text(editor));
		ListView suggestions = (ListView) editor.findViewById(R.id.lvdata);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		ListAdapter words = suggestions.getAdapter();
		// Position 0 holds the word as typed. Position 2 differs from the candidate picked
		// automatically, so choosing it proves the pick replaced the text.
		assertEquals("dil", words.getItem(0));
		assertEquals("\u0aa1\u0abf\u0ab2", words.getItem(2));
		shadowOf(suggestions).performItemClick(2);
		idle();
		assertEquals("\u0aa1\u0abf\u0ab2 ", text(editor));
		assertEquals(View.GONE, suggestions.getVisibility());
	}

	@Test
	public void withoutNetworkEachChangeAsksForTheInternet() {
		OnlineEditorActivity editor = open(new Intent());
		// With the network off, each change leaves the text as typed and shows a toast that names
		// the editor's language.
		offline();
		type(editor, "kem ");
		assertEquals(string(R.string.msg_start_internet, string(R.string.editor_language)), toast());
		assertEquals("kem ", text(editor));
	}

	@Test
	public void conversionGoesOnPastFiveHundredWords() {
		OnlineEditorActivity editor = open(new Intent());
		StringBuilder expected = new StringBuilder();
		// The loop runs 501 times (0 through 500), one past five hundred words, and each "k "
		// should become the same converted letter and a space.
		for (int word = 0; word <= 500; word++) {
			type(editor, "k ");
			expected.append("\u0a95 ");
		}
		assertEquals(expected.toString(), text(editor));
	}

	@Test
	public void aWordStaysAsTypedWhenTheServerFailsOrIsDown() throws Exception {
		OnlineEditorActivity editor = open(new Intent());
		// Whitespace alone passes through unchanged.
		type(editor, "\t ");
		assertEquals("\t ", text(editor));
		// Binding port 0 and closing it frees a local port with nothing listening, so a request
		// sent through that proxy port fails and "kem" stays as typed.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		type(editor, "kem ");
		assertEquals("\t kem ", text(editor));
		// This server accepts the call but answers only after ten seconds, so the word stays as
		// typed even though the late reply would offer a candidate.
		final ServerSocket slow = new ServerSocket(0);
		new Thread(() -> {
			try (Socket call = slow.accept()) {
				Thread.sleep(10000);
				call.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n[\"SUCCESS\",[[\"dil\",[\"x\"]]]]".getBytes());
			} catch (Exception e) {
			}
		}).start();
		System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
		type(editor, "dil ");
		assertEquals("\t kem dil ", text(editor));
		slow.close();
	}

	@Test
	public void aFailedSaveKeepsTheUnsavedText() {
		// The row saved beforehand gives pick an id to open while saves are failing.
		int id = new DatabaseHelper(app).saveData(new Editor("\u0a95", ""));
		failSaves();
		OnlineEditorActivity editor = open(new Intent());
		type(editor, "kem ");
		// Drawer item 1 asks for confirmation; confirming while saves fail shows the failure toast
		// and keeps the converted text.
		drawer(editor, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.msg_save_unsuccess), toast());
		assertEquals("\u0a95\u0ac7\u0aae ", text(editor));
		// Opening another saved text and confirming leaves the unsaved text in place.
		pick(editor, id);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("\u0a95\u0ac7\u0aae ", text(editor));
		// Switching away through drawer item 0 and confirming does not finish the activity while
		// the text is still unsaved.
		drawer(editor, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(editor.isFinishing());
	}

	@Test
	public void firstStartShowsHowItWorksOnce() {
		start(OnlineEditorActivity.class, new Intent());
		assertEquals(string(R.string.how_to_work_text), message());
		AlertDialog howTo = dialog();
		// The second start leaves the same latest dialog, so the how-to text was not shown again.
		start(OnlineEditorActivity.class, new Intent());
		assertSame(howTo, dialog());
	}

	@Test
	public void aPendingPushMessageIsShownOnceAtStart() {
		CommonClass.addNewNotification(app, "News", "New words", "http://example.com/news");
		open(new Intent());
		assertEquals("News", shadowOf(dialog()).getTitle());
		assertEquals("New words", message());
		AlertDialog shown = dialog();
		// The second open brings no new dialog, so the notification was shown only once.
		open(new Intent());
		assertSame(shown, dialog());
	}

	@Test
	public void withoutAPushKeyTheStartRegistersWithGcm() {
		start(OnlineEditorActivity.class, new Intent());
		Intent register = shadowOf(app).getNextStartedService();
		// Without a push key, start sends the registration intent carrying the app's sender id.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(string(R.string.not_sender_id), register.getStringExtra("sender"));

		// Once a registration id is stored in the GCM preferences, the next start copies it into
		// the session push key.
		app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "known").commit();
		start(OnlineEditorActivity.class, new Intent());
		assertEquals("known", new CommonClass(app).getSessionPushKey());
	}

	@Test
	public void savesSharesFormatsAndLeavesLikeTheOfflineEditor() {
		OnlineEditorActivity editor = open(new Intent());
		type(editor, "kem ");
		menu(editor, R.id.action_save);
		assertEquals(string(R.string.msg_save_success), toast());
		menu(editor, R.id.share_sms);
		// The SMS body is the converted word without its trailing space.
		assertEquals("\u0a95\u0ac7\u0aae", started(editor).getStringExtra("sms_body"));
		menu(editor, R.id.menu_text_style);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(Typeface.ITALIC, editor(editor).getTypeface().getStyle());
		// After a successful save, back finishes at once.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void offlineItemCarriesTheRowIdAndTheInterstitialIsSkippedFromOffline() {
		int id = new DatabaseHelper(app).saveData(new Editor("\u0a95", ""));
		OnlineEditorActivity editor = open(new Intent().putExtra("page", "page_offline")
				.putExtra("page_status", id));
		// Opening with page_offline logs no interstitial load; a plain open afterwards logs
		// exactly one.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		drawer(editor, 0);
		Intent offline = started(editor);
		assertEquals(OfflineEditorActivity.class.getName(), offline.getComponent().getClassName());
		// The offline editor receives page_online and the same row id it was opened with.
		assertEquals("page_online", offline.getStringExtra("page"));
		assertEquals(id, offline.getIntExtra("page_status", 0));

		open(new Intent());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
