/*
 * Binds a list of DrawerItem to rows inflated from a layout the caller chooses. That layout must
 * contain drawer_item_icon and drawer_item_name, which receive the item's drawable and its name.
 */
package com.nt.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralevia.gujarti.editor.R;

import java.util.List;

/**
 * Drawer rows from the given layout, each showing the item's icon and name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	/**
	 * Kept because getView inflates the same layout the list was built with.
	 */
	private int layoutResID;

	public CustomDrawerAdapter(Context context, int layoutResourceID,
			List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is only rebound, so the layout is inflated at most once for each row the
		// list asks for; attachToRoot is false because the ListView attaches rows itself.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResID,
					parent, false);
		}
		DrawerItem item = getItem(position);
		((ImageView) view.findViewById(R.id.drawer_item_icon))
				.setImageResource(item.getImgResID());
		((TextView) view.findViewById(R.id.drawer_item_name)).setText(item
				.getItemName());
		return view;
	}
}
