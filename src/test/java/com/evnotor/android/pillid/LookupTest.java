/*
 * Drives each way to look a pill up as a user meets it: the first launch that builds the database,
 * typing on the NDC entry screen and then tapping a suggestion or submitting, a scanned barcode,
 * an unknown code, the action bar items, and a retry. Screens are built with Robolectric,
 * AppDriver.follow picks up the activity that a screen started, and AppDriver.settle is given the
 * condition to wait for. The helpers give a ready entry screen (openEnterNdc), the result title
 * once the lookup is done (titleOf, also used by LookupRulesTest), and the four texts of a
 * suggestion row (row).
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each way to look a pill up, from its own start, as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * Reaches the entry screen through the splash button, as a user does, and returns only once
     * loadTask reads null, so callers can type at once.
     */
    private static EnterNDCActivity openEnterNdc() {
        Splash splash = AppDriver.launchSplash();
        splash.enterNdcButton.performClick();
        EnterNDCActivity enter = AppDriver.follow(splash, EnterNDCActivity.class);
        AppDriver.settle(() -> enter.loadTask == null);
        return enter;
    }

    /** Waits for the lookup that the screen started, then returns its title line. */
    static String titleOf(Scan2IDActivity result) {
        AppDriver.settle(() -> result.pillDataCollectionDone);
        return ((TextView) result.findViewById(R.id.titleText)).getText().toString();
    }

    /**
     * Builds the view for the given position from the list's adapter and reads its ViewHolder tag,
     * returning product code, brand, labeler and imprint in that order. Position 0 is the header
     * line, so products start at 1.
     */
    private static String[] row(EnterNDCActivity enter, int position) {
        ListView list = (ListView) enter.findViewById(R.id.searchResultsList);
        ViewHolder row = (ViewHolder) list.getAdapter().getView(position, null, list).getTag();
        return new String[] { row.productCodeView.getText().toString(), row.brandView.getText().toString(),
                row.labelerView.getText().toString(), row.imprintView.getText().toString() };
    }

    @Test
    public void firstLaunchBuildsTheDatabaseOnce() {
        // On a first launch with no database, the overlay is shown and the entry button is locked
        // while the build is pending.
        ActivityController<Splash> launched = Robolectric.buildActivity(Splash.class).setup();
        assertEquals(View.VISIBLE, launched.get().progressOverlay.getVisibility());
        assertFalse(launched.get().enterNdcButton.isClickable());
        // turned while the build runs: the new screen stays locked until the build ends
        ActivityManager.RunningServiceInfo build = new ActivityManager.RunningServiceInfo();
        // The shadow ActivityManager is told that MakeDBService is running, which is how the
        // recreated Splash sees that the build is still under way and keeps both buttons locked.
        build.service = new ComponentName(RuntimeEnvironment.getApplication(), MakeDBService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(build));
        Splash splash = launched.recreate().get();
        assertEquals(View.VISIBLE, splash.progressOverlay.getVisibility());
        assertFalse(splash.enterNdcButton.isClickable() || splash.scanButton.isClickable());
        // After AppDriver.runStartedServices the asserts expect the database file on disk, the
        // preference dbv at 35 (its fallback here is 1), the overlay gone and both buttons
        // unlocked.
        AppDriver.runStartedServices();
        assertTrue(new File(splash.dbPath).isFile());
        assertEquals(35, PreferenceManager.getDefaultSharedPreferences(splash).getInt("dbv", 1));
        assertEquals(View.GONE, splash.progressOverlay.getVisibility());
        assertTrue(splash.enterNdcButton.isClickable() && splash.scanButton.isClickable());

        // A launch with the database in place starts no service and shows no overlay.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(View.GONE, again.progressOverlay.getVisibility());
    }

    @Test
    public void typingListsMatchingNdcsAndBrands() {
        // Records each resumed activity, so the test can check that the entry screen is resumed
        // exactly once when reached from the splash.
        List<Activity> resumed = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        EnterNDCActivity enter = openEnterNdc();
        assertEquals(1, Collections.frequency(resumed, enter));
        // The help text is read from the data the shadow web view last loaded through
        // loadDataWithBaseURL.
        assertTrue(shadowOf(enter.webView).getLastLoadDataWithBaseURL().data.contains("Enter an NDC"));
        ListView list = (ListView) enter.findViewById(R.id.searchResultsList);

        // A partial dashed code is enough to list a match: "0093-71" finds the single product code
        // 0093-7146.
        enter.ndcEditText.setText("0093-71");
        AppDriver.settle(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount()); // the header line and one product
        String[] row = row(enter, 1);
        assertEquals("0093-7146", row[0]);
        assertEquals("Simvastatin 20 mg", row[1]);
        assertEquals("Teva Pharmaceuticals USA, Inc.", row[2]);
        assertEquals("Imprint: 93;7146", row[3]);

        // Three letters search brand names: "lip" lists two products after the header, so the
        // count waited for is 3.
        enter.ndcEditText.setText("lip");
        AppDriver.settle(() -> list.getAdapter().getCount() == 3);
        assertEquals("Lipofen 150 mg", row(enter, 1)[1]);
        assertEquals("Lipitor 10 mg", row(enter, 2)[1]);

        // With two letters the list is hidden, and the check needs no wait.
        enter.ndcEditText.setText("li");
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappingASuggestionShowsThatPill() {
        EnterNDCActivity enter = openEnterNdc();
        ListView list = (ListView) enter.findViewById(R.id.searchResultsList);
        // "5011" lists one product, and the tap goes to position 1, past the header, with the
        // adapter's id for that position.
        enter.ndcEditText.setText("5011");
        AppDriver.settle(() -> list.getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Scan2IDActivity result = AppDriver.follow(enter, Scan2IDActivity.class);
        assertEquals("LISINOPRIL TABLET", titleOf(result));
        assertEquals("2 (pieces when cut)", ((TextView) result.findViewById(R.id.piecesText)).getText().toString());
    }

    @Test
    public void submittingTextOpensTheResultOrToasts() {
        EnterNDCActivity enter = openEnterNdc();
        // IME_ACTION_SEARCH submits the field as the keyboard's search key would, and "12345" is
        // refused with a toast, starting nothing.
        enter.ndcEditText.setText("12345");
        enter.ndcEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("That does not look like a valid NDC! Please try again...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(enter).getNextStartedActivity());

        // The right button empties the field.
        enter.findViewById(R.id.rightButton).performClick();
        assertEquals("", enter.ndcEditText.getText().toString());

        enter.ndcEditText.setText("16714-0234-01");
        // The left button submits like the search key, and this dashed code with a four-digit
        // product part opens a result.
        enter.findViewById(R.id.leftButton).performClick();
        Scan2IDActivity result = AppDriver.follow(enter, Scan2IDActivity.class);
        assertEquals("LIPOFEN CAPSULE", titleOf(result));
        assertEquals("WHITE YELLOW", ((TextView) result.findViewById(R.id.ingText)).getText().toString());
    }

    @Test
    public void aScannedBarcodeBeepsMarksAndShowsThePill() {
        AppDriver.launchSplash();
        // Any data source gets a duration of 100 ms and no preparation delay, so the shadow player
        // can prepare the sound the scan loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // A blank 20 by 20 bitmap is passed as the decoded frame, and the result point at (5, 5)
        // is the pixel the scan must mark green.
        Bitmap barcode = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Result decoded = new Result("300710155235", null, new ResultPoint[] { new ResultPoint(5, 5) },
                BarcodeFormat.UPC_A);
        scan.handleDecode(decoded, barcode, 1f);
        // The wait ends once mediaPlayer is set, and by then the asserts expect the point drawn
        // and the screen finishing.
        AppDriver.settle(() -> scan.mediaPlayer != null);
        assertEquals(Color.GREEN, barcode.getPixel(5, 5));
        assertTrue(scan.isFinishing());

        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals("300710155235", intent.getStringExtra("BARCODE"));
        // The flags must match exactly, so the result screen starts a fresh task and no other flag
        // is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION,
                intent.getFlags());
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
        assertEquals("LIPITOR TABLET, FILM COATED", titleOf(result));
        // The twelve-digit UPC-A code is shown on the result as the nine-digit NDC 000710155.
        assertEquals("NDC: 000710155", ((TextView) result.findViewById(R.id.rxcuiText)).getText().toString());
    }

    @Test
    public void anUnknownCodeShowsNoResult() {
        AppDriver.launchSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class)
                .putExtra("BARCODE", "1111122222");
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
        assertEquals("NO RESULT", titleOf(result));
        assertEquals("Code tried: 1111122222", ((TextView) result.findViewById(R.id.rxcuiText)).getText().toString());
        assertEquals("This code is not a known NDC.", ((TextView) result.findViewById(R.id.noteText)).getText().toString());
        assertEquals("NDC not recognized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionBarItemsOpenTheirScreens() {
        Splash splash = AppDriver.launchSplash();
        // The camera feature is reported present before the result screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class)
                .putExtra("BARCODE", "0093714656");
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
        // Menu items are fed straight to onOptionsItemSelected as RoboMenuItems, and each
        // getNextStartedActivity call removes the start it checks.
        result.onOptionsItemSelected(new RoboMenuItem(R.id.action_ndc));
        assertEquals(EnterNDCActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        Intent scan = shadowOf(result).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Only these two flags are masked and compared, so any other flag the scan intent carries
        // does not matter here.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION,
                scan.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION));
        // The home item leads back to the splash screen.
        result.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Splash.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(result.getSupportActionBar());
        // the splash below still builds its own menu, without scan and Enter NDC
        Menu menu = new MenuBuilder(splash);
        splash.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_ndc));
        assertNull(menu.findItem(R.id.action_scan));
    }

    @Test
    public void retryLooksTheSameCodeUpAgain() {
        AppDriver.launchSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class)
                .putExtra("BARCODE", "16714-0234-01"); // found on its second product code, 16714-0234
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
        assertEquals("LIPOFEN CAPSULE", titleOf(result));
        // The clear item is sent through onMenuItemSelected as the options panel would send it.
        // titleOf then waits on pillDataCollectionDone again before the title and the nine-digit
        // NDC line are compared.
        result.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_item_clear));
        assertEquals("LIPOFEN CAPSULE", titleOf(result));
        assertEquals("NDC: 167140234", ((TextView) result.findViewById(R.id.rxcuiText)).getText().toString());
    }
}
