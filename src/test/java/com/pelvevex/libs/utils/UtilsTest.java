/*
 * Checks the Utils helpers: preferences, the stored search log and its autocomplete list, size and
 * time texts, random picks with exclusions, number parsing, MIME types, hosts and folder creation.
 * Tests that touch preferences or storage call TestSupport.coldStart first. The pure text and
 * number checks run without it.
 */
package com.pelvevex.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.pelvevex.TestSupport;
import com.pelvevex.utils.ExplorerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesShareOneStore() throws Exception {
        TestSupport.coldStart();
        Context context = RuntimeEnvironment.getApplication();
        // A missing string reads as "". The Pref and Preferences getters and setters read each
        // other's writes.
        assertEquals("", Utils.getStringPref(context, "color"));
        Utils.setStringPref(context, "color", "7");
        assertEquals("7", Utils.getStringPreferences(context, "color"));
        Utils.setStringPreferences(context, "HISTORY_PATH", "/x");
        assertEquals("/x", Utils.getStringPref(context, "HISTORY_PATH"));

        // A missing int reads as 0 and a missing boolean as false.
        assertEquals(0, Utils.getIntPreferences(context, "HOME_SEARCH"));
        Utils.setIntPreferences(context, "HOME_SEARCH", 2);
        assertEquals(2, Utils.getIntPreferences(context, "HOME_SEARCH"));
        assertFalse(Utils.getBooleanPreferences(context, "RATING_DONE"));
        Utils.setBooleanPreferences(context, "RATING_DONE", true);
        assertTrue(Utils.getBooleanPreferences(context, "RATING_DONE"));
    }

    @Test
    public void searchLogShowsNewestFirstAndResets() throws Exception {
        TestSupport.coldStart();
        Context context = RuntimeEnvironment.getApplication();
        Utils.setArrayPref(context, "SEARCH_LOG", "cats", false);
        Utils.setArrayPref(context, "SEARCH_LOG", "dogs", false);
        // Entries are kept in the order they were added; passing true returns them newest first.
        assertEquals(Arrays.asList("cats", "dogs"), Utils.getArrayPref(context, "SEARCH_LOG", false));
        assertEquals(Arrays.asList("dogs", "cats"), Utils.getArrayPref(context, "SEARCH_LOG", true));

        AutoCompleteTextView search = new AutoCompleteTextView(context);
        // showAutoTest fills the view's adapter from the search log, newest first.
        ExplorerUtils.showAutoTest(context, search);
        ListAdapter adapter = search.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("dogs", adapter.getItem(0));
        assertEquals("cats", adapter.getItem(1));

        Utils.resetArrayPref(context, "SEARCH_LOG");
        assertTrue(Utils.getArrayPref(context, "SEARCH_LOG", false).isEmpty());
    }

    @Test
    public void sizeAndTimeTexts() {
        assertEquals("0 B", Utils.convertByte(0));
        // Sizes below 1024 stay in bytes. From 1024 up they are divided by 1024 per unit and shown
        // with one decimal: 1536 / 1024 = 1.5 KB, and 5 GiB / 2 = 2.5 GB.
        assertEquals("1023 B", Utils.convertByte(1023));
        assertEquals("1.0 KB", Utils.convertByte(1024));
        assertEquals("1.5 KB", Utils.convertByte(1536));
        assertEquals("1.0 MB", Utils.convertByte(1024 * 1024));
        assertEquals("2.5 GB", Utils.convertByte(5L * 1024 * 1024 * 1024 / 2));

        // Milliseconds are truncated to whole seconds, so 999 gives 00:00, and 65 000 ms gives
        // 01:05. The hour field appears only from one hour up: 3 725 000 ms is 1:02:05.
        assertEquals("00:00", Utils.convertMilisecondToHours(999));
        assertEquals("01:05", Utils.convertMilisecondToHours(65_000));
        assertEquals("59:59", Utils.convertMilisecondToHours(3_599_000));
        assertEquals("1:02:05", Utils.convertMilisecondToHours(3_725_000));

        long now = System.currentTimeMillis();
        // 10 s ago reads as just now. 90 s rounds down to 1 minute, and 400 days to 1 year.
        assertEquals("just now", Utils.toDuration(now - 10_000));
        assertEquals("1 minute ago", Utils.toDuration(now - 90_000));
        assertEquals("5 minutes ago", Utils.milisecondToNow(now - 5 * 60_000 - 30_000));
        assertEquals("2 hours ago", Utils.toDuration(now - 2 * 3_600_000 - 60_000));
        assertEquals("3 days ago", Utils.toDuration(now - 3 * 86_400_000L - 60_000));
        assertEquals("1 year ago", Utils.toDuration(now - 400 * 86_400_000L));
    }

    @Test
    public void randomWithExclusionNeverPicksAnExcludedValue() {
        ArrayList<Integer> past = new ArrayList<>(Arrays.asList(1, 3));
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            // The upper bound 5 is never drawn and 1 and 3 are excluded, so 300 draws are expected
            // to cover exactly 0, 2 and 4.
            seen.add(Utils.getRandomWithExclusion(0, 5, past));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 2, 4)), seen);
        // With 0 to 3 excluded, 4 is the only value left.
        assertEquals(4, Utils.getRandomWithExclusion(0, 5, new ArrayList<>(Arrays.asList(0, 1, 2, 3))));
    }

    @Test
    public void numbersFromBadTextAreZero() {
        // Surrounding spaces are allowed, but decimals, letters and null give 0. getLong handles
        // values past the int range.
        assertEquals(42, Utils.getNumber(" 42 "));
        assertEquals(0, Utils.getNumber("abc"));
        assertEquals(0, Utils.getNumber("3.5"));
        assertEquals(0, Utils.getNumber(null));
        assertEquals(12_345_678_901L, Utils.getLong("12345678901"));
        assertEquals(0, Utils.getLong("12 MB"));
        assertEquals(3.5f, Utils.getFloat("3.5"), 0);
        assertEquals(0, Utils.getFloat(""), 0);
    }

    @Test
    public void mimeTypeAndExtension() {
        // The extension is matched regardless of case, and a dot in a folder name is not taken as
        // one. A missing or unknown extension gives "".
        assertEquals("audio/mpeg", Utils.getMimeType("/sdcard/Music/Song.MP3"));
        assertEquals("video/mp4", Utils.getMimeType("/sdcard/a.b/clip.mp4"));
        assertEquals("", Utils.getMimeType("/sdcard/README"));
        assertEquals("", Utils.getMimeType("/sdcard/data.qqqz"));
        assertEquals(".png", Utils.getExtension("image/png"));
        assertEquals("", Utils.getExtension("application/x-nothing-known"));
        assertEquals("", Utils.getExtension(null));
    }

    @Test
    public void hostOfAddress() {
        assertEquals("www.example.com", Utils.getHost("https://www.example.com/news?id=1"));
        // Text that is not an address, and null, both give "unknown".
        assertEquals("unknown", Utils.getHost("just words"));
        assertEquals("unknown", Utils.getHost(null));
    }

    @Test
    public void createFolderFailsWhenItExists() throws Exception {
        File storage = TestSupport.coldStart();
        String path = storage.getPath() + "/New folder";
        assertTrue(Utils.isCreateFolderSuccess(path));
        assertTrue(new File(path).isDirectory());
        // Creation fails when the folder already exists and when its parent is missing.
        assertFalse(Utils.isCreateFolderSuccess(path));
        assertFalse(Utils.isCreateFolderSuccess(storage.getPath() + "/missing/child"));
    }
}
