package bralevia.gujarti.editor;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The online editor's suggestion list: one row a word, the typed word first, then its Gujarati
 * candidates.
 */
public class PopUpAdapter extends ArrayAdapter<String> {

	public PopUpAdapter(Context context, String[] words) {
		super(context, R.layout.custom_popup_item, R.id.tvCatDataId, words);
	}
}
