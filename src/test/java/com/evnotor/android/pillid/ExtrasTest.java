/*
 * Drives whole screens under Robolectric through AppDriver. It covers the no-network and no-camera
 * warnings with their don't-show-again preferences, the info, legal and licenses dialogs, the
 * settings screen, clearing the cache at the next start, the home-screen widget, and the detail
 * popups on the result screen. Each test builds activities as the platform would, lets the main
 * looper and background tasks settle, then checks shown text, the shadowed WebView's last load,
 * preferences or started intents. shownDialog and setNetworks are shared helpers, and
 * ExtrasRulesTest calls setNetworks as well.
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Warnings, help dialogs, settings, widget, licenses and the detail popups. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Returns the AboutDialog tagged myDialogFragment, or null if there is none. When it exists,
     * the helper waits until its load task has finished and cleared loadTask, so the WebView
     * already holds the page.
     */
    private static AboutDialog shownDialog(BaseActivity activity) {
        // An always-true condition runs the main looper once, committing pending fragment
        // transactions before the lookup.
        AppDriver.settle(() -> true);
        AboutDialog dialog = (AboutDialog) activity.getSupportFragmentManager().findFragmentByTag("myDialogFragment");
        if (dialog != null) {
            AppDriver.settle(() -> dialog.loadTask == null);
        }
        return dialog;
    }

    /**
     * Both networks are reported as available; wifi and mobile set whether each one also counts as
     * connected.
     */
    static void setNetworks(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    @Test
    public void noConnectionWarningShowsUntilTurnedOff() {
        // The camera feature is declared, so only the network warning appears on this start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        setNetworks(false, false);
        Splash splash = AppDriver.launchSplash();
        AboutDialog dialog = shownDialog(splash);
        String screen = AppDriver.screen(splash);
        // The dialog's title and its message follow each other in the collected screen text.
        assertTrue(screen, screen.contains("No network connection\nNo allowed network connection"));
        assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.contains("onchange='checkboxclicked(this.checked)'"));
        ((AboutDialog.JavaScriptInterface) shadowOf(dialog.webView).getJavascriptInterface("JSInterface")).StoreHardwareReminder(true);
        // Calling the interface the page registers as JSInterface, as the checkbox does, stores
        // ShowNetError as false straight away, before the dialog closes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("ShowNetError", true));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the dialog; the wait ends once its fragment has been
        // removed.
        AppDriver.settle(() -> splash.getSupportFragmentManager().findFragmentByTag("myDialogFragment") == null);

        // A second Splash built directly must show no dialog and must leave scanning enabled.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shownDialog(again));
        assertTrue(again.scanButton.isEnabled());
    }

    @Test
    public void noCameraWarningDisablesScanningUntilTurnedOff() {
        // No camera feature is declared here, so the camera warning shows and the scan button is
        // disabled while it does.
        Splash splash = AppDriver.launchSplash();
        AboutDialog dialog = shownDialog(splash);
        assertFalse(splash.scanButton.isEnabled());
        assertTrue(AppDriver.screen(splash).contains("No camera\nThis device has no camera"));
        // The stored ShowCamError value of false is what keeps the next Splash free of the
        // warning.
        dialog.jsInterface.StoreHardwareReminder(true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("ShowCamError", true));

        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shownDialog(again));
    }

    @Test
    public void infoAndLegalOpenOneDialogAtATime() {
        Splash splash = AppDriver.launchSplash();
        splash.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        shownDialog(splash);
        assertTrue(AppDriver.screen(splash).contains("About\nPill ID Version 1.0 Scan"));
        // Opening legal while info is showing leaves only one dialog on screen.
        splash.onOptionsItemSelected(new RoboMenuItem(R.id.action_legal));
        shownDialog(splash);
        String screen = AppDriver.screen(splash);
        assertTrue(screen, screen.contains("Legal\nThe details and pictures"));
        // split gives one more piece than there are separators, so subtracting one counts the
        // dialog sections.
        assertEquals(1, screen.split("== dialog").length - 1);

        // EnterNDCActivity's menu opens the same legal dialog.
        EnterNDCActivity enter = Robolectric.buildActivity(EnterNDCActivity.class).setup().get();
        enter.onOptionsItemSelected(new RoboMenuItem(R.id.action_legal));
        shownDialog(enter);
        assertTrue(AppDriver.screen(enter).contains("Legal\nThe details and pictures"));
    }

    @Test
    public void settingsShowTheirValuesAndAct() throws Exception {
        // Starts the app as the launcher would, database build included, before the settings
        // screen is opened.
        AppDriver.launchSplash();
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        ListPreference connection = (ListPreference) settings.findPreference("pref_dataConnectionType");
        // With no stored value the summary shows the entry for the default, and setting 1 changes
        // it to Wi-Fi Only at once.
        assertEquals("Wi-Fi or Carrier Network", connection.getSummary());
        connection.setValue("1");
        assertEquals("Wi-Fi Only", connection.getSummary());
        assertEquals("version: 1.0", settings.findPreference("pref_appVersion").getSummary());

        ImageLoader loader = ApplicationContextProvider.getImageLoader();
        // get returns the file the disc cache uses for that URL, and writing one byte creates it.
        // A bitmap in the memory cache means the clear action has both caches to empty.
        File cached = loader.getDiscCache().get("http://x/pill.jpg");
        Files.write(cached.toPath(), new byte[] { 1 });
        loader.getMemoryCache().put("pill", Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565));
        Preference clear = settings.findPreference("pref_clearCacheNow");
        // The click listener is called directly; the toast and the emptied caches show the
        // outcome.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        assertEquals("Cache cleared successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(loader.getMemoryCache().keys().isEmpty());

        // With no app answering mailto:, the send action opens a market page instead of a chooser.
        Preference send = settings.findPreference("pref_sendApp");
        send.getOnPreferenceClickListener().onPreferenceClick(send);
        assertEquals(Uri.parse("market://details?id=com.google.android.gm"), shadowOf(settings).getNextStartedActivity().getData());
        // A mail app registered for ACTION_SENDTO with mailto: makes the same action open a
        // chooser. Its wrapped intent carries the app's store link in EXTRA_TEXT.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        send.getOnPreferenceClickListener().onPreferenceClick(send);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=com.evnotor.android.pillid"));
    }

    @Test
    public void clearCacheOnExitEmptiesTheCachesAtTheNextStart() throws Exception {
        ApplicationContextProvider app = (ApplicationContextProvider) RuntimeEnvironment.getApplication();
        // A cached file and the clear-on-exit preference are set up as a previous run would leave
        // them.
        File cached = ApplicationContextProvider.getImageLoader().getDiscCache().get("http://x/pill.jpg");
        Files.write(cached.toPath(), new byte[] { 1 });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_clearCacheExit", true).commit();
        // the next start of the app's process: a new application object
        Field fresh = ApplicationContextProvider.class.getDeclaredField("shouldClearCache");
        fresh.setAccessible(true);
        fresh.setBoolean(app, true);
        app.onCreate();
        assertFalse(cached.exists());
    }

    @Test
    public void widgetButtonOpensTheScanner() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget sets up a widget of this provider and returns its id; getViewFor gives its
        // views, so the button can be clicked.
        int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        shadowOf(manager).getViewFor(id).findViewById(R.id.button).performClick();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // After an options change the provider rebuilds the views, and the button must still start
        // ScanActivity.
        new MyWidgetProvider().onAppWidgetOptionsChanged(app, manager, id, new Bundle());
        shadowOf(manager).getViewFor(id).findViewById(R.id.button).performClick();
        assertEquals(ScanActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licensesOpenWithTheirTextAndClose() {
        Splash splash = AppDriver.launchSplash();
        // The licenses dialog loads its text in a task. Once loadTask is null, the WebView is
        // visible and holds the licence page.
        splash.onOptionsItemSelected(new RoboMenuItem(R.id.action_licenses));
        AppDriver.settle(() -> splash.getSupportFragmentManager().findFragmentByTag("licensesDialog") != null);
        LicensesFragment licenses = (LicensesFragment) splash.getSupportFragmentManager().findFragmentByTag("licensesDialog");
        AppDriver.settle(() -> licenses.loadTask == null);
        assertEquals(View.VISIBLE, licenses.licenseView.getVisibility());
        assertTrue(shadowOf(licenses.licenseView).getLastLoadDataWithBaseURL().data.contains("Universal Image Loader"));
        // Cancelling the dialog must remove its fragment.
        licenses.getDialog().cancel();
        AppDriver.settle(() -> splash.getSupportFragmentManager().findFragmentByTag("licensesDialog") == null);
    }

    @Test
    public void detailPopupsShowTheWholeTextAndClose() {
        AppDriver.launchSplash();
        // A barcode present in the database that launchSplash built; the result screen looks it up
        // from the BARCODE extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class).putExtra("BARCODE", "0093714656");
        ActivityController<Scan2IDActivity> controller = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup();
        Scan2IDActivity result = controller.get();
        LookupTest.titleOf(result);
        // the text fits here, so after layout both buttons are hidden
        AppDriver.settle(() -> result.findViewById(R.id.drugClassButton).getVisibility() == View.GONE
                && result.findViewById(R.id.inactiveIngredientsButton).getVisibility() == View.GONE);

        result.findViewById(R.id.inactiveIngredientsButton).performClick();
        // getLatestPopupWindow returns the popup shown last, so each check reads the one just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("INACTIVE INGREDIENTS", ((TextView) popup.getContentView().findViewById(R.id.popupTitle)).getText().toString());
        assertEquals(((TextView) result.findViewById(R.id.activeIngredientsText)).getText().toString(),
                ((TextView) popup.getContentView().findViewById(R.id.popupText)).getText().toString());
        // The popup's own dismiss button closes it.
        popup.getContentView().findViewById(R.id.popupDismiss).performClick();
        assertFalse(popup.isShowing());

        result.findViewById(R.id.drugClassButton).performClick();
        PopupWindow drugClass = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("HMG-CoA Reductase Inhibitor [EPC]",
                ((TextView) drugClass.getContentView().findViewById(R.id.popupText)).getText().toString());
        // A touch outside the popup is consumed by PopupTouchListener, which returns true and
        // dismisses the popup.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        assertTrue(new PopupTouchListener((ScanPillidFragment) result.getSupportFragmentManager()
                .findFragmentByTag("pillidFragment")).onTouch(drugClass.getContentView(), outside));
        assertFalse(drugClass.isShowing());

        result.findViewById(R.id.drugClassButton).performClick();
        PopupWindow paused = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pausing the activity must close a popup that is still open.
        controller.pause();
        assertFalse(paused.isShowing());
    }
}
