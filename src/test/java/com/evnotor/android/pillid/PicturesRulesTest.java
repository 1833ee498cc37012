/*
 * Checks the rules the picture search rests on: how PillPicsService matches the site's pages
 * against an imprint and drug names, and the UrlUtils helpers for URL encoding, term orders and
 * file copies. The search test starts PillImprintSite, routes requests through it as a proxy, and
 * runs the service straight on the test thread, reading the last broadcast it sent.
 */
package com.evnotor.android.pillid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnotor.android.net.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import site.PillImprintSite;

/** The rules the picture search rests on. */
@RunWith(RobolectricTestRunner.class)
public class PicturesRulesTest {

    /** Runs the service for one search whose NDC the site does not know, and returns its broadcast. */
    private static Intent search(String imprint, String generic, String brand) {
        // The id 5 is the value each broadcast must echo back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PillPicsService.class).putExtra("id", 5L)
                .putExtra("imprint", imprint).putExtra("generic", generic).putExtra("brand", brand)
                .putExtra("ndc9", "999999999");
        // onHandleIntent runs on the test thread, so the broadcast list is complete when it is
        // read. The last entry belongs to this search, because earlier searches in the same test
        // broadcast too.
        Robolectric.buildService(PillPicsService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void imprintSearchMatchesTermsInAnyOrderAndNames() throws Exception {
        // The finally block stops the site even when an assert fails, so a later test can start
        // its own.
        PillImprintSite site = PillImprintSite.start();
        site.useAsProxy();
        try {
            // "9 3" printed apart, terms given in another order
            Intent found = search("7146 93", "simvastatin", "Simvastatin");
            // A resultcode of 1 comes with found pictures, and the case below expects 0 with no
            // image list when none match.
            assertEquals(1, found.getIntExtra("resultcode", -1));
            assertEquals(5L, found.getLongExtra("id", 0));
            assertEquals(2, found.getStringArrayListExtra("image_list").size());
            // the site prints "PD logo 155"
            assertEquals(Arrays.asList("http://images.ddccdn.com/images/pills/lipitor-10mg.jpg"),
                    search("PD155", "atorvastatin calcium", "Lipitor").getStringArrayListExtra("image_list"));
            // the imprint matches, the drug name does not
            Intent other = search("PD155", "other", "Other");
            assertEquals(0, other.getIntExtra("resultcode", -1));
            assertNull(other.getStringArrayListExtra("image_list"));
            // a term that is a regex sign is only text
            assertEquals(5L, search("LF + 150", "fenofibrate", "Lipofen").getLongExtra("id", 0));
            // a number and its "mg" go as one term
            search("LF 150 mg", "fenofibrate", "Lipofen");
            // The request shows "150 mg" sent as "150mg", the space between terms encoded as %20,
            // and shape 0.
            assertTrue(site.requests().contains(
                    "http://www.drugs.com/imprints.php?action=search&start=0&maxrows=20&imprint=LF%20150mg&color=&shape=0"));
        } finally {
            site.stop();
        }
    }

    @Test
    public void urlEncodeEscapesReservedAndWideCharacters() {
        // Space, slash, semicolon and ampersand are percent-encoded, while "-", "_" and "." pass
        // unchanged.
        assertEquals("10%20mg%2F5%3Ba%26b", UrlUtils.urlEncode("10 mg/5;a&b"));
        assertEquals("M-30_x.%E9", UrlUtils.urlEncode("M-30_x.\u00e9"));
        assertEquals("%D0%96", UrlUtils.urlEncode("\u0416"));
    }

    @Test
    public void permutationsGiveEveryOrderOnce() {
        ArrayList<String> terms = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // Three terms give 3! = 6 orders, and the set check proves all six differ.
        List<?> all = UrlUtils.permutations(terms);
        assertEquals(6, all.size());
        assertEquals(6, new HashSet<>(all).size());
        assertTrue(all.contains(Arrays.asList("c", "a", "b")));
        // permutations empties the list it is given, so a caller that still needs its terms must
        // pass a copy.
        assertTrue(terms.isEmpty());
        // An empty list gives one empty order, not none.
        assertEquals(Arrays.asList(Arrays.asList()), UrlUtils.permutations(new ArrayList<>()));
    }

    @Test
    public void copyFileReplacesTheDestination() throws Exception {
        File dir = Files.createTempDirectory("copy").toFile();
        File source = new File(dir, "source");
        File dest = new File(dir, "dest");
        Files.write(source.toPath(), new byte[] { 1, 2, 3 });
        Files.write(dest.toPath(), new byte[] { 9, 9, 9, 9, 9 });
        // The destination starts longer than the source, and after the copy it holds exactly the
        // three source bytes with no old bytes left at the end.
        UrlUtils.copyFile(source, dest);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dest.toPath()));
    }
}
