/*
 * Lists saved texts from DatabaseHelper, newest first, so the user can pick one to reopen.
 * onCreate loads all rows, shows either the list or a not-found message, and hands the same list
 * to OpenListAdapter, which may delete entries in place. Tapping a row finishes with RESULT_OK and
 * that row's id in the page_status extra. Back or the home button finishes with RESULT_CANCELED.
 * The bar styling, ad and analytics handling match the help screen.
 */
package bralevia.gujarti.editor;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.common.CommonClass;

import java.util.ArrayList;

public class OpenListActivity extends ActionBarActivity {
	private AdView ads;

	/**
	 * This list is shared with OpenListAdapter by reference. Rows the adapter deletes therefore
	 * vanish here too, and click positions keep matching list indexes.
	 */
	private ArrayList<Editor> dataList;
	private DatabaseHelper DB;
	private ListView savlist_list;
	private CommonClass CC;
	private TextView save_not_found;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_list);

		// Custom Action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AD011C")));

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// API level 21 and later get the coloured status bar. Older levels take the else branch.
		if (currentapiVersion == android.os.Build.VERSION_CODES.LOLLIPOP) {
			Log.i("StatusBar_Lollipop", "Above");
			getWindow().setStatusBarColor(Color.parseColor("#AD011C"));
		} else if (currentapiVersion > android.os.Build.VERSION_CODES.LOLLIPOP) {
			Log.i("StatusBar_Lollipop", "Above");
			getWindow().setStatusBarColor(Color.parseColor("#AD011C"));
		} else {
			Log.i("StatusBar_Lollipop", "Below");
			getWindow().getAttributes().flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		DB = new DatabaseHelper(this);
		CC = new CommonClass(this);
		// The rows are read once at creation. Rows saved later appear only when the activity is
		// created again.
		dataList = DB.getAllSavedData();

		// Ads
		ads = (AdView) findViewById(R.id.ads);
		// The banner starts hidden and is revealed only after an ad loads.
		ads.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				ads.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				ads.setVisibility(View.GONE);
			}
		});

		// Load ads; shown once loaded
		ads.loadAd(new AdRequest.Builder().build());
		ads.setVisibility(View.GONE);

		Tracker t = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		t.setScreenName("OPEN LIST ACTIVITY");
		t.send(new HitBuilders.AppViewBuilder().build());

		savlist_list = (ListView) findViewById(R.id.savlist_list);
		save_not_found = (TextView) findViewById(R.id.save_not_found);

		// The empty check sets visibility only here, at creation. The adapter is attached either
		// way.
		if (dataList != null && dataList.size() > 0) {
			savlist_list.setVisibility(View.VISIBLE);
			save_not_found.setVisibility(View.GONE);
		} else {
			savlist_list.setVisibility(View.GONE);
			save_not_found.setVisibility(View.VISIBLE);
		}

		savlist_list.setAdapter(new OpenListAdapter(this, dataList));

		savlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long itemId) {
				// This intent only carries the result back to the caller through setResult. Naming
				// OfflineEditorActivity in it does not start that activity.
				Intent i = new Intent(getApplicationContext(),
						OfflineEditorActivity.class);
				// pos indexes dataList directly. For example, tapping the first row returns the id
				// of the newest saved text.
				i.putExtra("page_status", dataList.get(pos).getId());
				setResult(RESULT_OK, i);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// Back is overridden so the caller receives RESULT_CANCELED with an empty intent instead
		// of the default result.
		setResult(RESULT_CANCELED, returnIntent);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No options menu is shown. The home button is still handled in onOptionsItemSelected.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Back
			analyticsEventHit("Menu", "Back");
			// Home reuses onBackPressed, so it also returns RESULT_CANCELED.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void analyticsEventHit(String hitAction, String hitLabel) {
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		t.setScreenName("OPEN LIST ACTIVITY");
		// Build and send an Event.

		t.send(new HitBuilders.EventBuilder()
				.setCategory("OPEN LIST")
				.setAction(hitAction)
				// Action
				.setLabel(hitLabel)
				// Label
				.build());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Asks Analytics to send any locally queued hits before the activity is torn down.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}

}
