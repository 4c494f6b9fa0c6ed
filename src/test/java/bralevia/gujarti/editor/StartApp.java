/*
 * Finds the launcher activity by querying the package manager for MAIN and LAUNCHER activities in
 * this package, then starts the first match. It prints the action bar title, any dialog still
 * showing and the names of the left drawer's items. The casts require an AppCompatActivity with a
 * drawer_list_left list of DrawerItems.
 */
package bralevia.gujarti.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nt.common.DrawerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): launches the manifest's launcher activity in Robolectric, with the
 * stand-in servers up, and prints what its first screen shows. Not part of the test run.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) throws if no activity in the package answers the launcher intent.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = start(type, main);

		System.out.println("== " + type.getSimpleName() + " ==");
		System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog is printed only while it is still showing; one already dismissed is skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - "
					+ ((TextView) dialog.findViewById(android.R.id.message)).getText());
		}
		ListAdapter drawer = ((ListView) activity.findViewById(R.id.drawer_list_left)).getAdapter();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < drawer.getCount(); i++) {
			// Items are joined with a comma and a space, with nothing before the first.
			items.append(i == 0 ? "" : ", ").append(((DrawerItem) drawer.getItem(i)).getItemName());
		}
		System.out.println("drawer: " + items);
	}
}
