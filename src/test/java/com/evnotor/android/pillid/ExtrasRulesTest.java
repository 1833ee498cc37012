/*
 * Tests the rules behind the warnings and popups by calling the methods directly with hand-built
 * inputs. isConnectionAllowed is checked against network states set through ExtrasTest.setNetworks
 * and the pref_dataConnectionType value. StoreHardwareReminder is checked for which preference it
 * writes, which depends on the dialog type last set through AboutDialog.newInstance. showLegalText
 * is checked for the placeholders it fills. updateButtonVisibility is checked against a layout
 * with a chosen ellipsis count.
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotor.android.net.NetworkChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

/** The rules the warnings, dialogs and popups rest on. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasRulesTest {

    @Test
    public void connectionIsAllowedByTheDataConnectionSetting() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        NetworkChecker checker = new NetworkChecker();
        // Wi-Fi not connected, mobile connected.
        ExtrasTest.setNetworks(false, true);
        assertTrue(checker.isConnectionAllowed(app)); // no setting: Wi-Fi or carrier
        // Value 1 allows Wi-Fi only, so the mobile-only state is refused until Wi-Fi connects
        // below.
        prefs.edit().putString("pref_dataConnectionType", "1").commit();
        assertFalse(checker.isConnectionAllowed(app));
        ExtrasTest.setNetworks(true, false);
        assertTrue(checker.isConnectionAllowed(app));
        // Value 2 is checked with neither network connected, which is refused.
        prefs.edit().putString("pref_dataConnectionType", "2").commit();
        ExtrasTest.setNetworks(false, false);
        assertFalse(checker.isConnectionAllowed(app));
    }

    @Test
    public void dontShowAgainStoresTheWarningOfTheDialogType() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // No dialog is passed, since only preferences are written here. The key that is written
        // follows the dialog type set by the newInstance calls, not anything held by this object.
        AboutDialog.JavaScriptInterface js = new AboutDialog.JavaScriptInterface(null, app);
        AboutDialog.newInstance(2, "t", "14sp");
        // Type 2 is the network warning: true stores ShowNetError as false and leaves ShowCamError
        // unset.
        js.StoreHardwareReminder(true);
        assertEquals(false, prefs.getBoolean("ShowNetError", true));
        assertFalse(prefs.contains("ShowCamError"));
        // Unticking stores ShowNetError as true again.
        js.StoreHardwareReminder(false);
        assertEquals(true, prefs.getBoolean("ShowNetError", false));
        AboutDialog.newInstance(3, "t", "14sp");
        // Type 3 is the camera warning and writes ShowCamError instead.
        js.StoreHardwareReminder(true);
        assertEquals(false, prefs.getBoolean("ShowCamError", true));
        AboutDialog.newInstance(0, "t", "14sp");
        // Type 0 writes neither warning key, so ShowCamError keeps the false stored for type 3.
        js.StoreHardwareReminder(false);
        assertEquals(false, prefs.getBoolean("ShowCamError", true));
    }

    @Test
    public void loadHtmlTaskFillsTheFirstPlaceholders() {
        EnterNDCActivity enter = Robolectric.buildActivity(EnterNDCActivity.class).setup().get();
        enter.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        // The info item shows its dialog asynchronously. The test waits for the fragment and then
        // for its own load to finish, so the later WebView check sees only what showLegalText
        // loads.
        AppDriver.settle(() -> enter.getSupportFragmentManager().findFragmentByTag("myDialogFragment") != null);
        AboutDialog dialog = (AboutDialog) enter.getSupportFragmentManager().findFragmentByTag("myDialogFragment");
        AppDriver.settle(() -> dialog.loadTask == null);
        String page = "v @VN@, @VN@ <checkbox> <checkbox>";
        // Only the first @VN@ and the first <checkbox> are replaced. The version becomes 1.0, and
        // the checkbox becomes an input that calls checkboxclicked plus its "Don't show this
        // again!" label; the second copies stay as they were.
        new LoadHtmlTask(dialog).showLegalText(page);
        assertEquals("v 1.0, @VN@ <input type='checkbox' name='cb1' id='cb1' onchange='checkboxclicked(this.checked)' />"
                + "<label for='cb1'>Don't show this again!</label> <checkbox>",
                shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data);
        // With dialogType set to 1, @VN@ is left in place, while the first checkbox placeholder is
        // still replaced.
        AboutDialog.dialogType = 1;
        new LoadHtmlTask(dialog).showLegalText(page);
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.startsWith("v @VN@, @VN@ <input"));
    }

    @Test
    public void moreButtonShowsOnlyForCutText() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ScanPillidFragment fragment = new ScanPillidFragment();
        Button more = new Button(app);
        more.setVisibility(View.GONE);
        // A TextView with no layout yet leaves the button exactly as it was.
        fragment.updateButtonVisibility(new TextView(app), more); // not laid out yet: left alone
        assertEquals(View.GONE, more.getVisibility());
        // Four characters cut from the last line make the button visible; zero hides it again.
        fragment.updateButtonVisibility(laidOut(app, 4), more);
        assertEquals(View.VISIBLE, more.getVisibility());
        fragment.updateButtonVisibility(laidOut(app, 0), more);
        assertEquals(View.GONE, more.getVisibility());
    }

    /** A text view whose last line has this many characters cut off. */
    private static TextView laidOut(Context context, int cut) throws Exception {
        // StaticLayout whose getEllipsisCount reports the given count for every line, whatever the
        // text and width.
        Layout layout = new StaticLayout("text", new TextPaint(), 100, Layout.Alignment.ALIGN_NORMAL, 1, 0, false) {
            @Override
            public int getEllipsisCount(int line) {
                return cut;
            }
        };
        TextView view = new TextView(context);
        // The private mLayout field is set by reflection, so the view reports this layout without
        // a real layout pass.
        Field field = TextView.class.getDeclaredField("mLayout");
        field.setAccessible(true);
        field.set(view, layout);
        return view;
    }
}
