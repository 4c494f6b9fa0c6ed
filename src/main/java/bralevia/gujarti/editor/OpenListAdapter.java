/*
 * Binds each saved text to a row that shows the text in the bundled shruti font, its time relative
 * to now, and a delete button. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag. Delete asks for confirmation, then removes the row from the database through
 * DatabaseHelper, drops it from the shared list and refreshes the list view.
 */
package bralevia.gujarti.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class OpenListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<Editor> dataList;
	private Context context;
	private Typeface tf;
	private DatabaseHelper db;

	public OpenListAdapter(Context context, ArrayList<Editor> dataList) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded once here and shared by every row rather than loaded on each bind.
		tf = Typeface.createFromAsset(context.getAssets(), "shruti.ttf");
		db = new DatabaseHelper(context);

		this.dataList = dataList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {

		final ViewHolder h;

		// A null view means a fresh row must be inflated and its child views looked up once.
		// Recycled views already carry their holder in the tag.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.custom_open_list, parent,
					false);

			h = new ViewHolder();

			h.save_list_title = (TextView) v.findViewById(R.id.save_list_title);
			h.save_list_time = (TextView) v.findViewById(R.id.save_list_time);
			h.save_list_delete = (ImageView) v
					.findViewById(R.id.save_list_delete);

			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}

		h.save_list_title.setText(dataList.get(pos).getData());
		h.save_list_title.setTypeface(tf);

		h.save_list_time
				.setText(dataList.get(pos).getRelativeDateTime(context));

		// The listener is replaced on every bind so that it captures this row's current pos, not
		// the position the recycled view held before.
		h.save_list_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder.setTitle(context
						.getString(R.string.app_name));

				// set dialog message
				alertDialogBuilder
						.setMessage(
								context.getString(R.string.msg_delete_confirm))
						.setCancelable(false)
						.setPositiveButton(context.getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {

										// The database row is deleted first, using the id read
										// before the list entry is removed. notifyDataSetChanged
										// then makes the ListView redraw with the shorter list.
										db.deleteData(dataList.get(pos).getId());
										dataList.remove(pos);
										notifyDataSetChanged();
										Toast.makeText(
												context,
												context.getString(R.string.msg_delete_success),
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton(context.getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();

			}
		});
		return v;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView save_list_title;
		TextView save_list_time;
		ImageView save_list_delete;
	}

}
