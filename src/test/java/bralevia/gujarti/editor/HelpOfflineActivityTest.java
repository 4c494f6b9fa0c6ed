/*
 * Checks that the offline help screen loads the bundled help page into its WebView, and that the
 * Up item closes the screen.
 */
package bralevia.gujarti.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class HelpOfflineActivityTest extends AppTest {

	@Test
	public void showsTheBundledHelpPageAndUpGoesBack() throws Exception {
		HelpOfflineActivity help = start(HelpOfflineActivity.class, new Intent());
		String url = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("file:///android_asset/translator/help.html", url);
		// Reads the asset directly to confirm it holds the table row pairing the keys kh with
		// their letter.
		String page = IOUtils.toString(app.getAssets().open("translator/help.html"), "UTF-8");
		assertTrue(page.contains("<tr><td>kh</td><td>\u0a96</td></tr>"));

		// android.R.id.home is the item id the Up arrow sends.
		help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(help.isFinishing());
	}
}
