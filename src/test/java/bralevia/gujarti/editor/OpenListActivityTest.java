/*
 * Checks the saved-text list: its order, the time column, the empty view, the result returned to
 * the caller and deletion after confirmation. openWithTwoTexts inserts one row with a fixed older
 * timestamp and one through saveData, then starts the activity. The tests compare the list against
 * the ids it records.
 */
package bralevia.gujarti.editor;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class OpenListActivityTest extends AppTest {

	/**
	 * Set by each openWithTwoTexts call and read by the test that made that call.
	 */
	private int oldId;
	private int newId;

	private OpenListActivity openWithTwoTexts() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Raw SQL gives the old row a fixed past timestamp, so it lists after the row added by
		// saveData.
		db.getWritableDatabase().execSQL("INSERT INTO " + Editor.TABLE_NAME + " (" + Editor.DATA + ", "
				+ Editor.DATE_TIME + ") VALUES (?, ?)", new Object[] { "old", "2020-01-01 10:00:00" });
		// The insert returns no id, so the row is looked up by its text.
		oldId = db.getSavedDataFromData("old");
		newId = db.saveData(new Editor("new", ""));
		return start(OpenListActivity.class, new Intent());
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.savlist_list);
	}

	private static View row(Activity activity, int position) {
		ListView list = list(activity);
		// Asking the adapter for a fresh view gives a row's contents without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void savedTextsAreListedNewestFirstWithTheirTime() {
		OpenListActivity open = openWithTwoTexts();
		assertEquals(View.GONE, open.findViewById(R.id.save_not_found).getVisibility());
		assertEquals(2, list(open).getCount());
		assertEquals("new", ((TextView) row(open, 0).findViewById(R.id.save_list_title)).getText());
		assertEquals("old", ((TextView) row(open, 1).findViewById(R.id.save_list_title)).getText());
		String time = ((TextView) row(open, 1).findViewById(R.id.save_list_time)).getText().toString();
		// The time is shown in another form, not as the stored string.
		assertNotEquals("2020-01-01 10:00:00", time);
	}

	@Test
	public void withNothingSavedTheEmptyTextShows() {
		OpenListActivity open = start(OpenListActivity.class, new Intent());
		assertEquals(View.VISIBLE, open.findViewById(R.id.save_not_found).getVisibility());
		assertEquals(View.GONE, list(open).getVisibility());
	}

	@Test
	public void aTapReturnsTheRowIdAndBackOrUpReturnsNothing() {
		OpenListActivity open = openWithTwoTexts();
		shadowOf(list(open)).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
		// The tapped row at position 1 is the older text, so its id comes back in page_status.
		assertEquals(oldId, shadowOf(open).getResultIntent().getIntExtra("page_status", 0));

		OpenListActivity back = openWithTwoTexts();
		back.onBackPressed();
		// Back and the up button both return RESULT_CANCELED, and the up button also finishes the
		// activity.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

		OpenListActivity up = openWithTwoTexts();
		up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
		assertEquals(true, up.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesTheRow() {
		OpenListActivity open = openWithTwoTexts();
		row(open, 0).findViewById(R.id.save_list_delete).performClick();
		assertEquals(string(R.string.msg_delete_confirm), message());
		press(BUTTON_NEGATIVE);
		// Cancelling the confirmation leaves both rows.
		assertEquals(2, list(open).getCount());

		row(open, 0).findViewById(R.id.save_list_delete).performClick();
		// Confirming deletes the newest row at position 0, so only the old row remains in the
		// database.
		press(BUTTON_POSITIVE);
		assertEquals(string(R.string.msg_delete_success), toast());
		assertEquals(1, list(open).getCount());
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals(null, db.getSavedData(newId));
		assertEquals(oldId, db.getAllSavedData().get(0).getId());
	}
}
