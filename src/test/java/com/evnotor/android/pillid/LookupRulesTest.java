/*
 * Checks, one rule at a time under Robolectric, what the pill lookups rest on: how a typed or
 * scanned code is read as an NDC, which typed codes may leave the entry screen, that a failed
 * database copy still broadcasts its result, how a Pill pads a dashed code, how CursorMapper turns
 * rows into objects, and how the database helper upgrades an old picture cache. The tests that
 * open lookup screens call AppDriver.launchSplash first, while the Pill and CursorMapper tests
 * work on plain objects. Result screens are built from an Intent that carries the code under the
 * extra "BARCODE", and titleOf from LookupTest reads their outcome.
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnotor.android.net.CursorMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The rules the lookups rest on. */
@RunWith(RobolectricTestRunner.class)
public class LookupRulesTest {

    @Test
    public void searchNdcTriesEachProductCodeLayoutAndBarcodeForm() {
        AppDriver.launchSplash();
        // Each case pairs an input code with the title the result screen must show, and the last
        // row has no run of ten digits, so its expected title is the no-result one.
        String[][] cases = {
                { "0093-7146-56", "SIMVASTATIN TABLET, FILM COATED" }, // 11 digits, 4-4 product code
                { "1671402341", "LIPOFEN CAPSULE" }, // 10 digits, 5-4
                { "5011143401", "LISINOPRIL TABLET" }, // 10 digits, 5-3
                { "01003009371465651726123110ABC12321123456", "SIMVASTATIN TABLET, FILM COATED" }, // GS1
                { "N300710155235", "LIPITOR TABLET, FILM COATED" }, // NDC/UPC barcode
                { "12345", "NO RESULT" }, // no run of 10 digits
        };
        // A fresh Scan2IDActivity is built for each case, so nothing from one lookup carries into
        // the next, and the input code is the assertion message that names the failing case.
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class)
                    .putExtra("BARCODE", c[0]);
            Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, intent).setup().get();
            // titleOf waits on pillDataCollectionDone before it reads the title, so the compare
            // never sees a screen whose lookup is still running.
            assertEquals(c[0], c[1], LookupTest.titleOf(result));
        }
        // GS1 without a serial part: read at once as the NDC/UPC form
        long start = System.nanoTime();
        Intent noSerial = new Intent(RuntimeEnvironment.getApplication(), Scan2IDActivity.class)
                .putExtra("BARCODE", "01003009371465651726123110ABC1234");
        Scan2IDActivity result = Robolectric.buildActivity(Scan2IDActivity.class, noSerial).setup().get();
        // The bound is five seconds, 5_000_000_000 nanoseconds, and it covers only building the
        // screen, because the wait inside titleOf comes after this check.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        assertEquals("SIMVASTATIN TABLET, FILM COATED", LookupTest.titleOf(result));
    }

    @Test
    public void onlyValidNdcsLeaveTheEnterScreen() {
        AppDriver.launchSplash();
        // The entry screen is built directly here, not reached through the splash button, since
        // only searchNdc is under test.
        EnterNDCActivity enter = Robolectric.buildActivity(EnterNDCActivity.class).setup().get();
        // The valid inputs are a dashed code, eleven plain digits, a dashed code padded with
        // spaces, and a full GS1 string. The extra check expects the trimmed text, so outer spaces
        // are stripped but dashes stay.
        for (String valid : new String[] { "0093-7146-56", "00093714656", " 16714-234-01 ",
                "01003009371465651726123110ABC12321123456" }) {
            enter.searchNdc(valid);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own search made.
            Intent started = shadowOf(enter).getNextStartedActivity();
            assertNotNull(valid, started);
            assertEquals(valid.trim(), started.getStringExtra("BARCODE"));
        }
        // Five digits, a name, and a code without its package part must all be refused without
        // starting a screen.
        for (String invalid : new String[] { "12345", "Lipitor", "0093-7146" }) {
            enter.searchNdc(invalid);
            assertNull(invalid, shadowOf(enter).getNextStartedActivity());
        }
        long start = System.nanoTime();
        enter.searchNdc("01003009371465651726123110ABC1234"); // GS1 without a serial part
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        // The toasts counted are one for each of the three refused inputs and one for the GS1
        // string without a serial part. The count holds only if the valid searches toast nothing,
        // and it shows the entry screen refusing the string that Scan2IDActivity reads as a match.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedDatabaseCopyIsStillReported() throws Exception {
        // createTempFile makes a plain file, so the "/NDCdbase" path under it has a file as its
        // parent, and the copy cannot succeed.
        File notADirectory = File.createTempFile("databases", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeDBService.class)
                .putExtra("dbpath", notADirectory.getPath() + "/NDCdbase").putExtra("dbname", "NDCdbase");
        // onHandleIntent is called straight on the created service, so the work runs on the test
        // thread and the broadcast is already recorded when the next line reads it.
        Robolectric.buildService(MakeDBService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.evnotor.android.pillid.Splash", sent.get(0).getAction());
        // 99 is only the fallback for a missing extra, so a broadcast without any result code
        // fails here instead of passing on RESULT_CANCELED, which is 0.
        assertEquals(Activity.RESULT_CANCELED, sent.get(0).getIntExtra("result", 99));
    }

    @Test
    public void pillSetNdcPadsTheDashedSegments() {
        Pill pill = new Pill();
        // A dashed code is read as labeler and product: the labeler is left-padded to five digits
        // and the product to four. A third segment is dropped, so "123-45-6" gives 00123 + 0045 =
        // "001230045".
        pill.setNdc("0093-7146");
        assertEquals("000937146", pill.getNdc());
        pill.setNdc("123-45-6");
        assertEquals("001230045", pill.getNdc());
        // An empty string leaves the value from the previous call in place.
        pill.setNdc("");
        assertEquals("001230045", pill.getNdc());
        // Ten digits without dashes are stored as given, with no padding and no cutting.
        pill.setNdc("0093714656");
        assertEquals("0093714656", pill.getNdc());
    }

    @Test
    public void cursorMapperReadsTheFourteenColumns() {
        // The columns are named c0 to c13, names the mapper cannot know, so it must read by
        // position and the names only fix the count at fourteen.
        String[] names = new String[14];
        for (int i = 0; i < 14; i++) {
            names[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(names);
        // Padded and mixed values go in. The asserts expect a trimmed labeler, "stylized; M;30"
        // read as the imprint "M 30", "3" parsed as the scored pieces, "42" as the id, and a last
        // column of spaces read as null.
        cursor.addRow(new Object[] { " Labeler-n-Co ", "stylized; M;30", "WHITE;BLUE", "3", "ROUND", "Brand",
                "generic", "TABLET", "5 mg", "Class", "9", "footer", "42", "   " });
        // With two rows, position 2 lies past the end, which the null check below relies on.
        cursor.addRow(new Object[] { "second", null, null, null, null, null, null, null, null, null, null, null,
                "43", null });
        // The cursor is handed over before its first row, and the asserts show toPill reads the
        // first row from there.
        Pill pill = CursorMapper.toPill(cursor);
        assertEquals("Labeler-n-Co", pill.getLabeler());
        assertEquals("M 30", pill.getImprint());
        assertEquals("WHITE;BLUE", pill.getColors());
        assertEquals(3, pill.getScoredPieces());
        assertEquals("Brand", pill.getBrandName());
        assertEquals("generic", pill.getGenericName());
        assertEquals("TABLET", pill.getNote());
        assertEquals("5 mg", pill.getStrength());
        assertEquals("Class", pill.getDrugClass());
        assertEquals("9", pill.getSize());
        assertEquals("footer", pill.getFooter());
        assertEquals(42, pill.getId());
        // A column of blanks comes back as null rather than as an empty string.
        assertNull(pill.getInactiveIngredients());

        // moveToPosition(2) leaves the cursor after the last row, and toPill answers null there,
        // just as it does for a null cursor.
        cursor.moveToPosition(2);
        assertNull(CursorMapper.toPill(cursor));
        assertNull(CursorMapper.toPill(null));

        MatrixCursor urls = new MatrixCursor(new String[] { "url" });
        // An empty cursor gives null, not an empty list.
        assertNull(CursorMapper.distinctFirstColumn(urls));
        for (String url : new String[] { "b", "a", "b", "c", "a" }) {
            urls.addRow(new Object[] { url });
        }
        // Repeats are dropped and first-seen order is kept: b, a, b, c, a gives b, a, c.
        assertEquals(Arrays.asList("b", "a", "c"), CursorMapper.distinctFirstColumn(urls));
    }

    @Test
    public void helperAddsNdcIdToAnOldUrlCache() {
        Context context = RuntimeEnvironment.getApplication();
        // The databases folder is created first, because openOrCreateDatabase needs its parent
        // folder to exist.
        context.getDatabasePath("NDCdbase").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("NDCdbase"), null);
        // In this old layout, urlcache rows point at their pill only by ndc text and have no
        // ndc_id column.
        old.execSQL("CREATE TABLE master_ndc (_id INTEGER PRIMARY KEY, ndc TEXT)");
        old.execSQL("INSERT INTO master_ndc VALUES (7, '0093-7146')");
        old.execSQL("CREATE TABLE urlcache (_id INTEGER PRIMARY KEY, ndc TEXT, url TEXT)");
        old.execSQL("INSERT INTO urlcache (ndc, url) VALUES ('0093-7146', 'http://x/a.jpg')");
        // Version 34 makes the helper upgrade the file when it opens it. The asserts expect ndc_id
        // to be filled by matching urlcache.ndc with master_ndc, giving 7, and the version to be
        // left at 35.
        old.setVersion(34);
        old.close();

        SQLiteDatabase db = new NdcDatabaseHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT ndc_id, url FROM urlcache", null);
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        assertEquals("http://x/a.jpg", c.getString(1));
        c.close();
        assertEquals(35, db.getVersion());
        db.close();
    }
}
