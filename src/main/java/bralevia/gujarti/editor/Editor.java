/*
 * Holds one saved text row and names the table and columns that DatabaseHelper builds its SQL
 * from. Its getters and setters only copy values in and out.
 */
package bralevia.gujarti.editor;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Editor {
	// Labels table name
	public final static String TABLE_NAME = "tbl_saved_data";

	// Table Columns names
	public final static String ID = "edt_id";
	public final static String DATA = "edt_data";
	public final static String DATE_TIME = "edt_date_time";

	/**
	 * With these defaults, a new Editor has id 0 and empty text and timestamp until they are set.
	 */
	private int edt_id = 0;
	private String edt_data = "";
	private String edt_date_time = "";

	/*
	 * Constructors
	 */

	public Editor() {

	}

	public Editor(int dtd_id, String dtd_data, String dtd_date_time) {
		edt_id = dtd_id;
		edt_data = dtd_data;
		edt_date_time = dtd_date_time;
	}

	public Editor(String dtd_data, String dtd_date_time) {
		edt_data = dtd_data;
		edt_date_time = dtd_date_time;
	}

	public int getId() {
		return edt_id;
	}

	public void setId(int dtd_id) {
		this.edt_id = dtd_id;
	}

	public String getData() {
		return edt_data;
	}

	public void setData(String dtd_data) {
		this.edt_data = dtd_data;
	}

	public String getDateTime() {
		return edt_date_time;
	}

	public void setDateTime(String dtd_date_time) {
		this.edt_date_time = dtd_date_time;
	}

	/**
	 * Parses the stored time with the same pattern DatabaseHelper writes, then turns it into a
	 * short phrase relative to now. If the stored text is in any other format, parsing fails and
	 * the raw stored text is returned as it is.
	 */
	public String getRelativeDateTime(Context context) {
		String relativeTime = "";
		String TIMEZONE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

		try {

			Date date = new SimpleDateFormat(TIMEZONE_DATE_TIME_FORMAT,
					Locale.US).parse(edt_date_time);
			relativeTime = DateUtils.getRelativeTimeSpanString(context,
					date.getTime(), true).toString();
		} catch (Exception e) {

			e.printStackTrace();
			relativeTime = edt_date_time;
		}
		return relativeTime;
	}
}
