/*
 * Runs an offline text editor in which Latin keystrokes are rewritten, as they are typed, into
 * Gujarati-script code points. The rewriting uses four lookup maps filled by MapCharacter and
 * three buffers that carry state from one keystroke to the next. The text is saved to and loaded
 * from a local database by record id. The field savedData holds the last loaded or saved text, and
 * every "leave", "new" and "open" path compares the editor against it before prompting to save.
 * Drawer and menu actions cover navigation, formatting dialogs whose choices persist in shared
 * preferences, sharing (including a Facebook feed post after login and a permission check), ads
 * and analytics.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.common.AboutUsDialog;
import com.nt.common.AppInfoDialog;
import com.nt.common.CommonClass;
import com.nt.common.ContactUsDialog;
import com.nt.common.CustomDrawerAdapter;
import com.nt.common.DrawerItem;
import com.nt.common.PromotionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the editor view, the transliteration state, the current record id and the Facebook session
 * state for one editing screen; all of it lives only as long as the activity instance.
 */
@SuppressWarnings("deprecation")
public class OfflineEditorActivity extends ActionBarActivity {

    /**
     * Log tag used both for the per-keystroke trace in the text watcher and for Facebook posting
     * errors.
     */
    private String TAG = "EDITOR_OFFLINE";
    /**
     * The "MyPref" file whose keys FontSize, FontAlignment, TextLineSpacing and TextStyle are
     * written by the four format dialogs and read back once in onCreate, so a key name changed in
     * one place must change in both.
     */
    SharedPreferences myPref;
    /**
     * Loaded once from assets in onCreate; the style dialog passes it again with each style, so
     * switching bold or italic keeps this font.
     */
    Typeface tf;
    /**
     * Database helper behind saveData, updateData and getSavedData; saveData returns the new
     * record id and updateData a count, and onSave treats values above zero as success.
     */
    private DatabaseHelper DB;
    /**
     * Zero (or any value at or below zero) means the text has no database record yet, so onSave
     * inserts; a positive value is the record id that onSave updates and that is passed on as
     * page_status when switching to the online editor.
     */
    private int current_data_id = 0;
    /**
     * Baseline for "unsaved changes": set when a record is loaded or a save succeeds and compared
     * against the editor with equalsIgnoreCase, so text that differs only in letter case counts as
     * saved.
     */
    private String savedData = "";
    /**
     * Shared helper used for alerts, the online check, the installed-package check and the share
     * intents.
     */
    private CommonClass CC;
    // ----------------------------------------------------------------------------------//
    // -- Navigation Drawer --//
    // ----------------------------------------------------------------------------------//
    private List<DrawerItem> drawerItemList;
    /**
     * The drawer, its list and the toggle are created in onCreate; onPostCreate and
     * onConfigurationChanged keep the toggle in step with the drawer.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    // ----------------------------------------------------------------------------------//
    // -- English Character To Gujarati Transform --//
    // ----------------------------------------------------------------------------------//
    private HashMap<String, String> singleChar = new HashMap<String, String>();
    /**
     * Keys that end a letter cluster: changeString clears all three buffers when it sees one; most
     * map to themselves, and only a non-empty value counts.
     */
    private HashMap<String, String> delimtrChar = new HashMap<String, String>();
    /**
     * Two- and three-key combinations; the watcher looks up the previous keys in singleSB plus the
     * new key here and, on a match, replaces the last output character with the combined one.
     */
    private HashMap<String, String> doubleChar = new HashMap<String, String>();
    /**
     * Vowel-sign and mark forms; changeString uses them when a key follows another key, and the
     * watcher uses them to merge two vowel keys typed after a consonant.
     */
    private HashMap<String, String> matraChar = new HashMap<String, String>();
    /**
     * The Latin keys of the current cluster as typed so far; changeString resets it to the newest
     * key, a double-key match appends to it, and deletions and delimiters empty it.
     */
    private StringBuilder singleSB = new StringBuilder();
    /**
     * Set to the last matched double-key string and cleared together with the other buffers.
     */
    private StringBuilder doubleSB = new StringBuilder();
    /**
     * The last vowel key that was turned into a vowel sign, kept so the next vowel key can be
     * looked up with it as a two-key sign, as in "a" then "i".
     */
    private StringBuilder matraSB = new StringBuilder();
    /**
     * Every transformation rewrites this view's whole text through replaceString, which in turn
     * fires the watcher again.
     */
    private EditText mEditorView;
    // ----------------------------------------------------------------------------------//
    // -- Share --//
    // ----------------------------------------------------------------------------------//
    private String shareMessage;
    /**
     * Kept as a field because the ad listener callbacks switch its visibility.
     */
    private AdView mAdView;
    // ----------------------------------------------------------------------------------//
    // -- Facebook Share --//
    // ----------------------------------------------------------------------------------//
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Set only by the class-level status callback below; publishStory does nothing while it is
     * null.
     */
    private Session mSession;
    private UiLifecycleHelper uiHelper;
    /**
     * True while a request for publish permission is outstanding; kept across recreation through
     * onSaveInstanceState and onCreate.
     */
    private boolean pendingPublishReauthorization = false;
    /**
     * Bundle key under which onSaveInstanceState stores the pending flag and onCreate reads it
     * back.
     */
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * Request code that marks the open-list result; onActivityResult passes every other code on to
     * the Facebook session and lifecycle helper.
     */
    private static final int OPEN_REQUEST = 1;
    /**
     * Registered with the lifecycle helper; it records the latest session for publishStory before
     * handing the state change to onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            mSession = session;
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Builds the screen in a fixed order: Facebook helper, status bar, restored flag, resources,
     * action bar, drawer, ad, analytics, then the character maps and the text watcher, and finally
     * the optional record named by the page_status extra.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        /** Facebook */
        uiHelper = new UiLifecycleHelper(this, callback);
        // The helper receives the saved state so that an existing Facebook session can be restored
        // with this activity.
        uiHelper.onCreate(savedInstanceState);
        // StatusBar Code
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // setStatusBarColor exists only from API 21, hence @TargetApi(LOLLIPOP) on onCreate. From
        // level 21 on the status bar takes the action bar colour.
        if (currentapiVersion == Build.VERSION_CODES.LOLLIPOP) {
            Log.i("StatusBar_Lollipop", "Above");
            getWindow().setStatusBarColor(Color.parseColor("#AD011C"));
        } else if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP) {
            Log.i("StatusBar_Lollipop", "Above");
            getWindow().setStatusBarColor(Color.parseColor("#AD011C"));
        } else {
            // API levels below 21 have no setStatusBarColor, so this branch only clears the
            // translucent-status bit in the window attributes.
            Log.i("StatusBar_Lollipop", "Below");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Null on first launch; after recreation this restores whether a publish permission
        // request was outstanding.
        if (savedInstanceState != null) {
            pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
        // The asset name must match a font file packaged under assets, or createFromAsset throws
        // and onCreate fails.
        tf = Typeface.createFromAsset(getAssets(), "shruti.ttf");
        DB = new DatabaseHelper(this);
        CC = new CommonClass(this);
        // Preferences are opened here because the text properties further down read them.
        myPref = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.editor_title);
        getSupportActionBar().setIcon(R.drawable.ic_action_offline);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AD011C")));
        // Navigation Drawer
        drawerItemList = new ArrayList<DrawerItem>();
        // The order of this list fixes the positions that SelectItem switches on: Online 0, New 1,
        // Open 2, Clear 3, up to More Apps 10. Inserting or moving an entry requires the matching
        // case to move too.
        drawerItemList.add(new DrawerItem("Online", R.drawable.ic_online));
        drawerItemList.add(new DrawerItem("New", R.drawable.ic_new));
        drawerItemList.add(new DrawerItem("Open", R.drawable.ic_open));
        drawerItemList.add(new DrawerItem("Clear", R.drawable.ic_clear));
        drawerItemList.add(new DrawerItem("Go Premium", R.drawable.ic_go_premium));
        drawerItemList.add(new DrawerItem("Help", R.drawable.ic_help));
        drawerItemList.add(new DrawerItem("App Info", R.drawable.ic_app_info));
        drawerItemList.add(new DrawerItem("About Us", R.drawable.ic_about_us));
        drawerItemList.add(new DrawerItem("Feedback", R.drawable.ic_contact_us));
        drawerItemList.add(new DrawerItem("Rate this App", R.drawable.ic_rate_now));
        drawerItemList.add(new DrawerItem("More Apps", R.drawable.ic_more_apps));

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list_left);
        // Drawer shadow, adapter and toggle
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList.setAdapter(new CustomDrawerAdapter(this, R.layout.custom_drawer_item, drawerItemList));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // The toggle is also the drawer listener, so opening and closing the drawer update the
        // action bar indicator.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Ad Banner
        mAdView = (AdView) findViewById(R.id.ads);
        // Loading is asynchronous: the banner shows only after onAdLoaded and is removed from
        // layout on failure.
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
        // Hides the banner right after the request is sent, so nothing shows until the listener's
        // onAdLoaded makes it visible.
        mAdView.setVisibility(View.GONE);
        // Google Analytics
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        // Sends one screen-view hit per creation; sidebar and menu actions send event hits through
        // analyticsEventHit.
        t.setScreenName("FREE - EDITOR OFFLINE ACTIVITY");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Text Transform
        MapCharacter();
        mEditorView = (EditText) findViewById(R.id.editor_view);
        mEditorView.setTypeface(tf);
        // Text Property
        mEditorView.setTextSize(myPref.getFloat("FontSize", 20));
        // The stored alignment is only the horizontal Gravity constant; TOP is always added so
        // text starts at the top of the view.
        mEditorView.setGravity(Gravity.TOP | myPref.getInt("FontAlignment", Gravity.LEFT));
        // The stored integer 1, 2 or 3 is used as the line-spacing multiplier, matching what
        // showTextLineSpaceDialog writes.
        mEditorView.setLineSpacing(1.0f, myPref.getInt("TextLineSpacing", 1));
        // Reapplies the font with the stored Typeface style; NORMAL is the default for a first
        // run.
        mEditorView.setTypeface(tf, myPref.getInt("TextStyle", Typeface.NORMAL));

        // All rewriting happens in onTextChanged; the other two callbacks are empty.
        mEditorView.addTextChangedListener(new TextWatcher() {

            // Treats an edit as one typed key at index start, looks it up in the maps together
            // with the buffered keys, and rewrites the text. For example, "k" is replaced by its
            // single mapping and leaves singleSB = "k"; typing "h" next gives "kh", which
            // doubleChar holds, so the previous output character is replaced by the "kh" value.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = s.toString();
                String beforeString = "";
                String lastChar = null;
                String afterString = "";
                // replaceString's setText fires this callback again with start 0, before equal to
                // the old length and count equal to the new one; when the two lengths match, as in
                // a one-for-one swap, this test skips that echo.
                if (before != count) {
                    // A single-character deletion ends any cluster in progress, so all three
                    // buffers are cleared and the text is left as it is.
                    if (before == 1 && count == 0) {
                        if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
                        if (doubleSB.length() > 0) doubleSB.delete(0, doubleSB.length());
                        if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
                    } else if (!(before - count == 1) && (str.trim().length() > 0)) {
                        Log.w(TAG, "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
                        Log.w(TAG, "start=" + start + " before=" + before
                                + " count=" + count);

                        // Each substring is guarded separately: at the end of the text,
                        // afterString and lastChar can fall outside the text, and each then keeps
                        // its initial value.
                        try {
                            beforeString = str.substring(0, start);
                        } catch (Exception e) {
                        }
                        try {
                            // The text after the single typed character; anything inserted beyond
                            // one character at start ends up here unconverted.
                            afterString = str.substring(start + 1, str.length());
                        } catch (Exception e) {
                        }
                        try {
                            // The key just typed; it stays null if start is at or beyond the end
                            // of the text.
                            lastChar = str.substring(start, start + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Combining needs a previous character in front of the new one; at index 0
                        // only the single-key mapping is tried.
                        if (start >= 1) {
                            String lastCharMulti = singleSB.toString() + lastChar;
                            String lastCharMatra = matraSB.toString() + lastChar;
                            String doubleChar1 = doubleChar.get(lastCharMulti);
                            String matraChar1 = matraChar.get(lastCharMatra);
                            // The double-key test comes before the vowel-sign test, so "a" then
                            // "a" at the start of a word gives the double-key vowel rather than a
                            // vowel sign.
                            if (doubleChar1 != null) {
                                if (doubleSB.length() > 0) doubleSB.delete(0, doubleSB.length());
                                doubleSB.append(singleSB.toString() + lastChar);
                                doubleChar1 = doubleChar.get(lastCharMulti);

                                // Drops exactly one character before the cursor, the earlier
                                // output of this cluster, and puts the combined character in its
                                // place; this relies on that earlier output being one character
                                // long.
                                replaceString(beforeString.substring(0, beforeString.length() - 1),
                                        lastCharMulti, doubleChar1, afterString);
                                // Extends the buffered keys so that a longer combination typed
                                // next, with one more key, can still be looked up.
                                singleSB.append(lastChar);
                            } else if (matraChar1 != null) {
                                // Reached when the new key alone, or the last vowel key plus this
                                // one, is a vowel-sign key. Example: after "k", "a" gives
                                // lastCharMatra "a"; changeString("a") sees singleSB "ka" of
                                // length 2 and returns the sign, which is appended after the
                                // consonant. A following "i" gives "ai", whose sign replaces the
                                // previous one.
                                if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
                                matraSB.append(lastChar);
                                // changeString receives the one- or two-key string; when singleSB
                                // ends up shorter than 2 (a vowel at the start of a word) it
                                // returns the independent-vowel form from singleChar and clears
                                // matraSB.
                                matraChar1 = changeString(lastCharMatra);

                                // Drops lastCharMatra.length() - 1 characters: none for a single
                                // vowel key, and one (the earlier sign) for a two-key vowel such
                                // as "ai".
                                replaceString(beforeString.substring(0, beforeString.length() - (lastCharMatra.length() - 1)),
                                        lastCharMatra, matraChar1, afterString);
                            } else {
                                // No combination applies, so the key is converted on its own;
                                // delimiters that map to themselves come back equal, and the text
                                // is then left untouched.
                                String lastCharNew = changeString(lastChar);
                                if (lastCharNew != null) {
                                    if (!lastChar.equals(lastCharNew)) {
                                        replaceString(beforeString, lastChar, lastCharNew, afterString);
                                    }
                                } else {
                                    // A null result means the key is in none of the maps, so the
                                    // cluster is broken and later keys start afresh.
                                    if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
                                }
                            }
                        } else {
                            // At index 0 there is nothing before the key to combine with; the
                            // conversion and buffer handling are the same as in the fallback
                            // branch above.
                            String lastCharNew = changeString(lastChar);
                            if (lastCharNew != null) {
                                if (!lastChar.equals(lastCharNew)) {
                                    replaceString(beforeString, lastChar, lastCharNew, afterString);
                                }
                            } else {
                                if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A positive page_status is a record id to open; 0, the default, starts with an empty,
        // unsaved editor.
        int current_data = getIntent().getIntExtra("page_status", 0);
        if (current_data > 0) {
            try {
                Editor edt1 = DB.getSavedData(current_data);
                // The id is assigned only after getSavedData returns, so if loading throws, the
                // editor stays empty with id 0.
                current_data_id = current_data;
                savedData = edt1.getData();
                mEditorView.setText(savedData);
                mEditorView.requestFocus();
                // Puts the cursor after the loaded text so typing continues at the end.
                mEditorView.setSelection(mEditorView.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Lets the user pick the editor text size.
    public void showTextSizeDialog() {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        final SeekBar seek = new SeekBar(this);
        // The bar runs 0 to 100 but onProgressChanged applies only 21 to 99.
        seek.setMax(100);
        popDialog.setView(seek);
        popDialog.setTitle(getString(R.string.strTextSize));
        // Starts at the stored size cut down to an int, for example 24.5 shows as 24.
        seek.setProgress((int) myPref.getFloat("FontSize", 20));
        seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newTextSize = progress;
                // Both bounds are exclusive: dragging to 15 or to 100 leaves the size and the
                // stored FontSize unchanged, while 40 applies 40sp and stores it at once.
                if (newTextSize > 20 && newTextSize < 100) {
                    mEditorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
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
     * Applies and stores the chosen alignment the moment an item is tapped; OK only closes the
     * dialog.
     */
    public void showTextAlignmentDialog() {

        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextAlignment);
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strTextAlignment));
        popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // -1 opens the list with no item checked, whatever alignment is current.
        popDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Items are matched by their exact text, so the entries in arrayTextAlignment must
                // read "Left", "Center" and "Right"; any other entry does nothing.
                if ("Left".equals(items[which])) {
                    mEditorView.setGravity(Gravity.TOP | Gravity.LEFT);
                    myPref.edit().putInt("FontAlignment", Gravity.LEFT).commit();
                } else if ("Center".equals(items[which])) {
                    mEditorView.setGravity(Gravity.TOP | Gravity.CENTER);
                    myPref.edit().putInt("FontAlignment", Gravity.CENTER).commit();
                } else if ("Right".equals(items[which])) {
                    mEditorView.setGravity(Gravity.TOP | Gravity.RIGHT);
                    myPref.edit().putInt("FontAlignment", Gravity.RIGHT).commit();
                }
            }
        });
        popDialog.create();
        popDialog.show();

    }

    /**
     * Each choice stores 1, 2 or 3, which is also the multiplier that onCreate applies on the next
     * launch.
     */
    public void showTextLineSpaceDialog() {

        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextLineSpacing);
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strLineSpacing));
        popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        popDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Matches the exact entries of arrayTextLineSpacing; the stored integer equals the
                // float multiplier set here, as in "Double" giving 2 and 2.0f.
                if ("Single".equals(items[which])) {
                    mEditorView.setLineSpacing(1.0f, 1.0f);
                    myPref.edit().putInt("TextLineSpacing", 1).commit();
                } else if ("Double".equals(items[which])) {
                    mEditorView.setLineSpacing(1.0f, 2.0f);
                    myPref.edit().putInt("TextLineSpacing", 2).commit();
                } else if ("Multiple".equals(items[which])) {
                    mEditorView.setLineSpacing(1.0f, 3.0f);
                    myPref.edit().putInt("TextLineSpacing", 3).commit();
                }
            }
        });
        popDialog.create();
        popDialog.show();

    }

    /**
     * Same pattern as the other format dialogs: tapping an item applies and stores it, OK only
     * dismisses.
     */
    public void showTextStyleDialog() {

        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextStyle);
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strTextStyle));
        popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        popDialog.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored value is the Typeface style, which onCreate passes straight to
                // setTypeface.
                if ("Normal".equals(items[which])) {
                    mEditorView.setTypeface(tf, Typeface.NORMAL);
                    myPref.edit().putInt("TextStyle", Typeface.NORMAL).commit();
                } else if ("Bold".equals(items[which])) {
                    mEditorView.setTypeface(tf, Typeface.BOLD);
                    myPref.edit().putInt("TextStyle", Typeface.BOLD).commit();
                } else if ("Italic".equals(items[which])) {
                    mEditorView.setTypeface(tf, Typeface.ITALIC);
                    myPref.edit().putInt("TextStyle", Typeface.ITALIC).commit();
                } else if ("BoldItalic".equals(items[which])) {
                    mEditorView.setTypeface(tf, Typeface.BOLD_ITALIC);
                    myPref.edit().putInt("TextStyle", Typeface.BOLD_ITALIC).commit();
                }
            }
        });
        popDialog.create();
        popDialog.show();

    }

    // ----------------------------------------------------------------------------------//
    // -- Navigation Drawer --//
    // ----------------------------------------------------------------------------------//

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Passes the tapped row position to SelectItem, which closes the drawer after acting.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SelectItem(position);
        }
    }

    /**
     * Dispatches by the row's position in drawerItemList; the cases must follow the order in which
     * onCreate adds the items.
     */
    private void SelectItem(int possition) {
        switch (possition) {
            case 0:
                analyticsEventHit("Sidebar", "Online");
                // Blank editor text, or text equal to savedData, switches to the online editor
                // straight away with the current record id.
                if (mEditorView.getText().toString().trim().length() > 0) {
                    if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                        AlertDialog.Builder onlineBuiler = new AlertDialog.Builder(OfflineEditorActivity.this);
                        onlineBuiler.setTitle(R.string.app_name);
                        onlineBuiler.setMessage(R.string.msg_exit_without_save)
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Yes with blank text, for example only spaces,
                                                // shows an alert instead of saving.
                                                if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                                                    // A failed save stays here with the text.
                                                    if (!onSave()) {
                                                        return;
                                                    }
                                                    // current_data_id now holds the id that onSave just
                                                    // inserted or updated, so the online editor receives
                                                    // the saved record.
                                                    Intent intOnline = new Intent(getApplicationContext(), OnlineEditorActivity.class);
                                                    intOnline.putExtra("page", "page_offline");
                                                    intOnline.putExtra("page_status", current_data_id);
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
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = onlineBuiler.create();
                        // The neutral No button is added to the built dialog and discards the
                        // edits: the online editor gets page_status 0, which means no record.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intOnline = new Intent(getApplicationContext(), OnlineEditorActivity.class);
                                intOnline.putExtra("page", "page_offline");
                                intOnline.putExtra("page_status", 0);
                                startActivity(intOnline);
                                finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        Intent intOnline = new Intent(getApplicationContext(), OnlineEditorActivity.class);
                        intOnline.putExtra("page", "page_offline");
                        intOnline.putExtra("page_status", current_data_id);
                        startActivity(intOnline);
                        finish();
                    }
                } else {
                    Intent intOnline = new Intent(getApplicationContext(), OnlineEditorActivity.class);
                    intOnline.putExtra("page", "page_offline");
                    intOnline.putExtra("page_status", current_data_id);
                    startActivity(intOnline);
                    finish();
                }
                break;
            case 1:
                analyticsEventHit("Sidebar", "New");
                // Compares with savedData before clearing, so only unsaved text prompts; a saved
                // or untouched editor is reset at once.
                if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                    AlertDialog.Builder alertBuiler = new AlertDialog.Builder(OfflineEditorActivity.this);
                    alertBuiler.setTitle(getString(R.string.app_name));
                    alertBuiler.setMessage(getString(R.string.msg_exit_without_save))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (!CC.isEmpty(mEditorView)) {
                                                // A failed save keeps the text.
                                                if (!onSave()) {
                                                    return;
                                                }
                                                // Reset only after a successful save, so the next
                                                // save inserts a new record instead of overwriting
                                                // the one just saved.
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
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertBuiler.create();
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding resets the record id as well, so the emptied editor is a
                            // fresh document.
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
                Intent intent1 = new Intent(getApplicationContext(), OpenListActivity.class);
                // The chosen record comes back through onActivityResult with this request code and
                // a page_status extra.
                startActivityForResult(intent1, OPEN_REQUEST);
                break;
            case 3:
                analyticsEventHit("Sidebar", "Clear");
                if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OfflineEditorActivity.this);
                    alertDialogBuilder.setTitle(getString(R.string.app_name));
                    alertDialogBuilder.setMessage(getString(R.string.msg_clear_confirm))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Clears only the text; current_data_id and savedData
                                            // stay, so a later save updates the same record, and
                                            // leaving prompts because the text now differs from
                                            // savedData.
                                            mEditorView.setText("");
                                            Toast.makeText(getApplicationContext(), getString(R.string.msg_clear), Toast.LENGTH_LONG).show();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            case 4:
                analyticsEventHit("Sidebar", "Go Premium");
                // Launches the installed paid app when present; otherwise a promotion dialog
                // offers its store page.
                if (CC.isInstalled("bralevia.gujarti.editor.paid")) {
                    PackageManager manager = getPackageManager();
                    try {
                        Intent i = manager.getLaunchIntentForPackage("bralevia.gujarti.editor.paid");
                        // A missing launch intent is turned into an exception so that the catch
                        // below logs it instead of startActivity failing with null.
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
                    promoDlg.setDownloadClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The store link opens only when CC reports a connection; otherwise a
                            // toast is shown.
                            if (CC.isOnline()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=bralevia.gujarti.editor.paid"));
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    promoDlg.show();
                }
                break;
            case 5:
                analyticsEventHit("Sidebar", "Help");
                Intent intHelp = new Intent(getApplicationContext(), HelpOfflineActivity.class);
                startActivity(intHelp);
                break;
            case 6:
                analyticsEventHit("Sidebar", "App Info");
                new AppInfoDialog(this).show();
                break;
            case 7:
                analyticsEventHit("Sidebar", "About Us");
                new AboutUsDialog(this).show();
                break;
            case 8:
                analyticsEventHit("Sidebar", "Contact Us");
                // Cases 8 to 10 all need a connection and show the no-internet toast otherwise.
                if (CC.isOnline())
                    new ContactUsDialog(this).show();
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                break;
            case 9:
                analyticsEventHit("Sidebar", "Rate Now");
                if (CC.isOnline())
                    startActivity(CC.getRateNowIntent());
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                break;
            case 10:
                analyticsEventHit("Sidebar", "More Apps");
                if (CC.isOnline())
                    startActivity(CC.getMoreAppsIntent());
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                break;
        }
        // Runs after every case, including those that started another activity or called finish.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editor, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets the drawer toggle consume the home tap first; every other item is handled in the
     * switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...

        switch (item.getItemId()) {
            case android.R.id.home:
                analyticsEventHit("Menu", "Back");
                // Goes through onBackPressed so the up button gets the same unsaved-changes prompt
                // as the back key.
                onBackPressed();
                return true;
            case R.id.action_clear:
                analyticsEventHit("Menu", "Clear");
                // Same confirmation flow as the drawer's Clear entry: the text is cleared, the
                // record id and savedData are kept.
                if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OfflineEditorActivity.this);
                    alertDialogBuilder.setTitle(getString(R.string.app_name));
                    alertDialogBuilder.setMessage(getString(R.string.msg_clear_confirm))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mEditorView.setText("");
                                            Toast.makeText(getApplicationContext(), getString(R.string.msg_clear), Toast.LENGTH_LONG).show();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                return true;
            case R.id.action_save:
                analyticsEventHit("Menu", "Save");
                // Saving needs some non-blank text; onSave chooses between insert and update from
                // current_data_id.
                if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                    onSave();
                } else {
                    CC.displayAlert(R.string.msg_write_something_save);
                }
                return true;
            case R.id.share_facebook:
                analyticsEventHit("Share", "Facebook");
                // Only an empty editor is refused here; whitespace-only text passes this test.
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    if (CC.isOnline()) {
                        // Stored in a field because the post happens later, after login and the
                        // permission check, in publishStory.
                        shareMessage = mEditorView.getText().toString();
                        FacebookLogin();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_whats_app:
                analyticsEventHit("Share", "WhatsApp");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    CC.whatsApp(mEditorView.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_twitter:
                analyticsEventHit("Share", "Twitter");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    // Twitter and SMS receive trimmed text; the other share targets receive it
                    // untrimmed.
                    CC.twitter(mEditorView.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_gplus:
                analyticsEventHit("Share", "Google+");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    CC.googlePlus(mEditorView.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_sms:
                analyticsEventHit("Share", "SMS");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    CC.sms(mEditorView.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_email:
                analyticsEventHit("Share", "E-mail");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    CC.email(mEditorView.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_share), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_copy:
                analyticsEventHit("Share", "Copy");
                if (!mEditorView.getText().toString().equalsIgnoreCase("")) {
                    CC.copy(mEditorView.getText().toString());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_write_something_copy), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.menu_text_size:
                // The four format items fall through to the superclass call after opening their
                // dialogs, instead of returning true.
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Syncing after the framework has restored state makes the drawer indicator match whether the
     * drawer was left open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Passes configuration changes on so the toggle can refresh its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    // ----------------------------------------------------------------------------------//
    // -- Transform Character --//
    // ----------------------------------------------------------------------------------//

    private String changeString(String oldChar) {
        // Converts one key string and updates the buffers. A delimiter clears all buffers and
        // returns its mapped value. Any other key is appended to singleSB, then: a vowel-sign key
        // after an earlier key (singleSB now 2 or longer) returns the sign and clears singleSB and
        // doubleSB; a vowel-sign key alone returns the independent form from singleChar; other
        // keys restart singleSB with this key and return singleChar's value, which is null when
        // the key is unmapped.
        String returnChar = "";
        String delimtrChar1 = delimtrChar.get(oldChar);
        // An empty delimiter value would not count, so only keys with a real replacement end the
        // cluster here.
        if (delimtrChar1 != null && !delimtrChar1.equals("")) {
            if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
            if (doubleSB.length() > 0) doubleSB.delete(0, doubleSB.length());
            if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
            returnChar = delimtrChar.get(oldChar);
        } else {
            // Appended before the length test below, so a first key of a cluster yields length 1
            // and a key after a consonant yields 2 or more.
            singleSB.append(oldChar);
            String matraChar1 = matraChar.get(oldChar);
            if (matraChar1 != null) {
                // Example: singleSB "k" plus "a" becomes "ka", length 2, so the sign is returned;
                // after a delimiter singleSB is empty and "a" alone gives length 1 and the
                // independent vowel.
                if (singleSB.length() >= 2) {
                    if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
                    if (doubleSB.length() > 0) doubleSB.delete(0, doubleSB.length());
                    returnChar = matraChar.get(oldChar);
                } else {
                    // Keys such as "*" or "ai" have no singleChar entry, so this branch returns
                    // null and the caller then clears singleSB.
                    if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
                    returnChar = singleChar.get(oldChar);
                }
            } else {
                // Restarts the cluster with only this key and forgets any vowel sign, so the next
                // vowel key starts its own lookup.
                if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
                singleSB.append(oldChar);
                if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
                returnChar = singleChar.get(oldChar);
            }
        }
        return returnChar;
    }

    @SuppressWarnings("unused")
    private String changeString1(String oldChar) {
        String returnChar = "";
        String delimtrChar1 = delimtrChar.get(oldChar);
        if (delimtrChar1 != null && !delimtrChar1.equals("")) {
            if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
            if (doubleSB.length() > 0) doubleSB.delete(0, doubleSB.length());
            if (matraSB.length() > 0) matraSB.delete(0, matraSB.length());
            returnChar = delimtrChar.get(oldChar);
        } else if (doubleSB.length() >= 2) {
            returnChar = doubleChar.get(oldChar);
        } else if (matraSB.length() >= 2) {
            // returnChar stays empty
        } else if (singleSB.length() >= 2) {
            if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
            matraSB.append(oldChar);
            returnChar = matraChar.get(oldChar);
        } else {
            if (singleSB.length() > 0) singleSB.delete(0, singleSB.length());
            singleSB.append(oldChar);
            returnChar = singleChar.get(oldChar);
        }
        return returnChar;
    }

    /**
     * Rebuilds the whole text and puts the cursor right after the inserted text. Example: before
     * "ab", new "X", after "cd" gives "abXcd" with the cursor at 3. The setText call fires the
     * text watcher again.
     */
    private void replaceString(String beforeChar, String oldChar,
                               String newChar, String afterChar) {
        String newString = beforeChar + newChar + afterChar;
        try {
            mEditorView.setText(newString);
            // Selection errors from an index outside the text are caught and logged, so a bad
            // position leaves the new text without moving the cursor.
            mEditorView.setSelection(beforeChar.length() + newChar.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four maps once, from onCreate, before the watcher is attached; every lookup in the
     * watcher and in changeString reads them.
     */
    private void MapCharacter() {
        singleChar.put("a", "\u0a85");
        singleChar.put("b", "\u0aac");
        singleChar.put("c", "\u0a9a");
        singleChar.put("d", "\u0aa6");
        singleChar.put("e", "\u0a8f");
        singleChar.put("f", "\u0aab");
        singleChar.put("g", "\u0a97");
        singleChar.put("h", "\u0ab9");
        singleChar.put("i", "\u0a87");
        singleChar.put("j", "\u0a9c");
        singleChar.put("k", "\u0a95");
        singleChar.put("l", "\u0ab2");
        singleChar.put("m", "\u0aae");
        singleChar.put("n", "\u0aa8");
        singleChar.put("o", "\u0a93");
        singleChar.put("p", "\u0aaa");
        // An empty value still counts as a mapping, so typing this key replaces it with nothing
        // and it disappears from the text.
        singleChar.put("q", "");
        singleChar.put("r", "\u0ab0");
        singleChar.put("s", "\u0ab8");
        singleChar.put("t", "\u0aa4");
        singleChar.put("u", "\u0a89");
        singleChar.put("v", "\u0ab5");
        singleChar.put("w", "\u0ab5");
        // The one key maps to a three-code-point sequence, so the output is longer than the key
        // and the replaceString echo is not skipped by the equal-length test.
        singleChar.put("x", "\u0a95\u0acd\u0ab7");
        singleChar.put("y", "\u0aaf");
        singleChar.put("z", "\u0a9d");
        singleChar.put("A", "\u0a86");
        singleChar.put("B", "\u0aac");
        singleChar.put("C", "\u0a9a");
        singleChar.put("D", "\u0aa1");
        singleChar.put("E", "\u0a8d");
        singleChar.put("F", "\u0aab");
        singleChar.put("G", "\u0a97");
        singleChar.put("H", "\u0a83");
        singleChar.put("I", "\u0a88");
        singleChar.put("J", "\u0a9c");
        singleChar.put("K", "\u0a95");
        singleChar.put("L", "\u0ab3");
        singleChar.put("M", "\u0a82");
        singleChar.put("N", "\u0aa3");
        singleChar.put("O", "\u0a91");
        singleChar.put("P", "\u0aaa");
        singleChar.put("Q", "");
        singleChar.put("R", "\u0ab0");
        singleChar.put("S", "\u0ab6");
        singleChar.put("T", "\u0a9f");
        singleChar.put("U", "\u0a8a");
        singleChar.put("V", "\u0ab5");
        singleChar.put("W", "\u0ab5");
        singleChar.put("X", "\u0a95\u0acd\u0ab7");
        singleChar.put("Y", "\u0aaf");
        singleChar.put("Z", "\u0a9d");
        singleChar.put("1", "\u0ae7");
        singleChar.put("2", "\u0ae8");
        singleChar.put("3", "\u0ae9");
        singleChar.put("4", "\u0aea");
        singleChar.put("5", "\u0aeb");
        singleChar.put("6", "\u0aec");
        singleChar.put("7", "\u0aed");
        singleChar.put("8", "\u0aee");
        singleChar.put("9", "\u0aef");
        singleChar.put("0", "\u0ae6");

        // Keys here end a cluster; mapping a key to itself leaves the text unchanged while still
        // clearing the buffers.
        delimtrChar.put(" ", " ");
        delimtrChar.put("!", "!");
        delimtrChar.put("@", "@");
        delimtrChar.put("#", "#");
        delimtrChar.put("$", "$");
        delimtrChar.put("%", "%");
        // Unlike most delimiter keys, this one and the next are replaced by a different code
        // point.
        delimtrChar.put("^", "\u0acd");
        delimtrChar.put("&", "\u0abd");
        delimtrChar.put("(", "(");
        delimtrChar.put(")", ")");
        delimtrChar.put("~", "~");
        delimtrChar.put("`", "`");
        delimtrChar.put("_", "_");
        delimtrChar.put("=", "=");
        delimtrChar.put("{", "{");
        delimtrChar.put("}", "}");
        delimtrChar.put("|", "\u0964");
        delimtrChar.put(":", "\u0a83");
        delimtrChar.put("\"", "\"");
        delimtrChar.put("<", "<");
        delimtrChar.put(">", ">");
        delimtrChar.put("?", "?");
        delimtrChar.put("+", "+");
        delimtrChar.put("-", "-");
        delimtrChar.put("[", "[");
        delimtrChar.put("]", "]");
        delimtrChar.put("\\", "\\");
        delimtrChar.put(";", ";");
        delimtrChar.put("'", "'");
        delimtrChar.put(",", ",");
        delimtrChar.put(".", ".");
        delimtrChar.put("/", "/");


        // The watcher looks up singleSB plus the new key here. Three-key entries such as "chh" and
        // "ksh" can only match when singleSB already holds the first two keys.
        doubleChar.put("aa", "\u0a86");
        doubleChar.put("ai", "\u0a90");
        doubleChar.put("au", "\u0a94");
        doubleChar.put("ou", "\u0a94");
        doubleChar.put("ee", "\u0a88");
        doubleChar.put("oo", "\u0a8a");
        doubleChar.put("NG", "\u0a99");
        doubleChar.put("OM", "\u0ad0");
        doubleChar.put("+~", "\u5350");
        doubleChar.put("Rs", "\u20B9");
        doubleChar.put("Ru", "\u0a8b");
        doubleChar.put("RU", "\u0ae0");
        doubleChar.put("||", "\u0965");
        doubleChar.put("NY", "\u0A9E");
        doubleChar.put("sh", "\u0ab6");
        doubleChar.put("Gy", "\u0a9c\u0acd\u0a9e");
        doubleChar.put("kh", "\u0a96");
        doubleChar.put("gh", "\u0a98");
        doubleChar.put("Ch", "\u0a9b");
        doubleChar.put("chh", "\u0a9b");
        doubleChar.put("ch", "\u0a9a");
        doubleChar.put("jh", "\u0a9d");
        doubleChar.put("Th", "\u0aa0");
        doubleChar.put("Dh", "\u0aa2");
        doubleChar.put("th", "\u0aa5");
        doubleChar.put("dh", "\u0aa7");
        doubleChar.put("ph", "\u0aab");
        doubleChar.put("bh", "\u0aad");
        // Puts "sh" again with the same value, so the map keeps a single entry for it.
        doubleChar.put("sh", "\u0ab6");
        doubleChar.put("Sh", "\u0ab7");
        doubleChar.put("ksh", "\u0a95\u0acd\u0ab7");


        // Read in two ways: by changeString for a single key typed after another key, and by the
        // watcher for matraSB plus the new key, which is how two-key entries like "ai" or "ee" are
        // reached.
        matraChar.put("a", "\u0abe");
        matraChar.put("A", "\u0abe");
        matraChar.put("i", "\u0abf");
        matraChar.put("I", "\u0ac0");
        matraChar.put("u", "\u0ac1");
        matraChar.put("U", "\u0ac2");
        matraChar.put("e", "\u0ac7");
        matraChar.put("E", "\u0ac5");
        matraChar.put("o", "\u0acb");
        matraChar.put("O", "\u0ac9");
        matraChar.put("ai", "\u0ac8");
        matraChar.put("au", "\u0acc");
        matraChar.put("aa", "\u0abe");
        matraChar.put("oo", "\u0ac2");
        matraChar.put("ee", "\u0ac0");
        matraChar.put("*", "\u0abc");
        matraChar.put("M", "\u0a82");
        matraChar.put("M~", "\u0a81");
        matraChar.put("RU", "\u0ac4");
        matraChar.put("Ru", "\u0ac3");
        // After a consonant, "r" and "R" produce a two-code-point sequence instead of their single
        // mapping.
        matraChar.put("r", "\u0acd\u0ab0");
        matraChar.put("R", "\u0acd\u0ab0");


    }

    /* Facebook Share */

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Clears the pending flag once the token has been updated; this method starts no post
        // itself.
        if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            pendingPublishReauthorization = false;
        }
    }

    /**
     * Opens the active session, showing the login UI when needed; once the session is open, a "me"
     * request confirms the user before publishStory runs.
     */
    public void FacebookLogin() {
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            // A null user, for example after a failed request, ends the flow
                            // without posting or showing a message.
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
     * Handles two kinds of result: the open list's chosen record under OPEN_REQUEST, and
     * everything else, which is forwarded to the Facebook session and lifecycle helper so that
     * login and permission flows can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The list returns the chosen record id in page_status; 0 or a missing extra
                // changes nothing.
                final int current_data = data.getIntExtra("page_status", 0);
                if (current_data > 0) {
                    // Only unsaved edits prompt; otherwise the chosen record replaces the editor
                    // content directly.
                    if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                        AlertDialog.Builder alertBuiler = new AlertDialog.Builder(OfflineEditorActivity.this);
                        alertBuiler.setTitle(getString(R.string.app_name));
                        alertBuiler.setMessage(getString(R.string.msg_exit_without_save))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                                                    // A failed save keeps the text.
                                                    if (!onSave()) {
                                                        return;
                                                    }
                                                    // Loads after a successful save of the current text,
                                                    // which onSave stored under the previous
                                                    // current_data_id.
                                                    Editor edt1 = DB.getSavedData(current_data);
                                                    current_data_id = current_data;
                                                    savedData = edt1.getData();
                                                    mEditorView.setText(savedData);
                                                    mEditorView.requestFocus();
                                                    mEditorView.setSelection(mEditorView.length());
                                                } else {
                                                    CC.displayAlert(R.string.msg_write_something_save);
                                                }
                                            }
                                        })
                                .setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alertDialog = alertBuiler.create();
                        // No loads the chosen record and drops the current edits without saving.
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Editor edt1 = DB.getSavedData(current_data);
                                current_data_id = current_data;
                                savedData = edt1.getData();
                                mEditorView.setText(savedData);
                                mEditorView.requestFocus();
                                mEditorView.setSelection(mEditorView.length());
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
            // Every request code other than OPEN_REQUEST goes here, including Facebook login and
            // permission results.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            uiHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts shareMessage to the user's feed when the session already has every permission in
     * PERMISSIONS; otherwise it asks for publish permission, marks the request as pending and
     * posts nothing in that call.
     */
    private void publishStory() {
        if (mSession != null) {

            // Check for publish permissions
            List<String> permissions = mSession.getPermissions();
            // Example: permissions ["public_profile"] do not include "publish_actions", so
            // permission is requested instead of posting.
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
                mSession.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                Bundle postParams = new Bundle();
                // The feed post carries only the editor text captured when the share item was
                // chosen.
                postParams.putString("message", shareMessage);
                Request.Callback callback = new Request.Callback() {
                    public void onCompleted(Response response) {
                        try {
                            // A failed request can have no graph object; the resulting exception
                            // is caught by the outer handler, which shows the failure toast.
                            JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
                            try {
                                // Reads the returned post id only to check that it is present; a
                                // missing id is logged and the flow goes on to the error check.
                                innerJSONObject.getString("id");
                            } catch (JSONException e) {
                                Log.e(TAG, "JSON ERROR " + e.getMessage());
                            }
                            // The request error decides which toast the user sees.
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.msg_sent_unsuccess), Toast.LENGTH_LONG).show();
                                Log.e(TAG, "FB ERROR = " + error.getErrorMessage());
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.msg_sent_success), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_sent_unsuccess), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                };
                // The POST to the me/feed edge runs on an async task, so the callback runs after
                // publishStory has returned.
                Request request = new Request(mSession, "me/feed", postParams, HttpMethod.POST, callback);
                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }

    /**
     * Returns true when every element of subset is in superset, and so also for an empty subset.
     * Example: ["publish_actions"] against ["public_profile", "publish_actions"] gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the pending-permission flag under PENDING_PUBLISH_KEY for onCreate to restore, and
     * lets the Facebook helper save its session state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
        uiHelper.onSaveInstanceState(outState);
    }

    /**
     * The Facebook lifecycle helper is called from resume and pause so that it follows the
     * activity's state.
     */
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
     * With unsaved non-blank text it asks first; otherwise it leaves as usual. Both Yes and No end
     * by calling onBackPressed again, which then finds no difference and leaves.
     */
    @Override
    public void onBackPressed() {
        if (mEditorView.getText().toString().trim().length() > 0) {
            // Equal text, ignoring letter case, counts as saved and exits without asking.
            if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                AlertDialog.Builder alertBuiler = new AlertDialog.Builder(OfflineEditorActivity.this);
                alertBuiler.setTitle(getString(R.string.app_name));
                alertBuiler.setMessage(getString(R.string.msg_exit_without_save))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                                            // After a successful save savedData matches the text,
                                            // so the second call exits; if the save fails,
                                            // savedData still differs and the same dialog appears
                                            // again.
                                            onSave();
                                            onBackPressed();
                                        } else {
                                            CC.displayAlert(R.string.msg_write_something_save);
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertBuiler.create();
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copying the text into savedData makes the next onBackPressed see no
                        // difference and call the superclass, which leaves without saving.
                        savedData = mEditorView.getText().toString();
                        onBackPressed();
                    }
                });
                alertDialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    // ----------------------------------------------------------------------------------//
    // -- Database --//
    // ----------------------------------------------------------------------------------//

    private boolean onSave() {
        // Stores the editor text and returns true on success. With no record id it inserts and
        // takes the new id; with an id it updates, and if the update changes no row (for example,
        // because the record was deleted) it inserts instead and takes that new id. savedData
        // changes only on success, so the unsaved check keeps comparing against the last saved
        // text.
        boolean flag = false;
        Editor edt = new Editor();
        edt.setData(mEditorView.getText().toString());
        if (current_data_id <= 0) {
            // The insert result is stored even when it is 0 or less, so after a failed insert the
            // next save tries an insert again.
            current_data_id = DB.saveData(edt);
            if (current_data_id > 0) {
                savedData = mEditorView.getText().toString();
                Toast.makeText(getApplicationContext(), getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
                flag = true;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.msg_save_unsuccess), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The id ties this edit to the existing row, so updateData can change that record in
            // place.
            edt.setId(current_data_id);
            if (DB.updateData(edt) > 0) {
                savedData = mEditorView.getText().toString();
                Toast.makeText(getApplicationContext(), getString(R.string.msg_update_success), Toast.LENGTH_SHORT).show();
                flag = true;
            } else {
                // Example: id 5 no longer exists, so updateData returns 0 and saveData may return
                // 12; later saves then update record 12.
                current_data_id = DB.saveData(edt);
                if (current_data_id > 0) {
                    savedData = mEditorView.getText().toString();
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
                    flag = true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_save_unsuccess), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return flag;
    }

    // ----------------------------------------------------------------------------------//
    // -- Google Analytics --//
    // ----------------------------------------------------------------------------------//

    private void analyticsEventHit(String hitAction, String hitLabel) {
        // Builds a tracker from the same configuration on each call and sends one event in
        // category "Editor Offline" with the given action and label.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        t.setScreenName("FREE - EDITOR OFFLINE ACTIVITY");
        t.send(new HitBuilders.EventBuilder().setCategory("Editor Offline").setAction(hitAction).setLabel(hitLabel).build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop reports bracket the visible period of the activity for analytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Sends hits still queued locally before the activity is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

}
