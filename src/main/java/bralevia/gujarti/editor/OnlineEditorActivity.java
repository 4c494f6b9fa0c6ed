/*
 * Converts Latin-letter words typed into an EditText into Gujarati script through a web
 * transliteration request, and keeps documents in a local database. When a delimiter is typed
 * after a word, the text watcher calls ChangeString, which uses getGujaratiWords (blocking on
 * LoadViewTask) and replaceOlderWithNew to swap the word for its first candidate. Deleting into a
 * converted word calls ChangeStringBackSpace, which finds the typed form in the
 * strGujaratiSuggestion history, puts it back and lists candidates that a tap can insert. The
 * word-split fields and OldMainString carry positions between these steps, and savedData with
 * current_data_id decide when to prompt before leaving, starting new or opening.
 */
package bralevia.gujarti.editor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.common.AboutUsDialog;
import com.nt.common.AppInfoDialog;
import com.nt.common.CommonClass;
import com.nt.common.ContactUsDialog;
import com.nt.common.CustomDrawerAdapter;
import com.nt.common.DrawerItem;
import com.nt.common.HowToWorkDialog;
import com.nt.common.PromotionDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the online editor; the Facebook UiLifecycleHelper is forwarded onCreate, onResume,
 * onPause, onSaveInstanceState and non-open activity results.
 */
public class OnlineEditorActivity extends ActionBarActivity {

	/**
	 * Log tag for Facebook publishing errors in publishStory.
	 */
	private String TAG = "EDITOR_ONLINE";

	/**
	 * mSuggestionView shows candidates after a backspace; a tap on the editor, any text change or
	 * the back key hides it.
	 */
	private ListView mDrawerList,mSuggestionView;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;

	private EditText mEditorView;
	private AdView mAdView;

	private List<DrawerItem> drawerItemList;

	/**
	 * Helper used for connectivity and empty checks, alerts, sharing intents and the push key.
	 */
	private CommonClass CC;
	private String shareMessage;
	/**
	 * Row id of the open document; 0 means not yet stored, so the next onSave inserts a new row.
	 */
	private DatabaseHelper DB;
	private int current_data_id = 0;
	/**
	 * Text as last saved or loaded; comparing it with the editor decides whether offline, new,
	 * open and back ask to save first.
	 */
	private String savedData = "";
	Typeface tf;
	/**
	 * Screen type from the "page" extra; null counts as not offline, so the interstitial is shown.
	 */
	private String pageType;
	/**
	 * Typed word of the latest lookup, written on the background thread and used to build the
	 * quoted result string.
	 */
	private String tmpString;

	/**
	 * Stores FontSize, FontAlignment, TextLineSpacing, TextStyle and the WorkOnFirstLoad flag.
	 */
	SharedPreferences myPref;

	// Characters that separate words in the editor
	private ArrayList<Character> delimeterList = new ArrayList<Character>();
	/**
	 * History of lookups: column 0 holds the typed word and columns 1 to 3 the candidates (the
	 * request asks for three). ChangeStringBackSpace searches it to turn a converted word back
	 * into what was typed.
	 */
	private String[][] strGujaratiSuggestion;
	/**
	 * Next row of strGujaratiSuggestion to overwrite.
	 */
	private int iGuj = 0;

	/**
	 * Full editor text at the time of the last split; replaceOlderWithNew edits this buffer in
	 * place, so afterwards it holds the new text.
	 */
	private StringBuffer OldMainString;
	private int OldWordLength = 0, NewWordLength = 0;
	/**
	 * posBfrOldWord and posAftrOldWord bound the range that replaceOlderWithNew replaces; a
	 * suggestion tap reuses them.
	 */
	private int posBfrOldWord = 0, posAftrOldWord = 0, posBfrNewWord = 0,
			posAftrNewWord = 0;
	/**
	 * These lengths, with the word lengths and posBfrNewWord, are recorded by replaceOlderWithNew
	 * and printed by DisplayStatusLog.
	 */
	private int OldStringLength = 0, NewStringLength = 0;

	/**
	 * Parts of the last split: text before the word, the word, its replacement and text after it.
	 */
	private String TextBeforeWord = "", OldWord = "", NewWord = "",
			TextAfterWord = "";

	/**
	 * Builds the screen and wires the drawer, ads, analytics, suggestion list and text watcher,
	 * then loads a record if one was passed and checks push registration.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		
		// callback is a field initialised at construction, so it already exists when the helper is
		// made.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// setStatusBarColor exists only from Lollipop, so older versions just clear the
		// translucent-status flag.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk == Build.VERSION_CODES.LOLLIPOP) {
			Log.i("StatusBar_Lollipop", "Above");
			getWindow().setStatusBarColor(Color.parseColor("#AD011C"));

		} else if (sdk > Build.VERSION_CODES.LOLLIPOP) {
			Log.i("StatusBar_Lollipop", "Above");
			getWindow().setStatusBarColor(Color.parseColor("#AD011C"));

		} else {
			Log.i("StatusBar_Lollipop", "Below");
			getWindow().getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		// Restores the flag saved in onSaveInstanceState across recreation.
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(
					PENDING_PUBLISH_KEY, false);
		}

		pageType = getIntent().getStringExtra("page");
		
		// Every style change below reapplies this font with a new style, since setTypeface
		// replaces the face.
		tf = Typeface.createFromAsset(getAssets(), "shruti.ttf");

		DB = new DatabaseHelper(this);
		CC = new CommonClass(this);

		myPref = getSharedPreferences("MyPref", MODE_PRIVATE);
		
		//Code for What's work dialog on first load of app
		int temp = myPref.getInt("WorkOnFirstLoad", 0);
		// 0 means the flag was never written: it is set to 1 before the dialog appears, so the
		// dialog shows on the first launch only.
		if(temp == 0)
		{
			//code to fire this pop up dialog
			myPref.edit().putInt("WorkOnFirstLoad", 1).commit();			
			HowToWorkDialog htwDlg = new HowToWorkDialog(OnlineEditorActivity.this);
			htwDlg.show();
		}
		else if(temp == 1)
		{
			myPref.edit().putInt("WorkOnFirstLoad", 1).commit();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.editor_title);
		getSupportActionBar().setIcon(R.drawable.ic_action_online);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#AD011C")));

		// SelectItem switches on list position 0 to 9, so the order of these entries must match
		// its cases.
		drawerItemList = new ArrayList<DrawerItem>();

		drawerItemList.add(new DrawerItem("Offline", R.drawable.ic_offline));
		drawerItemList.add(new DrawerItem("New", R.drawable.ic_new));
		drawerItemList.add(new DrawerItem("Open", R.drawable.ic_open)); 
		drawerItemList.add(new DrawerItem("Clear", R.drawable.ic_clear));
		drawerItemList.add(new DrawerItem("Go Premium", R.drawable.ic_go_premium));
		
		drawerItemList.add(new DrawerItem("App Info", R.drawable.ic_app_info));
		drawerItemList.add(new DrawerItem("About Us", R.drawable.ic_about_us));
		drawerItemList.add(new DrawerItem("Feedback", R.drawable.ic_contact_us));
		drawerItemList.add(new DrawerItem("Rate this App", R.drawable.ic_rate_now));
		drawerItemList.add(new DrawerItem("More Apps", R.drawable.ic_more_apps));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list_left);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerList.setAdapter(new CustomDrawerAdapter(this,
				R.layout.custom_drawer_item, drawerItemList));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close);

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// The banner stays hidden until a load succeeds and is hidden again when loading fails.
		mAdView = (AdView) findViewById(R.id.ads);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				mAdView.setVisibility(View.GONE);
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		mAdView.setVisibility(View.GONE);

		// Trace: pageType null gives (false) == false, so the interstitial loads; an offline
		// screen type gives true == false, so it is skipped.
		if ((pageType != null && CommonClass.ScreenType.isOfflineScreen(pageType)) == false) {

			// The interstitial is shown as soon as it finishes loading.
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.ads_interestial_id));

			AdRequest adRequest1 = new AdRequest.Builder().build();

			interstitial.loadAd(adRequest1);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					interstitial.show();
				}
			});
		}

		Tracker t = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		t.setScreenName("EDITOR ONLINE ACTIVITY");
		t.send(new HitBuilders.AppViewBuilder().build());

		// 500 rows of 4: the typed word plus up to three candidates.
		strGujaratiSuggestion = new String[500][4];
		// A word ends at any of these characters; typing one after a non-delimiter triggers
		// conversion.
		delimeterList.add(' ');
		delimeterList.add('.');
		delimeterList.add(',');
		delimeterList.add('?');
		delimeterList.add('-');
		delimeterList.add('\n');
		delimeterList.add('%');
		delimeterList.add('$');
		delimeterList.add('#');
		delimeterList.add('\"');
		delimeterList.add('\'');
		delimeterList.add('@');
		delimeterList.add('!');

		mSuggestionView = (ListView) findViewById(R.id.lvdata);
		mSuggestionView.setVisibility(View.GONE);
		mSuggestionView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						TextView tvListView = (TextView) arg1
								.findViewById(R.id.tvCatDataId);
						// The range replaced is posBfrOldWord to posAftrOldWord from the last
						// ChangeStringBackSpace, which covers the typed form it put back, so the
						// tapped candidate plus a space replaces that word.
						replaceOlderWithNew(
								TextBeforeWord,
								OldWord,
								tvListView.getText().toString() + " ",
								TextAfterWord);
						mSuggestionView.setVisibility(View.GONE);

					}
				});

		mEditorView = (EditText) findViewById(R.id.editor_view);
		mEditorView.setTypeface(tf);

		// setting saved text-properties (size, style and alignment) at edittext
		// on open

		mEditorView.setTextSize(myPref.getFloat("FontSize", 20));
		mEditorView.setGravity(Gravity.TOP
				| myPref.getInt("FontAlignment", Gravity.LEFT));
		// Extra spacing 1 with the stored multiplier (1, 2 or 3) chosen in
		// showTextLineSpaceDialog.
		mEditorView.setLineSpacing(1, myPref.getInt("TextLineSpacing", 1));
		mEditorView.setTypeface(tf, myPref.getInt("TextStyle", Typeface.NORMAL));

		//when user click on edittext this will hide suggestion list view if it's visible
		mEditorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSuggestionView.getVisibility() == View.VISIBLE)
				{
					mSuggestionView.setVisibility(View.GONE);
				}
			}
		});
		// replaceOlderWithNew calls setText, which re-enters this watcher with start 0, before
		// equal to the old length and count equal to the new length, so that pass only hides the
		// list.
		mEditorView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s_old, int start, int before,
					int count) {

				if(mSuggestionView.getVisibility() == View.VISIBLE)
				{
					mSuggestionView.setVisibility(View.GONE);
				}
				// Cursor position after the edit; it marks the end of the word being converted.
				int etPos = mEditorView.getSelectionStart();
				if(etPos == 0)
				{
					mSuggestionView.setVisibility(View.GONE);
				}
				String s = s_old.toString();

				// Offline, each change shows a toast and no conversion happens.
				if (!CC.isOnline()) {
					Toast.makeText(
							OnlineEditorActivity.this,
							getString(
									R.string.msg_start_internet,
									getString(R.string.editor_language)),
							Toast.LENGTH_LONG).show();
				} else {

					try {
						if (s.trim().length() < 1) {

						} else if (before == 1 && count == 0) {

							// A single deleted character: start is its index, so start - 1 is the
							// character now before the cursor. If it is a delimiter, the cursor is
							// not inside a word.
							if (delimeterList.contains(s.charAt(start - 1))) {

							} else {
								ChangeStringBackSpace(s, etPos);
								// Made visible after ChangeStringBackSpace returns, because that
								// call's setText re-enters the watcher and hides the list.
								mSuggestionView.setVisibility(View.VISIBLE);
							}

						} else if (before <= count) {
							mSuggestionView.setVisibility(View.GONE);
							// Trace: typing a space after "ram" gives s "ram ", start 3, etPos 4;
							// charAt(3) is a delimiter and charAt(2) is not, so ChangeString("ram
							// ", 4) runs. A second delimiter in a row does nothing.
							if (delimeterList.contains(s.charAt(start))
									&& !delimeterList.contains(s
											.charAt(start - 1))) {
								ChangeString(s, etPos);
							}
						}
					} catch (Exception e) {
						Log.e("onTextChanged()", "ERROR : " + e);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			 
			}

			@Override
			public void afterTextChanged(Editable s) {

			 
			}
		});

		// Id of the record to open; 0 or missing starts an empty document. If loading throws,
		// current_data_id stays 0.
		int current_data = getIntent().getIntExtra("page_status", 0);

		if (current_data > 0) {

			try {
				Editor edt1 = DB.getSavedData(current_data);
				current_data_id = current_data;
				savedData = edt1.getData();
				mEditorView.setText(savedData);
				mEditorView.requestFocus();
				mEditorView.setSelection(mEditorView.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//Register with Google GCM
		try {
			// Registers only when no push key is stored; exceptions from the device or manifest
			// checks are caught here.
			if( CC.getSessionPushKey() == null || CC.getSessionPushKey().length() <=0 )
			{
				RegisterWithGCM();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Below if clause checks for any pending notification and display it to user.
		if (CC.checkPendingNotification()) {
			CC.displayNotification();
		}
	}

	/**
	 * Seek bar 0 to 100 starting at the stored size; values above 20 and below 100 are applied and
	 * saved at once, others are ignored.
	 */
	public void showTextSizeDialog() {

		AlertDialog.Builder popDialog = new AlertDialog.Builder(
				OnlineEditorActivity.this);

		SeekBar seek = new SeekBar(OnlineEditorActivity.this);

		seek.setMax(100);
		popDialog.setView(seek);
		popDialog.setTitle(getString(R.string.strTextSize));
		seek.setProgress((int) myPref.getFloat("FontSize", 20));

		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				float newTextSize = progress;

				// Example: progress 15 changes nothing, progress 30 sets 30 sp and stores it.
				if (newTextSize > 20 && newTextSize < 100) {
					mEditorView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							newTextSize);
					myPref.edit().putFloat("FontSize", newTextSize).commit();
				}

			}
		});

		popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		popDialog.create();
		popDialog.show();

	}

	/**
	 * Alignment is applied and saved as soon as an item is picked; OK only closes the dialog.
	 */
	public void showTextAlignmentDialog() {

		final CharSequence[] items = getResources().getStringArray(
				R.array.arrayTextAlignment);

		AlertDialog.Builder popDialog = new AlertDialog.Builder(
				OnlineEditorActivity.this);
		popDialog.setTitle(getString(R.string.strTextAlignment));

		popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		popDialog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						// Items are matched by their English text from the string array; an item
						// that matches none of these changes nothing.
						if ("Left".equals(items[item])) {

							mEditorView.setGravity(Gravity.TOP | Gravity.LEFT);
							myPref.edit()
									.putInt("FontAlignment", Gravity.LEFT)
									.commit();

						} else if ("Center".equals(items[item])) {
							mEditorView.setGravity(Gravity.TOP
									| Gravity.CENTER_HORIZONTAL);
							myPref.edit()
									.putInt("FontAlignment", Gravity.CENTER)
									.commit();

						} else if ("Right".equals(items[item])) {
							mEditorView.setGravity(Gravity.TOP | Gravity.RIGHT);
							myPref.edit()
									.putInt("FontAlignment", Gravity.RIGHT)
									.commit();
						}
					}
				});
		popDialog.create();
		popDialog.show();
	}

	/**
	 * Single, Double and Multiple map to line-spacing multipliers 1, 2 and 3, saved as
	 * TextLineSpacing for onCreate.
	 */
	public void showTextLineSpaceDialog() {

		final CharSequence[] items = getResources().getStringArray(
				R.array.arrayTextLineSpacing);

		AlertDialog.Builder popDialog = new AlertDialog.Builder(
				OnlineEditorActivity.this);
		popDialog.setTitle(getString(R.string.strLineSpacing));

		popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		popDialog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						if ("Single".equals(items[item])) {

							mEditorView.setLineSpacing(1, 1);
							myPref.edit().putInt("TextLineSpacing", 1)
									.commit();

						} else if ("Double".equals(items[item])) {
							mEditorView.setLineSpacing(1, 2);
							myPref.edit().putInt("TextLineSpacing", 2)
									.commit();

						} else if ("Multiple".equals(items[item])) {
							mEditorView.setLineSpacing(1, 3);
							myPref.edit().putInt("TextLineSpacing", 3)
									.commit();
						}

					}
				});
		popDialog.create();
		popDialog.show();

	}

	/**
	 * Applies the picked style to the same font and saves the style constant as TextStyle.
	 */
	public void showTextStyleDialog() {

		final CharSequence[] items = getResources().getStringArray(
				R.array.arrayTextStyle);

		AlertDialog.Builder popDialog = new AlertDialog.Builder(
				OnlineEditorActivity.this);
		popDialog.setTitle(getString(R.string.strTextStyle));

		popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		popDialog.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {

						if ("Normal".equals(items[item])) {
							mEditorView.setTypeface(tf, Typeface.NORMAL);
							myPref.edit().putInt("TextStyle", Typeface.NORMAL)
									.commit();

						} else if ("Bold".equals(items[item])) {
							mEditorView.setTypeface(tf, Typeface.BOLD);
							myPref.edit().putInt("TextStyle", Typeface.BOLD)
									.commit();

						} else if ("Italic".equals(items[item])) {
							mEditorView.setTypeface(tf, Typeface.ITALIC);
							myPref.edit().putInt("TextStyle", Typeface.ITALIC)
									.commit();
						} else if ("BoldItalic".equals(items[item])) {
							mEditorView.setTypeface(tf, Typeface.BOLD_ITALIC);
							myPref.edit()
									.putInt("TextStyle", Typeface.BOLD_ITALIC)
									.commit();
						}

					}
				});
		popDialog.create();
		popDialog.show();

	}

	/* The click listner for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SelectItem(position);
		}
	}

	/* Called when a particular item from navigation drawer is selected. */
	@SuppressWarnings("deprecation")
	private void SelectItem(int possition) {

		// Handles drawer taps by list position, logging an analytics event first, then closes the
		// drawer.
		switch (possition) {
		case 0:
			analyticsEventHit("Sidebar", "Offline");
			// Blank or whitespace-only text goes straight to the offline editor without a prompt.
			if (mEditorView.getText().toString().trim().length() > 0) {

				// Compares the editor with the last saved text.
				if (savedData.equals(mEditorView.getText().toString()) == false) {

					final AlertDialog.Builder onlineBuiler = new AlertDialog.Builder(
							this);

					onlineBuiler.setTitle(R.string.app_name);

					onlineBuiler.setMessage(R.string.msg_exit_without_save)
							.setCancelable(false)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (!mEditorView.getText()
													.toString().trim()
													.equalsIgnoreCase("")) {

												// Yes saves first, then opens the offline editor on
												// the same record id. A failed save stays here.
												if (!OnlineEditorActivity.this
														.onSave()) {
													return;
												}

												Intent intOnline = new Intent(
														getApplicationContext(),
														OfflineEditorActivity.class);
												intOnline.putExtra("page",
														"page_online");
												intOnline.putExtra(
														"page_status",
														current_data_id);
												startActivity(intOnline);
												finish();

											} else {
												dialog.dismiss();
												CC.displayAlert(R.string.msg_write_something_save);
											}
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});

					final AlertDialog alertDialog = onlineBuiler.create();

					// No leaves unsaved changes behind and opens the offline editor with id 0, so
					// it starts empty.
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
							getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// "page_online" tells the offline editor which screen it came
									// from.
									Intent intOnline = new Intent(
											getApplicationContext(),
											OfflineEditorActivity.class);
									intOnline.putExtra("page", "page_online");
									intOnline.putExtra("page_status", 0);
									startActivity(intOnline);
									finish();
								}
							});

					alertDialog.show();

				} else {
					Intent intOnline = new Intent(getApplicationContext(),
							OfflineEditorActivity.class);
					intOnline.putExtra("page", "page_online");
					intOnline.putExtra("page_status", current_data_id);
					startActivity(intOnline);
					finish();
				}
			} else {
				Intent intOnline = new Intent(getApplicationContext(),
						OfflineEditorActivity.class);
				intOnline.putExtra("page", "page_online");
				intOnline.putExtra("page_status", current_data_id);
				startActivity(intOnline);
				finish();
			}
			break;

		case 1:
			analyticsEventHit("Sidebar", "New");
			// Any difference from the saved text, even an empty editor after a load, asks before
			// starting over.
			if ((!savedData.equals(mEditorView.getText().toString()))) {

				final AlertDialog.Builder alertBuiler = new AlertDialog.Builder(
						this);
				alertBuiler.setTitle(getString(R.string.app_name));
				alertBuiler
						.setMessage(getString(R.string.msg_exit_without_save))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										if (!CC.isEmpty(mEditorView)) {
											// A failed save keeps the text.
											if (!OnlineEditorActivity.this.onSave()) {
												return;
											}
											// The id returns to 0 so the next save inserts a new
											// row instead of updating the old one.
											current_data_id = 0;
											savedData = "";
											mEditorView.setText(savedData);

										} else {
											dialog.dismiss();
											CC.displayAlert(R.string.msg_write_something_save);
										}
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				final AlertDialog alertDialog = alertBuiler.create();
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
						getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								current_data_id = 0;
								savedData = "";
								mEditorView.setText(savedData);
							}
						});
				alertDialog.show();
			} else {
				current_data_id = 0;
				savedData = "";
				mEditorView.setText(savedData);
			}
			break;
		case 2:
			analyticsEventHit("Sidebar", "Open");
			Intent intent1 = new Intent(getApplicationContext(),
					OpenListActivity.class);
			// The picked record id comes back in onActivityResult under OPEN_REQUEST.
			startActivityForResult(intent1, OPEN_REQUEST);
			break;
		case 3:
			analyticsEventHit("Sidebar", "Clear");
			// Clearing empties only the text; current_data_id and savedData stay, so leaving
			// afterwards still prompts.
			if (!CC.isEmpty(mEditorView)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				// set title
				alertDialogBuilder.setTitle(getString(R.string.app_name));

				// set dialog message
				alertDialogBuilder
						.setMessage(getString(R.string.msg_clear_confirm))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										mEditorView.setText("");
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.msg_clear),
												Toast.LENGTH_LONG).show();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
			break;

		case 4:
			analyticsEventHit("Sidebar", "Go Premium");
			if (CC.isInstalled("bralevia.gujarti.editor.paid")) {

				PackageManager manager = getPackageManager();

				try {
					Intent i = manager.getLaunchIntentForPackage("bralevia.gujarti.editor.paid");
					// A null launch intent is sent to the catch so it is handled like a missing
					// package.
					if (i == null) {
						throw new PackageManager.NameNotFoundException();
					}
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				PromotionDialog promoDlg = new PromotionDialog(this);
				promoDlg.setIcon(R.drawable.ic_launcher_paid);
				promoDlg.setTitle(getString(R.string.paid_app_name));
				promoDlg.setDescription(getString(R.string.paid_app_desc));
				promoDlg.setDownloadClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The store link opens only when online; otherwise a toast explains.
						if (CC.isOnline()) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=bralevia.gujarti.editor.paid"));
							startActivity(intent);
						}
						else {
							Toast.makeText(
									OnlineEditorActivity.this
											.getApplicationContext(),
									getString(R.string.msg_no_internet),
									Toast.LENGTH_LONG).show();
						}
					}
				});
				promoDlg.show();
			}
			break;

		case 5:
			analyticsEventHit("Sidebar", "App Info");
			AppInfoDialog appInfoDlg = new AppInfoDialog(this);
			appInfoDlg.show();
			break;

		case 6:
			analyticsEventHit("Sidebar", "About Us");
			AboutUsDialog aboutUsDlg = new AboutUsDialog(this);
			aboutUsDlg.show();
			break;

		case 7:
			analyticsEventHit("Sidebar", "Contact Us");
			// Feedback, rating and more apps each need a connection.
			if (CC.isOnline()) {
				new ContactUsDialog(this).show();
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_no_internet), Toast.LENGTH_LONG)
						.show();
			break;

		case 8:
			analyticsEventHit("Sidebar", "Rate Now");
			if (CC.isOnline()) {
				Intent intentRate = CC.getRateNowIntent();
				startActivity(intentRate);
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_no_internet), Toast.LENGTH_LONG)
						.show();
			break;

		case 9:
			analyticsEventHit("Sidebar", "More Apps");
			if (CC.isOnline()) {
				Intent intentMoreApp = CC.getMoreAppsIntent();
				startActivity(intentMoreApp);
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_no_internet), Toast.LENGTH_LONG)
						.show();
			break;
		}
		// Runs after every case, including those that opened a dialog.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_editor, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The drawer toggle gets first claim on the item. Handled cases set ret to true; the four
	 * text-format cases leave it false, so super.onOptionsItemSelected also runs after their
	 * dialog opens.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = false;

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			ret = true;
		} else {
			switch (item.getItemId()) {
			// Reached only when the drawer toggle did not consume the home item.
			case android.R.id.home:
				analyticsEventHit("Menu", "Back");
				onBackPressed();
				ret = true;
				break;
			case R.id.action_clear:

				analyticsEventHit("Menu", "Clear");
				if (!CC.isEmpty(mEditorView)) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this);
					// set title
					alertDialogBuilder.setTitle(getString(R.string.app_name));

					// set dialog message
					alertDialogBuilder
							.setMessage(getString(R.string.msg_clear_confirm))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											mEditorView.setText("");
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.msg_clear),
													Toast.LENGTH_LONG).show();
										}
									})
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
				ret = true;
				break;
			case R.id.share_copy:
				analyticsEventHit("Share", "Copy");
				if (!CC.isEmpty(mEditorView)) {

					CC.copy(mEditorView.getText().toString());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_copy),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_facebook:
				analyticsEventHit("Share", "Facebook");
				if (!CC.isEmpty(mEditorView)) {
					if (CC.isOnline()) {
						// Stored first because publishStory reads it later, after login and the
						// user request complete asynchronously.
						shareMessage = mEditorView.getText().toString();
						FacebookLogin();
						ret = true;
					} else
						Toast.makeText(getApplicationContext(),
								getString(R.string.msg_no_internet),
								Toast.LENGTH_LONG).show();
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_whats_app:
				analyticsEventHit("Share", "WhatsApp");
				if (!CC.isEmpty(mEditorView)) {

					CC.whatsApp(mEditorView.getText().toString());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_gplus:
				analyticsEventHit("Share", "Google+");
				if (!CC.isEmpty(mEditorView)) {

					CC.googlePlus(mEditorView.getText().toString());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_twitter:
				analyticsEventHit("Share", "Twitter");
				if (!CC.isEmpty(mEditorView)) {

					CC.twitter(mEditorView.getText().toString().trim());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_email:
				analyticsEventHit("Share", "E-mail");
				if (!CC.isEmpty(mEditorView)) {

					CC.email(mEditorView.getText().toString());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.share_sms:
				analyticsEventHit("Share", "SMS");
				if (!CC.isEmpty(mEditorView)) {

					CC.sms(mEditorView.getText().toString().trim());
					ret = true;
				} else
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.msg_write_something_share),
							Toast.LENGTH_LONG).show();
				ret = true;
				break;
			case R.id.action_save:
				analyticsEventHit("Menu", "Save");
				if (!CC.isEmpty(mEditorView)) {
					// onSave shows its own success or failure toast; its result is not needed
					// here.
					onSave();
					ret = true;
				} else {
					CC.displayAlert(R.string.msg_write_something_save);
					ret = true;
				}
				ret = true;
				break;

			// The text-format cases show a dialog and leave ret false.
			case R.id.menu_text_size:
				showTextSizeDialog();
				break;

			case R.id.menu_text_alignment:
				showTextAlignmentDialog();
				break;

			case R.id.menu_text_line_spacing:
				showTextLineSpaceDialog();
				break;

			case R.id.menu_text_style:
				showTextStyleDialog();
				break;

			}
			if (!ret) {
				ret = super.onOptionsItemSelected(item);
			}
		}
		return ret;
	}

	/**
	 * Syncs the drawer indicator once the restored drawer state is known.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Passes configuration changes to the toggle so its indicator follows them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	//
	// Functions to find proper gujarati word from inputted english word
	//
	public String[] getGujaratiWords(String stringforgujarati) {

		// get() waits for the background request, so the text watcher does not return until the
		// lookup finishes or 4 seconds pass. If it fails or times out, dataget stays empty and the
		// result has no entries.
		AsyncTask<String, Integer, String> data = new LoadViewTask()
				.execute(stringforgujarati);

		String dataget = "";
		try {
			dataget = data.get(4, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.e("getGujaratiWords", "ERROR : " + e);
		}
		// Example: "\"ram\",\"A\",\"B\"" splits into three tokens and gives {"ram", "A", "B"},
		// with the typed word first.
		StringTokenizer tokenizer = new StringTokenizer(dataget, ",");

		ArrayList<String> gjData = new ArrayList<String>();

		while (tokenizer.hasMoreElements()) {
			String token = tokenizer.nextToken();

			// Drops the first character and everything from the last quote, so "\"ram\"" becomes
			// ram.
			String value = token.substring(1, token.lastIndexOf("\""));

			// Service error markers and blank values are left out of the result.
			if (value.trim().equalsIgnoreCase("FAILED_TO_PARSE_REQUEST_BODY") == false
					&& value.trim().equalsIgnoreCase("INPUT_METHOD_NOT_SPECIFIED") == false
					&& value.trim().equalsIgnoreCase("") == false) {
				gjData.add(value.trim());

			}
		}
		return gjData.toArray(new String[gjData.size()]);

	}

	/**
	 * Called after a delimiter is typed at cursorPosition - 1. Splits the text into before-word,
	 * word and after-cursor parts, looks the word up, stores the lookup in the history and
	 * replaces the word with its delimiter by the first candidate plus that delimiter.
	 */
	private void ChangeString(String strEditText, int cursorPosition) {
		OldMainString = new StringBuffer(strEditText);

		StringBuffer sbBfrPos = new StringBuffer();
		StringBuffer sbAftrPos = new StringBuffer();
		StringBuffer sbBfrPosReverse = new StringBuffer();
		StringBuffer sbOldWord = new StringBuffer();

		posAftrOldWord = cursorPosition;

		// Stops before cursorPosition - 1, so the delimiter just typed is left out of the word.
		for (int i = 0; i < cursorPosition - 1; i++) {
			sbBfrPos.append(strEditText.charAt(i));
		}

		// Everything from the cursor onward is kept as TextAfterWord.
		for (int j = cursorPosition; j < strEditText.length(); j++) {
			sbAftrPos.append(strEditText.charAt(j));
		}

		TextAfterWord = sbAftrPos.toString();

		sbBfrPosReverse.append(sbBfrPos);
		sbBfrPosReverse.reverse();

		// Walks back from just before the delimiter until the previous delimiter or the start,
		// collecting the word in reverse.
		for (int i = 0; i < sbBfrPosReverse.length(); i++) {
			if (!delimeterList.contains(sbBfrPosReverse.charAt(i)))
				sbOldWord.append(sbBfrPosReverse.charAt(i));
			else
				break;
		}

		sbOldWord.reverse();
		OldWord = sbOldWord.toString();

		// The extra - 1 accounts for the delimiter. Example: "hi ram " with cursor 7 gives word
		// "ram" and 7 - 3 - 1 = 3, so TextBeforeWord is "hi " and the range 3 to 7 is replaced.
		posBfrOldWord = posAftrOldWord - sbOldWord.length() - 1;

		TextBeforeWord = sbBfrPos.substring(0, posBfrOldWord);

		String sample[] = getGujaratiWords(OldWord);

		// More than one entry means candidates came back; a single entry is only the typed word,
		// returned when the lookup failed.
		if (sample.length > 1) {

			// Clears the row first so shorter results leave no stale candidates from an older
			// word.
			Arrays.fill(strGujaratiSuggestion[iGuj], null);
			for (int i = 0; i < sample.length; i++) {
				strGujaratiSuggestion[iGuj][i] = sample[i];
			}

			// Rows fill in order, so backspacing into any of the last 500 converted words can
			// still find its typed form. After the last row, the oldest row is used again.
			iGuj = (iGuj + 1) % strGujaratiSuggestion.length;

			if (sample[1].trim().equalsIgnoreCase("FAILED_TO_PARSE_REQUEST_BODY")) {
				replaceOlderWithNew(
						TextBeforeWord,
						sbOldWord.toString(),
						sbOldWord.toString(),
						TextAfterWord);
			} else if (sample[1].trim().equalsIgnoreCase("INPUT_METHOD_NOT_SPECIFIED")) {
				replaceOlderWithNew(
						TextBeforeWord,
						sbOldWord.toString(),
						sbOldWord.toString(),
						TextAfterWord);
			} else {
				// First candidate plus the typed delimiter replaces word and delimiter, so the
				// cursor lands after the delimiter.
				replaceOlderWithNew(
						TextBeforeWord,
						sbOldWord.toString(),
						sample[1].trim()
								+ strEditText.substring(
										cursorPosition - 1,
										cursorPosition),
						TextAfterWord);
			}
		} else {
			// Only the typed word came back, so it is written back with its delimiter.
			replaceOlderWithNew(
					TextBeforeWord,
					sbOldWord.toString(),
					sample[0].trim()
							+ strEditText.substring(
									cursorPosition - 1,
									cursorPosition),
					TextAfterWord);
		}
	}

	/**
	 * Called after a backspace leaves the cursor inside a word. Finds the word ending at the
	 * cursor, looks it up in the history to get its typed form, puts that form back and loads that
	 * form's candidates into the suggestion list.
	 */
	private void ChangeStringBackSpace(String strEditText, int cursorPosition) {
		OldMainString = new StringBuffer(strEditText);

		StringBuffer sbBfrPos = new StringBuffer();
		StringBuffer sbAftrPos = new StringBuffer();
		StringBuffer sbBfrPosReverse = new StringBuffer();
		StringBuffer sbOldWord = new StringBuffer();

		posAftrOldWord = cursorPosition;

		// Includes the character at cursorPosition - 1, since no delimiter was just typed.
		for (int i = 0; i < cursorPosition; i++) {
			sbBfrPos.append(strEditText.charAt(i));
		}

		for (int j = cursorPosition; j < strEditText.length(); j++) {
			sbAftrPos.append(strEditText.charAt(j));
		}

		TextAfterWord = sbAftrPos.toString();

		sbBfrPosReverse.append(sbBfrPos);
		sbBfrPosReverse.reverse();

		for (int i = 0; i < sbBfrPosReverse.length(); i++) {
			if (!delimeterList.contains(sbBfrPosReverse.charAt(i)))
				sbOldWord.append(sbBfrPosReverse.charAt(i));
			else
				break;
		}

		sbOldWord.reverse();
		OldWord = sbOldWord.toString();
		// No delimiter sits between word and cursor, so there is no - 1. Example: "hi ABC" with
		// cursor 6 gives word "ABC" at 3 to 6.
		posBfrOldWord = posAftrOldWord - sbOldWord.length();

		TextBeforeWord = sbBfrPos.substring(0, posBfrOldWord);

		// Search for english word from Global variable and replace it
		String WordEng = "";

		// Scans rows and columns in order and takes column 0 of the first row where any column
		// equals the word, ignoring case.
		for (int i = 0; i < strGujaratiSuggestion.length; i++) {
			for (int j = 0; j < 4; j++) {
				try {
					if (strGujaratiSuggestion[i][j] != null
							&& strGujaratiSuggestion[i][j]
									.equalsIgnoreCase(OldWord)) {
						WordEng = WordEng + strGujaratiSuggestion[i][0];
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Leaves the row loop once a match has filled WordEng.
			if (WordEng != "")
				break;
		}

		// If no english word was found, use the current word itself
		if (WordEng == "") {
			// Without a match the word itself is looked up and left in place.
			WordEng = OldWord;
			mSuggestionView.setVisibility(View.GONE);
		}

		// Blocks again for up to 4 seconds to get candidates for the typed form.
		String sample[] = getGujaratiWords(WordEng);

		// for replace old word with suggestion
		replaceOlderWithNew(
				TextBeforeWord,
				sbOldWord.toString(),
				WordEng,
				TextAfterWord);
		// A later suggestion tap replaces this restored word, since replaceOlderWithNew has moved
		// posAftrOldWord to its end.
		OldWord = WordEng;

		// for creating suggestion list
		PopUpAdapter strLV = new PopUpAdapter(this, sample);
		// The list stays hidden here; the watcher makes it visible after this returns.
		mSuggestionView.setAdapter(strLV);
	}

	/**
	 * Replaces posBfrOldWord to posAftrOldWord in OldMainString with NewValue, writes the result
	 * to the editor and puts the cursor right after the new text. The before and after strings are
	 * used only for OldStringLength.
	 */
	private void replaceOlderWithNew(String oldTextBeforeValue,
			String OldValue, String NewValue, String oldTextAfterValue) {

		posBfrNewWord = posBfrOldWord;
		OldWord = OldValue;
		OldWordLength = OldValue.length();
		NewWord = NewValue;
		NewWordLength = NewWord.length();

		// StringBuffer.replace changes OldMainString itself, so a later call edits this new text.
		String newFullString = OldMainString.replace(posBfrOldWord,
				posAftrOldWord, NewValue).toString();

		/*
		 * @posAftrNewWord@ = @posBfrOldWord@ + @NewWordLength@ (the replaced
		 * range also holds the delimiter that ChangeString keeps out of OldValue)
		 */
		posAftrNewWord = posBfrOldWord + NewWordLength;

		/*
		 * @OldStringLength@ = @oldTextBeforeValue@ + @OldValue@ +
		 * @oldTextAfterValue@
		 */
		OldStringLength = (oldTextBeforeValue + OldValue + oldTextAfterValue).length();

		/*
		 * @NewStringLength@ = Length of @newFullString@
		 */
		NewStringLength = newFullString.length();

		mEditorView.setText(newFullString);

		// If the position is outside the text, setSelection throws and the cursor goes to the end
		// instead; posAftrOldWord then keeps its old value.
		try {
			mEditorView.setSelection(posAftrNewWord);
			posAftrOldWord = posAftrNewWord;
		} catch (Exception e) {
			mEditorView.setSelection(newFullString.length());
		}

	}

	/**
	 * Logs the split and position fields shared by the conversion methods.
	 */
	private void DisplayStatusLog() {

		Log.e("DisplayStatusLog()", " - - - - - - - - Status() - - - - - - - - ");
		Log.i("DisplayStatusLog()", "Status() TextBeforeWord = \""+TextBeforeWord+"\"");
		Log.i("DisplayStatusLog()", "Status() TextAfterWord = \""+TextAfterWord+"\"");
		Log.i("DisplayStatusLog()", "Status() OldWord = \""+OldWord+"\"");
		Log.i("DisplayStatusLog()", "Status() NewWord = \""+NewWord+"\"");
		Log.i("DisplayStatusLog()", "Status() OldWordLength = \""+OldWordLength+"\"");
		Log.i("DisplayStatusLog()", "Status() NewWordLength = \""+NewWordLength+"\"");
		Log.i("DisplayStatusLog()", "Status() posBfrOldWord = \""+posBfrOldWord+"\"");
		Log.i("DisplayStatusLog()", "Status() posAftrOldWord = \""+posAftrOldWord+"\"");
		Log.i("DisplayStatusLog()", "Status() posBfrNewWord = \""+posBfrNewWord+"\"");
		Log.i("DisplayStatusLog()", "Status() posAftrNewWord = \""+posAftrNewWord+"\"");
		Log.i("DisplayStatusLog()", "Status() OldStringLength = \""+OldStringLength+"\"");
		Log.i("DisplayStatusLog()", "Status() NewStringLength = \""+NewStringLength+"\"");
	    Log.i("DisplayStatusLog()", "Status() OldMainString = \""+OldMainString+"\"");
	}

	// Class to fire async task
	private class LoadViewTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Requests transliteration of one word and returns a comma-separated list of quoted
		 * strings with the typed word first, the form getGujaratiWords splits.
		 */
		@Override
		protected String doInBackground(String... params) {
			String origimaldata;

			try {
				String data = params[0];

				tmpString = data;

				data = data.trim();

				// The word is URL-encoded; num=3 asks for three candidates.
				URL website = new URL(
						"http://www.google.com/inputtools/request?text=" + URLEncoder.encode(data, "UTF-8")
								+ "&ime=transliteration_en_gu&num=3");

				// The request gives up after 4 seconds to connect or to read, and the stream is
				// closed after reading.
				URLConnection connection = website.openConnection();
				connection.setConnectTimeout(4000);
				connection.setReadTimeout(4000);
				InputStream stream = connection.getInputStream();
				String content;
				try {
					content = IOUtils.toString(stream);
				} finally {
					stream.close();
				}

				// Error text or a "?" in the reply gives only the quoted typed word.
				if (content.contains("FAILED_TO_PARSE_REQUEST_BODY")) {
					Log.i("AsyncTask",
							"contains : FAILED_TO_PARSE_REQUEST_BODY --- "
									+ content);
					origimaldata = "\"" + tmpString + "\"";
				} else if (content.contains("?")) {
					Log.i("AsyncTask", "contains : ? --- " + content);
					origimaldata = "\"" + tmpString + "\"";
				} 
				else {
					// Takes the text between the first '[' at or after index 13 and the next ']'
					// and appends it after the quoted typed word.
					int start = content.indexOf("[", 13) + 1;
					int end = content.indexOf("]", start);
					String temp = content.substring(start, end);
					origimaldata = "\"" + tmpString + "\"," + temp;
				}
			} catch (Exception e) {
				// Network, timeout or parse failures fall back to the quoted typed word alone.
				origimaldata = "\"" + tmpString + "\"";
			}
			return origimaldata;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Request code for OpenListActivity; any other code in onActivityResult goes to Facebook.
	 */
	private static final int OPEN_REQUEST = 1;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * publishStory posts only when the session already holds all of these permissions.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	private UiLifecycleHelper uiHelper;
	/**
	 * Set while a publish-permission request is pending; saved in onSaveInstanceState and restored
	 * in onCreate.
	 */
	private boolean pendingPublishReauthorization = false;

	/**
	 * Assigned only by the UiLifecycleHelper callback below; publishStory posts nothing while it
	 * is null.
	 */
	private Session mSession;
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			mSession = session;
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Clears the pending flag once the token is updated with the new permissions.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingPublishReauthorization
				&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			pendingPublishReauthorization = false;
		}
	}

	/**
	 * Opens or reuses the active session, allowing the login screen, then fetches the current user
	 * and publishes only if one is returned.
	 */
	public void FacebookLogin() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										publishStory();
									}
								}
							});
				}
			}
		});
	}

	/**
	 * An OPEN_REQUEST result loads the picked record, asking first if the editor has unsaved
	 * changes; data is read only when the result is RESULT_OK.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == OPEN_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Id of the record chosen in OpenListActivity; 0 means none was chosen.
				final int current_data = data.getIntExtra("page_status", 0);
				if (current_data > 0) {
					if (savedData.equals(mEditorView.getText()
							.toString()) == false) {

						final AlertDialog.Builder alertBuiler = new AlertDialog.Builder(
								this);
						alertBuiler.setTitle(getString(R.string.app_name));
						alertBuiler
								.setMessage(
										getString(R.string.msg_exit_without_save))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												if (!CC.isEmpty(mEditorView)) {
													// A failed save keeps the text.
													if (!OnlineEditorActivity.this
															.onSave()) {
														return;
													}

													// Yes saves the current text first, then loads the
													// picked record; a failed save returns earlier and
													// keeps the current text.
													Editor edt1 = DB
															.getSavedData(current_data);
													current_data_id = current_data;
													savedData = edt1.getData();
													mEditorView.setText(savedData);
													mEditorView.requestFocus();
													mEditorView
															.setSelection(mEditorView
																	.length());

												} else {
													CC.displayAlert(R.string.msg_write_something_save);
												}
											}
										})
								.setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});

						final AlertDialog alertDialog = alertBuiler.create();
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
								getString(R.string.no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// No drops the unsaved changes and loads the picked
										// record.
										Editor edt1 = DB
												.getSavedData(current_data);
										current_data_id = current_data;
										savedData = edt1.getData();
										mEditorView.setText(savedData);
										mEditorView.requestFocus();
										mEditorView.setSelection(mEditorView
												.length());
									}
								});
						alertDialog.show();

					} else {
						Editor edt1 = DB.getSavedData(current_data);
						current_data_id = current_data;
						savedData = edt1.getData();
						mEditorView.setText(savedData);
						mEditorView.requestFocus();
						mEditorView.setSelection(mEditorView.length());

					}
				}
			}
		} else {
			// Passes the result to the Facebook session and lifecycle helper for login and
			// permission flows.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Either requests publish permission or posts shareMessage to the user's feed; after a
	 * permission request, this call makes no post.
	 */
	private void publishStory() {
		if (mSession != null) {
			List<String> permissions = mSession.getPermissions();
			// Missing permission: request it and set the pending flag; the session callback clears
			// the flag on token update.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				mSession.requestNewPublishPermissions(newPermissionsRequest);
			} else {

				Bundle postParams = new Bundle();
				postParams.putString("message", shareMessage);

				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {

						try {
							// If the response has no graph object, the outer catch shows the
							// failure toast; a missing id is only logged.
							JSONObject graphResponse = response
									.getGraphObject().getInnerJSONObject();
							try {
								graphResponse.getString("id");
							} catch (JSONException e) {
								Log.e(TAG, "JSON ERROR " + e.getMessage());
							}
							FacebookRequestError error = response.getError();
							if (error != null) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.msg_sent_unsuccess),
										Toast.LENGTH_LONG).show();
								Log.e(TAG, "FB ERROR = " + error.getErrorMessage());
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.msg_sent_success),
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.msg_sent_unsuccess),
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				};

				// POST to me/feed with the message parameter, run in the background.
				Request request = new Request(mSession, "me/feed", postParams,
						HttpMethod.POST, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		}
	}

	/**
	 * True when every element of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves the pending-permission flag so onCreate can restore it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}
	
	/**
	 * Back first only hides a visible suggestion list. Otherwise unsaved non-blank text asks Yes,
	 * No or Cancel before leaving.
	 */
	@Override
	public void onBackPressed() {
		if(mSuggestionView.getVisibility() == View.VISIBLE)
		{
			mSuggestionView.setVisibility(View.GONE);
		}
		else
		{
			if (mEditorView.getText().toString().trim().length() > 0) {
				if (savedData.equals(mEditorView.getText().toString()) == false) {
					AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
					alertBuiler.setTitle(getString(R.string.app_name));
					alertBuiler.setMessage(getString(R.string.msg_exit_without_save))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
												// After a successful save savedData equals the text,
												// so the repeat call leaves; after a failed save the
												// prompt appears again.
												OnlineEditorActivity.this.onSave();
												OnlineEditorActivity.this.onBackPressed();
											} else
												CC.displayAlert(R.string.msg_write_something_save);
										}
									})
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
		
					AlertDialog alertDialog = alertBuiler.create();
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
							getString(R.string.no),
							new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Treating the current text as saved lets the repeat call
									// reach super.onBackPressed.
									savedData = mEditorView.getText().toString();
									OnlineEditorActivity.this.onBackPressed();
								}
							});
					alertDialog.show();
		
				} else
					super.onBackPressed();
			} else
				super.onBackPressed();
		}
	}

	/**
	 * Stores the editor text and returns true only if it was stored; savedData is updated only on
	 * success.
	 */
	private boolean onSave() {

		boolean isSaved = false;

		Editor edt = new Editor();
		edt.setData(mEditorView.getText().toString());

		// No id yet: insert, and a returned value above zero becomes the new id.
		if (current_data_id <= 0) {
			current_data_id = DB.saveData(edt);
			if (current_data_id > 0) {
				savedData = mEditorView.getText().toString();
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_save_success),
						Toast.LENGTH_SHORT).show();
				isSaved = true;
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_save_unsuccess),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			edt.setId(current_data_id);

			// An update that changes no row, such as for a removed record, falls through to
			// inserting a new one and taking its id.
			if (DB.updateData(edt) > 0) {
				savedData = mEditorView.getText().toString();
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_update_success),
						Toast.LENGTH_SHORT).show();
				isSaved = true;
			} else {
				current_data_id = DB.saveData(edt);
				if (current_data_id > 0) {
					savedData = mEditorView.getText().toString();
					Toast.makeText(getApplicationContext(),
							getString(R.string.msg_save_success),
							Toast.LENGTH_SHORT).show();
					isSaved = true;
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.msg_save_unsuccess),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return isSaved;

	}

	/**
	 * Sends one event under category "Editor Online" using a tracker built from global_tracker for
	 * each call.
	 */
	private void analyticsEventHit(String hitAction, String hitLabel)
	{
	    Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
	    
	    t.setScreenName("FREE - EDITOR ONLINE ACTIVITY");
	    
	    t.send(new HitBuilders.EventBuilder()
	    .setCategory("Editor Online")
	    .setAction(hitAction)
	    .setLabel(hitLabel)
	    .build());
	    
	}
	
	/**
	 * Reports activity start and stop to analytics.
	 */
	@Override 
	protected void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Sends queued hits before the activity is destroyed.
     */
    @Override
	protected void onDestroy() 
	{
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}
    
    /**
     * Checks GCM support and manifest setup; an empty registration id starts registration,
     * otherwise the id is stored as the push key.
     */
    private void RegisterWithGCM()
    {
    	GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device is not registered yet.
		if (regId.equals("")) {
			GCMRegistrar.register(this, getString(R.string.not_sender_id));
		} else {
			Log.v("Registration", "Already registered, regId: \n" + regId);
			
			CommonClass.setSessionPushKey(OnlineEditorActivity.this, regId);
		}
    }
	
}
