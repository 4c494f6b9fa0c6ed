/*
 * Shows the bundled help page in a WebView under a coloured action bar, with a banner ad and
 * analytics reporting. onCreate styles the bars, starts the ad load and sends a screen view. The
 * lifecycle methods report start and stop to Google Analytics and dispatch queued hits on destroy.
 * The home button logs an event and then behaves like Back.
 */
package bralevia.gujarti.editor;

import android.annotation.TargetApi;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpOfflineActivity extends ActionBarActivity {
	private WebView webView1;

	private AdView ads;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_offline);

		// Custom Action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar
				.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AD011C")));

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// API level 21 and later take these branches. Older levels clear the translucent status
		// flag instead.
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

		// Ads
		ads = (AdView) findViewById(R.id.ads);
		// The banner is revealed only after a load succeeds. On failure it stays GONE, so it takes
		// no layout space.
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
		// Hiding the banner right after loadAd works because loading finishes asynchronously, and
		// onAdLoaded runs later to make it visible.
		ads.setVisibility(View.GONE);

		// A new tracker is built from the global_tracker configuration to send one screen-view
		// hit.
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		t.setScreenName("HELP OFFLINE ACTIVITY");
		t.send(new HitBuilders.AppViewBuilder().build());

		webView1 = (WebView) findViewById(R.id.webView1);

		// Setting a WebViewClient keeps link taps inside this WebView instead of handing them to
		// another app.
		webView1.setWebViewClient(new WebViewClient());
		webView1.setBackgroundColor(Color.TRANSPARENT);
		// The page is read from the app's assets, so it loads without a network connection.
		webView1.loadUrl("file:///android_asset/translator/help.html");

		// Returning true consumes long presses, which stops the WebView from starting text
		// selection or a context menu.
		webView1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown. The action bar's home button still
		// reaches onOptionsItemSelected.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Back
			analyticsEventHit("Menu", "Back");
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a fresh tracker for each call and sends one event under the HELP OFFLINE category.
	 */
	private void analyticsEventHit(String hitAction, String hitLabel) {
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		t.setScreenName("HELP OFFLINE ACTIVITY");
		// Build and send an Event.

		t.send(new HitBuilders.EventBuilder()
				.setCategory("HELP OFFLINE")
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
