/*
 * Gathers helpers the editors call on one Context: input and network checks, alerts, store and
 * share intents, the clipboard, and push state. Every intent this class launches goes through
 * start, which turns a missing target app into a toast instead of a crash. Push state lives in one
 * private preferences file. The static methods write it from any Context, and the instance methods
 * read it. A pending message counts as present while PENDING_MESSAGE holds a value, and
 * displayNotification removes all three pending keys once it has shown the message. addPushKey
 * posts the key to a server off the main thread.
 */
package com.nt.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import bralevia.gujarti.editor.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers the editors share: checks, alerts, store links, sharing, and the push key and pending
 * push message kept in preferences.
 */
public class CommonClass {

	/**
	 * Keys in the one private preferences file; addNewNotification writes the three pending keys
	 * together and displayNotification removes them together.
	 */
	private static final String PREF_NAME = "CommonPref";
	private static final String PUSH_KEY = "PushKey";
	private static final String PENDING_SUBJECT = "PendingSubject";
	private static final String PENDING_MESSAGE = "PendingMessage";
	private static final String PENDING_URL = "PendingUrl";

	/**
	 * Used for resources, system services and starting activities; displayAlert and
	 * displayNotification also build their dialogs on it.
	 */
	private Context context;

	public CommonClass(Context context) {
		this.context = context;
	}

	/**
	 * Static so the static push setters can reach the same file without an instance.
	 */
	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// ----------------------------------------------------------------------------------//
	// -- Checks --//
	// ----------------------------------------------------------------------------------//

	public boolean isEmpty(EditText editText) {
		// Whitespace-only input counts as empty, e.g. "  " trims to length 0.
		return editText.getText().toString().trim().length() == 0;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which is treated as
		// offline, the same as a network that exists but is not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The lookup uses no flags; a thrown NameNotFoundException is the only signal that the package
	 * is absent.
	 */
	public boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The alert is titled with the app name, and its OK button has no listener, so it only
	 * dismisses.
	 */
	public void displayAlert(int messageResId) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.app_name))
				.setMessage(context.getString(messageResId))
				.setPositiveButton(context.getString(R.string.ok), null).show();
	}

	// ----------------------------------------------------------------------------------//
	// -- Store --//
	// ----------------------------------------------------------------------------------//

	public Intent getRateNowIntent() {
		// Points at the store's details page for this app's own package name.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ context.getPackageName()));
	}

	public Intent getMoreAppsIntent() {
		// The developer name is URI-encoded so that spaces or symbols in it cannot break the
		// search query.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
				+ Uri.encode(context.getString(R.string.developer_name))));
	}

	// ----------------------------------------------------------------------------------//
	// -- Share --//
	// ----------------------------------------------------------------------------------//

	public void whatsApp(String text) {
		shareWith("com.whatsapp", text);
	}

	public void twitter(String text) {
		shareWith("com.twitter.android", text);
	}

	public void googlePlus(String text) {
		shareWith("com.google.android.apps.plus", text);
	}

	/**
	 * setPackage limits the send to that one app; if the app is not installed, no activity matches
	 * and start shows the not-installed toast.
	 */
	private void shareWith(String packageName, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(intent);
	}

	public void sms(String text) {
		// A bare smsto: with the text in sms_body leaves the choice of recipient to the messaging
		// app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		start(intent);
	}

	public void email(String text) {
		sendEmail("", context.getString(R.string.app_name), text);
	}

	/**
	 * Package-private so ContactUsDialog can address the developer; an empty to gives a bare
	 * mailto:, and the mail app then asks for the recipient.
	 */
	void sendEmail(String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
				+ to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(intent);
	}

	/**
	 * Any share or link with no app to handle it ends here as a long toast rather than an
	 * ActivityNotFoundException.
	 */
	private void start(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context,
					context.getString(R.string.msg_app_not_installed),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The clip is labelled with the app name, and a short toast confirms the copy.
	 */
	public void copy(String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(
				context.getString(R.string.app_name), text));
		Toast.makeText(context, context.getString(R.string.msg_copied),
				Toast.LENGTH_SHORT).show();
	}

	// ----------------------------------------------------------------------------------//
	// -- Push --//
	// ----------------------------------------------------------------------------------//

	public String getSessionPushKey() {
		// Returns null until setSessionPushKey has stored a key.
		return getPref(context).getString(PUSH_KEY, null);
	}

	public static void setSessionPushKey(Context context, String pushKey) {
		// commit writes synchronously, so a getSessionPushKey call right after this sees the new
		// key.
		getPref(context).edit().putString(PUSH_KEY, pushKey).commit();
	}

	/**
	 * Sends the push key, with the app's package name, to the push-key server named by the
	 * push_key_server_url setting.
	 */
	public static class addPushKey extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Both are fixed in the constructor on the calling thread, so doInBackground needs no
		 * Context.
		 */
		private String serverUrl;
		private String body;

		public addPushKey(Context context, String pushKey) {
			serverUrl = context.getString(R.string.push_key_server_url);
			try {
				// Both values are form-encoded, e.g. key "a b" with package p gives
				// key=a+b&package=p; if encoding throws, body becomes empty and the POST is still
				// sent.
				body = "key=" + URLEncoder.encode(pushKey, "UTF-8")
						+ "&package="
						+ URLEncoder.encode(context.getPackageName(), "UTF-8");
			} catch (Exception e) {
				body = "";
			}
		}

		/**
		 * Returns true only on HTTP 200; any other status, and any exception such as a bad URL or
		 * no network, gives false, and exceptions are also logged.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(
						serverUrl).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The body must be written before getResponseCode, because reading the code sends
				// the request and ends the use of the output stream.
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				int code = connection.getResponseCode();
				connection.disconnect();
				return code == HttpURLConnection.HTTP_OK;
			} catch (Exception e) {
				Log.e("addPushKey", "ERROR : " + e);
				return false;
			}
		}
	}

	/**
	 * Keeps a pushed message until the app shows it.
	 */
	public static void addNewNotification(Context context, String subject,
			String message, String url) {
		// Uses the same three keys each time, so a new message overwrites one not yet shown, and
		// only the latest survives.
		getPref(context).edit().putString(PENDING_SUBJECT, subject)
				.putString(PENDING_MESSAGE, message)
				.putString(PENDING_URL, url).commit();
	}

	public boolean checkPendingNotification() {
		return getPref(context).getString(PENDING_MESSAGE, null) != null;
	}

	/**
	 * Shows the pending message, with a button that opens its url when it has one, and clears it.
	 */
	public void displayNotification() {
		SharedPreferences pref = getPref(context);
		String subject = pref.getString(PENDING_SUBJECT, null);
		final String url = pref.getString(PENDING_URL, null);
		// The title falls back to the app name when no subject was stored, and the message falls
		// back to empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(subject != null ? subject : context
						.getString(R.string.app_name))
				.setMessage(pref.getString(PENDING_MESSAGE, ""))
				.setNegativeButton(context.getString(R.string.ok), null);
		// A null or whitespace-only url adds no link button; otherwise the button opens the url
		// through start, which toasts if nothing can open it.
		if (url != null && url.trim().length() > 0) {
			builder.setPositiveButton(context.getString(R.string.open_link),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					});
		}
		builder.show();
		// The keys are cleared right after show, which does not wait for a button, so the message
		// is shown once even if the user leaves without pressing anything.
		pref.edit().remove(PENDING_SUBJECT).remove(PENDING_MESSAGE)
				.remove(PENDING_URL).commit();
	}

	/**
	 * The page types the editors send each other in the "page" extra.
	 */
	public static class ScreenType {

		/**
		 * Compares from the constant, so a null or missing page extra is simply not the offline
		 * page.
		 */
		public static boolean isOfflineScreen(String pageType) {
			return "page_offline".equals(pageType);
		}
	}
}
