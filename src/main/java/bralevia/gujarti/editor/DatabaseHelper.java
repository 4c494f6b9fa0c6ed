/*
 * Stores editor texts in one SQLite table and maps its rows to Editor objects. Each data method
 * opens the database through SQLiteOpenHelper, runs one query or change, and returns plain values,
 * lists or Editor objects, so callers never hold a cursor. Inserts and updates stamp each row with
 * the current local time as zero-padded text, and the listing query sorts on that column, newest
 * first. Editor supplies the table and column names used in every statement.
 */
package bralevia.gujarti.editor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	private String TAG = "DB";

	// Database Version
	private static final int DB_VERSION = 1;

	// Database Name
	private static final String DB_NAME = "editor_db";

	public DatabaseHelper(Context context) {
		// SQLiteOpenHelper calls onCreate when the database file is first made, and calls
		// onUpgrade only when this version number is raised above the stored one.
		super(context, DB_NAME, null, DB_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer CREATE_EDITOR = new StringBuffer();
		// The id column autoincrements, so new rows get keys from 1 upward. The date column is
		// declared DATETIME but holds the text that getDateTime produces.
		CREATE_EDITOR.append("CREATE TABLE " + Editor.TABLE_NAME + "(")
				.append(Editor.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(Editor.DATA + " TEXT, ")
				.append(Editor.DATE_TIME + " DATETIME ").append(")");

		Log.d(TAG, Editor.TABLE_NAME + " => " + CREATE_EDITOR.toString());

		db.execSQL(CREATE_EDITOR.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + Editor.TABLE_NAME);
	}

	/*
	 * get datetime
	 */
	private String getCurrentDateTime() {
		String DateTime = "";

		Time timeDate = new Time();
		timeDate.setToNow();

		DateTime += timeDate.year + "/" + (timeDate.month + 1) + "/"
				+ timeDate.monthDay + " ";
		DateTime += timeDate.hour + ":" + timeDate.minute + ":"
				+ timeDate.second;

		return DateTime;
	}

	/**
	 * get datetime
	 * */
	private String getDateTime() {
		// The fields are fixed-width, zero-padded and ordered from year down to second, so text
		// order matches time order, which the DESC sorts rely on. Locale.US keeps the digits ASCII
		// whatever the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		Date date = new Date();
		return dateFormat.format(date);
	}

	/*
	 * Get All saved data
	 */
	public ArrayList<Editor> getAllSavedData() {

		SQLiteDatabase db = this.getReadableDatabase();
		String table = Editor.TABLE_NAME;
		ArrayList<Editor> dataList = new ArrayList<Editor>();
		String selectQuery = "SELECT * FROM " + table + " ORDER BY "
				+ Editor.DATE_TIME + " DESC";

		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Editor data = new Editor();
				// Columns are read by index in table order: 0 is the id, 1 the text and 2 the
				// timestamp. The id comes back as text and is parsed.
				data.setId(Integer.parseInt(cursor.getString(0)));
				data.setData(cursor.getString(1));
				data.setDateTime(cursor.getString(2));
				dataList.add(data);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		// return saved data list
		return dataList;
	}

	/*
	 * Get saved data from data id
	 */
	public Editor getSavedData(int dataId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = Editor.TABLE_NAME;
		String selectQuery = "SELECT * FROM " + table + " WHERE "
				+ Editor.ID + "=" + dataId;
		Cursor cursor = db.rawQuery(selectQuery, null);
		Editor data = new Editor();
		// When no row has this id the method returns null rather than an empty Editor.
		if (cursor.moveToFirst()) {
			data.setId(Integer.parseInt(cursor.getString(0)));
			data.setData(cursor.getString(1));
			data.setDateTime(cursor.getString(2));
		} else {
			data = null;
		}
		cursor.close();
		db.close();
		return data;
	}

	// Getting saved data count
	public int getSavedDataCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = Editor.TABLE_NAME;
		String selectQuery = "SELECT * FROM " + table + " ORDER BY "
				+ Editor.DATE_TIME + " DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int countSavedData = cursor.getCount();

		cursor.close();
		db.close();

		return countSavedData;
	}

	/*
	 * Get saved data from data
	 */
	public int getSavedDataFromData(String data) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = Editor.TABLE_NAME;
		// The text is bound as a query argument, so quotes or other SQL characters in it need no
		// escaping.
		String[] whereArgs = { data };

		String selectQuery = "SELECT " + Editor.ID + " FROM " + table
				+ " WHERE " + Editor.DATA + " = ?";

		Cursor cursor = db.rawQuery(selectQuery, whereArgs);
		// The result stays 0 when no row holds exactly this text. With duplicate texts, it is the
		// id of whichever matching row SQLite returns first.
		int dataId = 0;
		if (cursor.moveToFirst()) {
			dataId = Integer.parseInt(cursor.getString(0));
		}
		cursor.close();
		db.close();

		return dataId;
	}

	public int saveData(Editor data) {
		SQLiteDatabase db = this.getWritableDatabase();
		String table = Editor.TABLE_NAME;
		ContentValues values = new ContentValues();
		values.put(Editor.DATA, data.getData());
		values.put(Editor.DATE_TIME, getDateTime());

		db.insert(table, null, values);

		// The new id is found by looking up the row whose text equals the text just inserted,
		// through getSavedDataFromData.
		return getSavedDataFromData(data.getData());
	}

	/*
	 * Update data
	 */
	public int updateData(Editor data) {
		SQLiteDatabase db = this.getWritableDatabase();
		String table = Editor.TABLE_NAME;
		ContentValues values = new ContentValues();
		values.put(Editor.ID, data.getId());
		values.put(Editor.DATA, data.getData());
		values.put(Editor.DATE_TIME, getDateTime());

		String whereClause = Editor.ID + " = ?";
		String[] whereArgs = { String.valueOf(data.getId()) };

		// Returns the number of rows changed, which is 0 when no row has this id. The timestamp is
		// refreshed too, which moves the row to the top of the newest-first listing.
		return db.update(table, values, whereClause, whereArgs);
	}

	public void deleteData(int dataId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String table = Editor.TABLE_NAME;
		String whereClause = Editor.ID + " = ?";
		String[] whereArgs = { String.valueOf(dataId) };
		// Deleting saved data
		db.delete(table, whereClause, whereArgs);
	}

}
