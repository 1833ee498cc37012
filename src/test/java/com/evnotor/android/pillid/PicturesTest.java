/*
 * Follows pill pictures from the search to the screen: opening a result runs PillPicsService
 * against PillImprintSite through a proxy, and the asserts track the URLs into the pill, the
 * urlcache rows behind NDCLookupProvider, the view pager and its indicator, the swipe tutorial,
 * the share intent, the retry item and the broadcast receiver. Before each test the site and the
 * splash screen start, and after it the site stops. open waits on AppDriver.awaitPictures before
 * returning the screen. siteSearches counts only page requests, so a reused cache shows as an
 * unchanged count.
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnotor.android.provider.NDCLookupProvider;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import site.PillImprintSite;

/** Pill pictures, fetched through PillPicsService from the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * These two URLs are the pictures of code 0093-7146-56, in the order the pill, cache and pager
     * must keep.
     */
    private static final String FRONT = "http://images.ddccdn.com/images/pills/simvastatin-20mg-front.jpg";
    private static final String BACK = "http://images.ddccdn.com/images/pills/simvastatin-20mg-back.jpg";
    /**
     * One site per test, started in startSite and stopped in stopSite.
     */
    private PillImprintSite site;

    @Before
    public void startSite() throws Exception {
        site = PillImprintSite.start();
        site.useAsProxy();
        AppDriver.launchSplash();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Opens the result screen for a code and waits until its pictures are settled. */
    static Scan2IDActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class).putExtra("BARCODE", code);
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
        AppDriver.awaitPictures(result);
        return result;
    }

    /** How many pages of the site (not pictures) the service has asked for. */
    private long siteSearches() {
        // Only requests under the site's page host are counted, which leaves picture downloads
        // out.
        return site.requests().stream().filter(r -> r.startsWith("http://www.drugs.com/")).count();
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pills_view_pager);
    }

    /**
     * Reads the url column of the urlcache rows whose ndc_id equals id, in the order the provider
     * returns them.
     */
    private static ArrayList<String> cachedUrls(long id) {
        ArrayList<String> urls = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NDCLookupProvider.URL_CONTENT_URI,
                new String[] { "url" }, "ndc_id =? ", new String[] { String.valueOf(id) }, null);
        while (c.moveToNext()) {
            urls.add(c.getString(0));
        }
        c.close();
        return urls;
    }

    @Test
    public void picturesAreFetchedStoredAndPaged() {
        Scan2IDActivity result = open("0093-7146-56");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNull(service); // run already
        assertEquals(Arrays.asList(FRONT, BACK), result.pill.getImageUrls());
        // The cached rows are waited for through settle on their own, apart from the pictures
        // shown on screen.
        AppDriver.settle(() -> cachedUrls(1).size() == 2);
        assertEquals(Arrays.asList(FRONT, BACK), cachedUrls(1));
        assertEquals(2, pager(result).getAdapter().getCount());
        assertEquals(View.VISIBLE, result.findViewById(R.id.indicator).getVisibility());
        // The imprint "93;7146" is sent as "93 7146", encoded as 93%207146.
        assertTrue(site.requests().contains("http://www.drugs.com/imprints.php?action=search&start=0&maxrows=20&imprint=93%207146&color=&shape=0"));

        // commit writes the preference at once. With pref_displayAllPics false, only the first
        // picture is paged and the indicator is hidden.
        PreferenceManager.getDefaultSharedPreferences(result).edit().putBoolean("pref_displayAllPics", false).commit();
        Scan2IDActivity firstOnly = open("0093-7146-56");
        assertEquals(1, pager(firstOnly).getAdapter().getCount());
        assertEquals(View.GONE, firstOnly.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void cachedPicturesAreReusedUnlessOnlyOneIsStored() {
        open("0093-7146-56");
        AppDriver.settle(() -> cachedUrls(1).size() == 2);
        // A second open of the same code must not raise the page count, because its two cached
        // URLs are reused.
        long asked = siteSearches();
        Scan2IDActivity again = open("0093-7146-56");
        assertEquals(asked, siteSearches());
        assertEquals(Arrays.asList(FRONT, BACK), again.pill.getImageUrls());
        assertEquals(2, pager(again).getAdapter().getCount());

        open("0071-0155-23"); // Lipitor: one picture
        // Pill id 4 has one URL stored, and the next open of that code must search the site again.
        AppDriver.settle(() -> cachedUrls(4).size() == 1);
        asked = siteSearches();
        open("0071-0155-23");
        assertTrue(siteSearches() > asked);
    }

    @Test
    public void noPicturesToastsAndShowsOneEmptyPage() {
        // When the site has no pictures for this code, the asserts expect a toast, a null image
        // list, one empty page and nothing cached for pill id 3.
        Scan2IDActivity result = open("5011143401");
        assertEquals("Image download failed.", ShadowToast.getTextOfLatestToast());
        assertNull(result.pill.getImageUrls());
        assertEquals(1, pager(result).getAdapter().getCount());
        assertTrue(cachedUrls(3).isEmpty());
    }

    @Test
    public void swipeTutorialOpensOnceForSeveralPictures() {
        Scan2IDActivity result = open("0093-7146-56");
        // The tutorial is started for a result, and newtoswipey is checked only after RESULT_OK is
        // fed back to the result screen.
        Intent swipeIntent = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(SwipeyActivity.class.getName(), swipeIntent.getComponent().getClassName());
        SwipeyActivity swipey = Robolectric.buildActivity(SwipeyActivity.class, swipeIntent).setup().get();
        assertTrue(((TextView) swipey.findViewById(R.id.swipe_text)).getText().toString().contains("more pictures"));
        assertNotNull(((TextView) swipey.findViewById(R.id.arrows_text)).getTypeface());
        // CloseMe must finish the tutorial with RESULT_OK.
        swipey.CloseMe(null);
        assertTrue(swipey.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(swipey).getResultCode());
        shadowOf(result).receiveResult(swipeIntent, Activity.RESULT_OK, new Intent());
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(result).getBoolean("newtoswipey", true));

        // A later open with two pictures starts no tutorial.
        Scan2IDActivity again = open("0093-7146-56");
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void shareAttachesTheCachedPictures() throws Exception {
        Scan2IDActivity result = open("0093-7146-56");
        // The share test waits until both pictures are in the disc cache, since the intent
        // attaches the cached files.
        AppDriver.settle(() -> DiscCacheUtil.findInCache(FRONT, ApplicationContextProvider.getImageLoader().getDiscCache()) != null
                && DiscCacheUtil.findInCache(BACK, ApplicationContextProvider.getImageLoader().getDiscCache()) != null);
        Intent share = result.createShareIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The subject carries the code padded by Pill.setNdc, 0093-7146 giving 000937146.
        assertEquals("Pill ID result for NDC 000937146", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Drug: Simvastatin, TABLET, FILM COATED"));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        File cached = DiscCacheUtil.findInCache(FRONT, ApplicationContextProvider.getImageLoader().getDiscCache());
        // Each attachment is a CachedFileProvider URI named after the cache file plus ".jpg",
        // typed image/jpeg, and read back byte for byte equal to the file.
        assertEquals("content://com.evnotor.android.provider.CachedFileProvider/" + cached.getName() + ".jpg",
                files.get(0).toString());
        assertEquals("image/jpeg", result.getContentResolver().getType(files.get(0)));
        try (InputStream in = result.getContentResolver().openInputStream(files.get(0))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            assertArrayEquals(Files.readAllBytes(cached.toPath()), bytes.toByteArray());
        }
    }

    @Test
    public void retryShowsProgressThenFetchesAgain() throws Exception {
        Scan2IDActivity result = open("0071-0155-23"); // Lipitor: one picture, so it is fetched again
        // clearMenuItem is private, so reflection reads it to see the progress action view set
        // while the retry runs and cleared after it.
        PillPicsPagerFragment pictures = (PillPicsPagerFragment) result.getSupportFragmentManager().findFragmentByTag("pillPicsFragment");
        Field clear = PillPicsPagerFragment.class.getDeclaredField("clearMenuItem");
        clear.setAccessible(true);
        long asked = siteSearches();
        result.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_item_clear));
        assertNotNull(MenuItemCompat.getActionView((MenuItem) clear.get(pictures)));
        assertEquals(false, result.picsCollectionDone);
        // This waits until the retry has queued a service start, then hands it to
        // AppDriver.runStartedServices and waits on picsCollectionDone.
        AppDriver.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        AppDriver.runStartedServices();
        AppDriver.settle(() -> result.picsCollectionDone);
        assertTrue(siteSearches() > asked);
        assertNull(MenuItemCompat.getActionView((MenuItem) clear.get(pictures)));
        assertEquals(1, pager(result).getAdapter().getCount());
    }

    @Test
    public void theReceiverIgnoresAnotherPillsPictures() {
        Scan2IDActivity result = open("0093-7146-56");
        // The broadcast has the app's action but id 99, not this pill's id, and the receiver must
        // leave the URLs and the pager as they were.
        Intent other = new Intent("com.evnotor.android.pillid").putExtra("id", 99L).putExtra("resultcode", 1)
                .putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("http://x/other.jpg")));
        new ScanResultReceiver(result).onReceive(result, other);
        assertEquals(Arrays.asList(FRONT, BACK), result.pill.getImageUrls());
        assertEquals(2, pager(result).getAdapter().getCount());
    }
}
