/*
 * Robolectric tests of MainActivity's listing and navigation. They cover the storage root with its
 * menu, folders, files and recent entries, and the Pictures, Videos, Music, Documents and App
 * manager categories. They also cover cell reuse, the search box's file, web and folder handling,
 * and pick mode for other apps. Files get fixed modification times so that ordering by date is
 * predictable. Rows are read by binding fresh holders for every adapter position, while taps go to
 * laid-out rows, and Globals is checked for the state shared across activity instances.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvevex.TestSupport;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started activities are read from the application's shadow, so starts made by any activity
     * are seen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity open(String path) {
        return TestSupport.start(MainActivity.class, new Intent().putExtra("path", path));
    }

    /** The paths the list shows, in order, as its rows bind them. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.gridView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so every row is read even
            // when it is not laid out. The row's path is the text of its tvPath view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            paths.add(((TextView) holder.itemView.findViewById(R.id.tvPath)).getText().toString());
        }
        return paths;
    }

    /** Taps the laid-out row that shows path. */
    private static void tap(Activity activity, String path) {
        RecyclerView list = activity.findViewById(R.id.gridView);
        // Scrolling to the row's index lays it out so it can be found among the list's children;
        // an index of -1 means no row shows the path.
        list.scrollToPosition(rows(activity).indexOf(path));
        TestSupport.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (path.equals(((TextView) row.findViewById(R.id.tvPath)).getText().toString())) {
                row.performClick();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + path);
    }

    /** A cell made for the row that shows path, bound to it, as the list makes one. */
    private static RecyclerView.ViewHolder cell(Activity activity, String path) {
        RecyclerView list = activity.findViewById(R.id.gridView);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(rows(activity).indexOf(path)));
        bind(activity, holder, path);
        return holder;
    }

    /** Binds the cell to the row that shows path, as the list does when it reuses the cell. */
    private static void bind(Activity activity, RecyclerView.ViewHolder holder, String path) {
        RecyclerView list = activity.findViewById(R.id.gridView);
        list.getAdapter().bindViewHolder(holder, rows(activity).indexOf(path));
    }

    /**
     * The file's content is its own name. Its modification time is fixed and asserted, since later
     * assertions depend on date order.
     */
    private static File file(File dir, String name, long modified) throws Exception {
        File file = TestSupport.write(dir, name, name);
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rootListsMenuFoldersFilesAndRecentThenOpensAndLeavesAFolder() throws Exception {
        File storage = TestSupport.coldStart();
        File beta = new File(storage, "beta");
        File alpha = new File(storage, "Alpha");
        File deep = file(alpha, "deep.txt", 3_000_000L);
        beta.mkdirs();
        File old = file(storage, "old.txt", 1_000_000L);
        File young = file(storage, "young.txt", 2_000_000L);

        MainActivity root = open(storage.getPath());
        // At the root the menu rows come first, in this order, ending with an empty entry.
        List<String> menu = Arrays.asList("Pictures", "Videos", "Music", "Documents", "App manager",
                KeyUtils.DOWNLOAD_PATH, "GOOGLE DRIVE", "DROPBOX", "ONE DRIVE", "");
        List<String> expected = new ArrayList<>(menu);
        // Folders follow in case-insensitive name order (Alpha before beta), then files newest
        // first (young at 2,000,000 ms before old at 1,000,000 ms). Last come recent files across
        // subfolders, newest first: deep, young, old.
        expected.addAll(Arrays.asList(alpha.getPath(), beta.getPath(), young.getPath(), old.getPath(),
                deep.getPath(), young.getPath(), old.getPath()));
        assertEquals(expected, rows(root));

        tap(root, alpha.getPath());
        Intent opened = nextStarted();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Opening a folder starts another MainActivity with the folder in its "path" extra.
        assertEquals(alpha.getPath(), opened.getStringExtra("path"));

        MainActivity folder = TestSupport.start(MainActivity.class, opened);
        // Globals.sRoot holds the chain of opened paths; the back press below finishes the folder
        // and pops its entry.
        assertEquals(Arrays.asList(storage.getPath(), alpha.getPath()), Globals.sRoot);
        assertEquals(List.of(deep.getPath()), rows(folder));
        folder.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(folder.isFinishing());
        assertEquals(List.of(storage.getPath()), Globals.sRoot);
    }

    @Test
    public void aReusedCellShowsOnlyWhatItsNewRowHas() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Work");
        File three = new File(dir, "Three");
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) file(three, name, 1_000_000L);
        File one = new File(dir, "One");
        file(one, "a.txt", 1_000_000L);
        File photo = file(dir, "photo.jpg", 1_000_000L);
        // A folder whose name types it as pictures gets a picture cell.
        File album = new File(dir, "Album.jpg");
        file(album, "a.txt", 1_000_000L);
        MainActivity main = open(dir.getPath());

        // Three holds three files, so its third thumbnail is set. Rebinding the same cell to One,
        // which holds one file, must clear the second and third thumbnails.
        RecyclerView.ViewHolder folder = cell(main, three.getPath());
        assertNotNull(((ImageView) folder.itemView.findViewById(R.id.imgDir3)).getDrawable());
        bind(main, folder, one.getPath());
        assertNotNull(((ImageView) folder.itemView.findViewById(R.id.imgDir1)).getDrawable());
        assertNull(((ImageView) folder.itemView.findViewById(R.id.imgDir2)).getDrawable());
        assertNull(((ImageView) folder.itemView.findViewById(R.id.imgDir3)).getDrawable());

        RecyclerView.ViewHolder picture = cell(main, photo.getPath());
        TextView name = picture.itemView.findViewById(R.id.tvFullImageName);
        // A plain photo's cell hides the name; rebinding it to the Album.jpg folder shows the name
        // with no background left behind.
        assertEquals(View.GONE, name.getVisibility());
        bind(main, picture, album.getPath());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Album.jpg", name.getText().toString());
        assertNull(name.getBackground());
    }

    @Test
    public void categoriesListTheirFilesUnderTheirFolders() throws Exception {
        File storage = TestSupport.coldStart();
        File camera = new File(storage, "DCIM/Camera");
        File shot = file(camera, "shot.jpg", 1_000_000L);
        File newer = file(camera, "newer.png", 2_000_000L);
        File saved = file(storage, "Pictures/saved.webp", 3_000_000L);
        File clip = file(storage, "Movies/clip.mp4", 1_000_000L);
        File song = file(storage, "Music/song.mp3", 1_000_000L);
        // A picture under Android/data must not show up in Pictures.
        file(storage, "Android/data/x/hidden.jpg", 1_000_000L);

        // Folders holding pictures come first, then the files newest first: saved (3,000,000),
        // newer (2,000,000), shot (1,000,000).
        assertEquals(Arrays.asList(camera.getPath(), saved.getParent(), saved.getPath(), newer.getPath(),
                shot.getPath()), rows(open("Pictures")));
        assertEquals(Arrays.asList(clip.getParent(), clip.getPath()), rows(open("Videos")));
        assertEquals(Arrays.asList(song.getParent(), song.getPath()), rows(open("Music")));
    }

    @Test
    public void documentsTabsSwitchTheDocumentType() throws Exception {
        File storage = TestSupport.coldStart();
        File notes = file(storage, "Docs/notes.txt", 1_000_000L);
        File report = file(storage, "Docs/report.pdf", 1_000_000L);

        MainActivity documents = open("Documents");
        TabLayout tabs = documents.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The first tab lists the .txt file under its folder, and the second tab the .pdf.
        assertEquals(Arrays.asList(notes.getParent(), notes.getPath()), rows(documents));

        tabs.getTabAt(1).view.performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList(report.getParent(), report.getPath()), rows(documents));
    }

    @Test
    public void appManagerListsInstalledApps() throws Exception {
        TestSupport.coldStart();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/notes.apk";
        // Installs a fake package through the package manager's shadow; its row shows the package
        // name as its path.
        shadowOf(app.getPackageManager()).installPackage(info);

        assertTrue(rows(open("App manager")).contains("org.example.notes"));
    }

    @Test
    public void searchFindsFilesOpensWebAddressesAndTypedFolders() throws Exception {
        File storage = TestSupport.coldStart();
        File first = file(storage, "report1.txt", 1_000_000L);
        File second = file(storage, "Docs/Report2.pdf", 1_000_000L);
        file(storage, "other.txt", 1_000_000L);
        MainActivity main = open(storage.getPath());
        TextView search = main.findViewById(R.id.etSearch);

        // Tapping tvEdit reveals the search box, and the DONE action runs the search.
        main.findViewById(R.id.tvEdit).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("report");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.settle();
        List<String> found = rows(main);
        assertEquals(2, found.size());
        // The match ignores case, finding report1.txt and Docs/Report2.pdf but not other.txt; the
        // spinner is hidden afterwards and no activity is started.
        assertTrue(found.containsAll(Arrays.asList(first.getPath(), second.getPath())));
        assertEquals(View.GONE, main.findViewById(R.id.pbLoading).getVisibility());
        assertNull(nextStarted());
        // Text changed before a search's reply lands: the reply is dropped, the list acted on too.
        main.findViewById(R.id.tvEdit).performClick();
        search.setText("other");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        search.setText("report");
        TestSupport.settle();
        main.findViewById(R.id.imgSelect).performClick();
        // Check all then acts on the list in place, which must still be the earlier results rather
        // than the dropped "other" reply.
        main.findViewById(R.id.llCheckAll).performClick();
        assertEquals(found, rows(main));
        main.findViewById(R.id.imgCloseSelect).performClick();

        main.findViewById(R.id.tvEdit).performClick();
        search.setText("example.com");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.settle();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com", web.getStringExtra("path"));

        main.findViewById(R.id.tvEdit).performClick();
        search.setText("cats & dogs #1");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.settle();
        // Other text becomes a Google search, percent-encoded: space as %20, & as %26, # as %23.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs%20%231", nextStarted().getStringExtra("path"));

        main.findViewById(R.id.tvEdit).performClick();
        search.setText(second.getParent());
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.settle();
        // An existing folder path opens that folder in another MainActivity.
        Intent folder = nextStarted();
        assertEquals(MainActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(second.getParent(), folder.getStringExtra("path"));
    }

    @Test
    public void pickModeReturnsTheTappedFile() throws Exception {
        File storage = TestSupport.coldStart();
        File photo = file(storage, "photo.txt", 1_000_000L);
        MainActivity picker = TestSupport.start(MainActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"));

        tap(picker, photo.getPath());
        // In pick mode a tapped file is returned as a FileProvider content URI with RESULT_OK. The
        // picker finishes, and Globals.sIsPickup is cleared.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(FileProvider.getUriForFile(app, "com.pelvevex.explorer.provider", photo),
                shadowOf(picker).getResultIntent().getData());
        assertTrue(picker.isFinishing());
        assertFalse(Globals.sIsPickup);

        // A folder opens in the picker's task, so a file picked there reaches the picking app
        // and finishAffinity closes the picker too.
        File deep = file(storage, "Sub/deep.txt", 1_000_000L);
        picker = TestSupport.start(MainActivity.class, new Intent(Intent.ACTION_PICK));
        tap(picker, deep.getParent());
        Intent folder = nextStarted();
        assertEquals(0, folder.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        tap(TestSupport.start(MainActivity.class, folder), deep.getPath());
        // The result lands on the first picker, not on the folder activity where the file was
        // tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(FileProvider.getUriForFile(app, "com.pelvevex.explorer.provider", deep),
                shadowOf(picker).getResultIntent().getData());

        // Backing out of a picker ends pick mode: the explorer then opens files again.
        ActivityController<MainActivity> cancelled = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_GET_CONTENT)).setup();
        cancelled.get().getOnBackPressedDispatcher().onBackPressed();
        cancelled.get().getOnBackPressedDispatcher().onBackPressed();
        cancelled.pause().stop().destroy();
        // Backing out leaves the cancelled picker with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled.get()).getResultCode());
        tap(open(storage.getPath()), photo.getPath());
        // A normal launch on the root opens the .txt file in DocumentActivity instead of returning
        // it.
        assertEquals(DocumentActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A launch with the MAIN action is no pick request.
        tap(TestSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN)), photo.getPath());
        assertEquals(DocumentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
