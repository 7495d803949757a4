/*
 * Tests DetailUtils in three ways. getType maps a file name's last extension to a category label
 * in any letter case, getSearchList searches a folder tree by name, and getRecentFileList lists
 * recently changed files across storage. TestSupport.coldStart gives a fresh storage root, and
 * names reduces results to their mName values for comparison.
 */
package com.pelvevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvevex.TestSupport;
import com.pelvevex.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailUtilsTest {

    private static List<String> names(ArrayList<ItemModel> items) {
        List<String> names = new ArrayList<>();
        for (ItemModel item : items) names.add(item.mName);
        return names;
    }

    @Test
    public void typeByExtensionAnyCase() {
        // Each row holds the expected label in column 0, followed by the extensions that must map
        // to it; two labels start with a dot and are in upper case.
        String[][] table = {
                {"Pictures", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"},
                {"Videos", "mp4", "mkv", "avi", "3gp", "mov", "webm", "flv", "wmv", "m4v"},
                {"Music", "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "opus"},
                {"Text", "txt", "log", "xml", "json", "csv", "md", "ini", "srt"},
                {".PDF", "pdf"},
                {"Word", "doc", "docx", "odt", "rtf"},
                {"Excel", "xls", "xlsx", "ods"},
                {"PowerPoint", "ppt", "pptx", "odp"},
                {".ACCDB", "accdb", "mdb"},
                {"Zip", "zip"},
                {"APK", "apk"},
                {"Web", "html", "htm", "mht"},
        };
        for (String[] row : table) {
            for (int i = 1; i < row.length; i++) {
                // The extension serves as the assertion message, so a failure names it. Each
                // extension is tried in lower case after a name with several dots, and in upper
                // case after FILE.
                assertEquals(row[i], row[0], DetailUtils.getType("my.file." + row[i]));
                assertEquals(row[i], row[0], DetailUtils.getType("FILE." + row[i].toUpperCase()));
            }
        }
        assertEquals("None", DetailUtils.getType("README"));
        // Only the last extension counts: "gz" is not in the table, so this name gets None.
        assertEquals("None", DetailUtils.getType("backup.tar.gz"));
        // A bare "mp3" with no dot is not read as an extension.
        assertEquals("None", DetailUtils.getType("mp3"));
    }

    @Test
    public void searchListFindsNamesInWholeFolderAnyCase() throws Exception {
        File storage = TestSupport.coldStart();
        Context context = RuntimeEnvironment.getApplication();
        File docs = new File(storage, "Docs");
        TestSupport.write(docs, "Report.TXT", "r");
        TestSupport.write(docs, "sub/deep/old report.md", "o");
        TestSupport.write(docs, "notes.txt", "n");
        new File(docs, "sub/REPORTS").mkdirs();
        TestSupport.write(storage, "report outside.txt", "x");

        // The mixed-case search still matches "Report.TXT", the folder sub/REPORTS and "old
        // report.md" two folders down. notes.txt and the file outside docs are not returned.
        ArrayList<ItemModel> found = DetailUtils.getSearchList(context, docs.getPath(), "rePORT");
        List<String> names = names(found);
        assertEquals(3, names.size());
        // The matching folder is listed ahead of the matching files.
        assertEquals("REPORTS", names.get(0));
        assertTrue(names.containsAll(Arrays.asList("Report.TXT", "old report.md")));
    }

    @Test
    public void recentFilesAreNewestFirstWithoutAndroidAndHiddenFolders() throws Exception {
        File storage = TestSupport.coldStart();
        long base = 1_600_000_000_000L;
        // Writes f0 to f20, alternating between the root and Docs/sub. Each f{i} is modified i
        // minutes after base, so f20 is the newest.
        for (int i = 0; i <= 20; i++) {
            File file = TestSupport.write(storage, (i % 2 == 0 ? "" : "Docs/sub/") + "f" + i + ".txt", "x");
            file.setLastModified(base + i * 60_000L);
        }
        // Each excluded file is set an hour after base, newer than every f file, so a leak would
        // show at the top of the list.
        long newest = base + 3_600_000L;
        TestSupport.write(storage, "Android/data/app.txt", "x").setLastModified(newest);
        TestSupport.write(storage, ".hidden/h.txt", "x").setLastModified(newest);
        TestSupport.write(storage, "Docs/.cache/c.txt", "x").setLastModified(newest);
        TestSupport.write(storage, ".dot.txt", "x").setLastModified(newest);

        List<String> names = names(DetailUtils.getRecentFileList(RuntimeEnvironment.getApplication()));
        // There are 21 candidates but 20 come back: the list stops at 20 and drops the oldest, f0.
        assertEquals(20, names.size());
        for (int i = 0; i < 20; i++) {
            // The expected order is f20, f19, down to f1.
            assertEquals("f" + (20 - i) + ".txt", names.get(i));
        }
    }
}
