/*
 * Tests ExplorerUtils on a fresh storage root from TestSupport.coldStart. It covers choosing a
 * free file name, listing a folder, building a play list from a folder or from lists left in
 * Globals, getting a file path from an intent, and looking up album art through a stubbed
 * MediaStore provider. The helpers build ItemModel lists by name, reduce results to their mDir
 * paths, and write files with a fixed change time.
 */
package com.pelvevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvevex.TestSupport;
import com.pelvevex.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExplorerUtilsTest {

    /**
     * Builds items with only mName set, since the name is all that getNewName is given to compare.
     */
    private static ArrayList<ItemModel> named(String... names) {
        ArrayList<ItemModel> items = new ArrayList<>();
        for (String name : names) {
            ItemModel item = new ItemModel();
            item.mName = name;
            items.add(item);
        }
        return items;
    }

    private static List<String> dirs(List<ItemModel> items) {
        List<String> dirs = new ArrayList<>();
        for (ItemModel item : items) dirs.add(item.mDir);
        return dirs;
    }

    private static File file(File dir, String name, long modified) throws Exception {
        File file = TestSupport.write(dir, name, name);
        // Asserts that the time was applied, because the ordering tests depend on it.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static String pathOf(Intent intent) {
        return ExplorerUtils.getPathFromIntent(intent, RuntimeEnvironment.getApplication());
    }

    @Test
    public void newNameNumbersTakenNamesBeforeTheLastExtension() {
        // A name not in the list comes back unchanged.
        assertEquals("free.txt", ExplorerUtils.getNewName("free.txt", named("a.txt")));
        // The number goes before the last extension and counts past numbers already taken: a.b.txt
        // and a.b1.txt exist, so 2 is used.
        assertEquals("a.b2.txt", ExplorerUtils.getNewName("a.b.txt", named("a.b.txt", "a.b1.txt")));
        assertEquals("notes1", ExplorerUtils.getNewName("notes", named("notes")));
        // Here the last dot is the first character, so the number goes in front.
        assertEquals("1.bashrc", ExplorerUtils.getNewName(".bashrc", named(".bashrc")));
        // Names are compared with case, so "Notes" is free beside "notes".
        assertEquals("Notes", ExplorerUtils.getNewName("Notes", named("notes")));
    }

    @Test
    public void folderListsFoldersByNameThenFilesNewestFirst() throws Exception {
        File storage = TestSupport.coldStart();
        File gamma = new File(storage, "Gamma");
        File alpha = new File(storage, "alpha");
        File beta = new File(storage, "Beta");
        gamma.mkdirs();
        alpha.mkdirs();
        beta.mkdirs();
        File old = file(storage, "a-old.txt", 1_000_000L);
        File young = file(storage, "z-young.txt", 3_000_000L);
        File middle = file(storage, "m.txt", 2_000_000L);

        // Folders come first, ordered by name without regard to case (alpha, Beta, Gamma). Files
        // follow, newest first whatever their names: z-young at 3,000,000, m at 2,000,000, then
        // a-old at 1,000,000.
        assertEquals(Arrays.asList(alpha.getPath(), beta.getPath(), gamma.getPath(), young.getPath(),
                middle.getPath(), old.getPath()), dirs(ExplorerUtils.getItems(storage.getPath())));
        // A file path and a missing folder both list nothing.
        assertTrue(ExplorerUtils.getItems(old.getPath()).isEmpty());
        assertTrue(ExplorerUtils.getItems(storage.getPath() + "/missing").isEmpty());
    }

    @Test
    public void sameFolderListComesFromTheFolderOrTheListsHandedOver() throws Exception {
        File storage = TestSupport.coldStart();
        File one = file(storage, "Music/one.mp3", 1_000L);
        File two = file(storage, "Music/two.mp3", 1_000L);
        file(storage, "Music/cover.jpg", 1_000L);
        new File(storage, "Music/Sub").mkdirs();
        File elsewhere = file(storage, "Other/three.mp3", 1_000L);
        String gone = storage.getPath() + "/Other/gone.mp3";

        // With no list left in Globals, the result is the two mp3 files; cover.jpg and the Sub
        // folder are left out.
        List<String> siblings = dirs(ExplorerUtils.getListSameFolderFromIntent(one.getPath(), true));
        assertEquals(2, siblings.size());
        assertTrue(siblings.containsAll(Arrays.asList(one.getPath(), two.getPath())));
        // A path whose file does not exist gives an empty list.
        assertTrue(ExplorerUtils.getListSameFolderFromIntent(gone, true).isEmpty());

        // A list in Globals.sTempPaths takes the place of the folder scan. Its order is kept and
        // the missing gone entry is skipped, though elsewhere lies in another folder.
        Globals.sTempPaths = new ArrayList<>(Arrays.asList(elsewhere.getPath(), gone, one.getPath()));
        assertEquals(Arrays.asList(elsewhere.getPath(), one.getPath()),
                dirs(ExplorerUtils.getListSameFolderFromIntent(one.getPath(), true)));
        // Reading sTempPaths leaves it in place with all three entries.
        assertEquals(3, Globals.sTempPaths.size());
        assertEquals(2, ExplorerUtils.getListSameFolderFromIntent(one.getPath(), false).size());

        // sTempDocPaths is read once by a call with the flag false and then set to null, so the
        // next such call gives two entries again.
        Globals.sTempDocPaths = new ArrayList<>(Arrays.asList(elsewhere.getPath()));
        assertEquals(List.of(elsewhere.getPath()),
                dirs(ExplorerUtils.getListSameFolderFromIntent(one.getPath(), false)));
        assertNull(Globals.sTempDocPaths);
        assertEquals(2, ExplorerUtils.getListSameFolderFromIntent(one.getPath(), false).size());
    }

    @Test
    public void pathFromIntentTakesTheExtraTheUriOrTheSameNameUnderStorage() throws Exception {
        File storage = TestSupport.coldStart();
        File pdf = file(storage, "Download/a.pdf", 1_000L);

        // The "path" extra is returned as given, even when no file exists there.
        assertEquals("/no/such/file", pathOf(new Intent().putExtra("path", "/no/such/file")));
        assertEquals(pdf.getPath(), pathOf(new Intent().setData(Uri.fromFile(pdf))));
        assertEquals(pdf.getPath(), pathOf(new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf))));
        // A file URI under another root resolves to the file with the same relative path under
        // storage, here Download/a.pdf.
        assertEquals(pdf.getPath(), pathOf(new Intent().setData(Uri.parse("file:///mnt/Download/a.pdf"))));
        // When no such file exists under storage, the result is the empty string.
        assertEquals("", pathOf(new Intent().setData(Uri.parse("file:///mnt/Download/b.pdf"))));
        assertEquals("", pathOf(new Intent().setData(Uri.parse("content://unknown/x/y"))));
        // This content URI resolves to the existing Download/a.pdf under storage, unlike the
        // unknown one above.
        assertEquals(pdf.getPath(), pathOf(new Intent().setData(Uri.parse("content://org.example.files/external/Download/a.pdf"))));
        assertEquals("", pathOf(new Intent()));
    }

    @Test
    public void albumArtOfASongMediaStoreDoesNotKnowClosesTheQuery() throws Exception {
        TestSupport.coldStart();
        // The cursor has the queried columns but no rows, so the song is unknown to MediaStore.
        MatrixCursor noRow = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID});
        // Registers this provider for the MediaStore authority, so every query made by the code
        // under test returns noRow.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                return noRow;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });

        // An unknown song gives an empty Uri, and the cursor must be closed even though no row was
        // read.
        assertEquals(Uri.parse(""), ExplorerUtils.getAlbumImage(RuntimeEnvironment.getApplication(), "/sdcard/Music/new.mp3"));
        assertTrue(noRow.isClosed());
    }
}
