/*
 * Robolectric tests of the explorer's file actions on a Work folder created fresh for each test.
 * Each test writes files, opens MainActivity on a path, ticks rows through select mode or a long
 * press, then drives toolbar buttons, option-screen entries and dialogs. It checks the disk, the
 * rows shown and the shared state in Globals and preferences. Helpers find laid-out rows by their
 * shown name and settle the main looper after each click, so that views and dialogs are current
 * before they are asserted on.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.TestSupport;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFileOperationsTest {
    /**
     * Folder each test works in, created under the cold-started storage by setUp.
     */
    private File mDir;

    @Before
    public void setUp() throws Exception {
        // coldStart returns fresh storage, so files from one test never appear in another.
        File storage = TestSupport.coldStart();
        mDir = new File(storage, "Work");
        mDir.mkdirs();
    }

    /**
     * The folder is passed as the "path" extra, which MainActivity lists.
     */
    private static MainActivity open(File dir) {
        return TestSupport.start(MainActivity.class, new Intent().putExtra("path", dir.getPath()));
    }

    /**
     * Looks only at the rows currently laid out, and returns null when none shows the name.
     * Picture cells have no tvName, so their tvFullImageName is read instead.
     */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.gridView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tvName);
            if (tv == null) tv = list.getChildAt(i).findViewById(R.id.tvFullImageName);
            if (name.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    /** Select mode, then a tap on the row. */
    private static void select(MainActivity activity, String name) {
        click(activity, R.id.imgSelect);
        // The row must already be laid out, or row returns null and this throws.
        row(activity, name).performClick();
        TestSupport.settle();
    }

    /** A long press on the row ticks it and opens the option screen for it, and does only that. */
    private static OptionDialogActivity options(MainActivity activity, String name) {
        // Cleared so that the intent read next is the one this long press started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.longPress(row(activity, name));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OptionDialogActivity.class.getName(), intent.getComponent().getClassName());
        // A second queued intent would mean the long press started more than the option screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ImageView check = row(activity, name).findViewById(R.id.imgCheck);
        assertEquals(R.drawable.ic_check, shadowOf(check.getDrawable()).getCreatedFromResId());
        return TestSupport.start(OptionDialogActivity.class, intent);
    }

    /** Types the text into the latest edit-text dialog and taps OK. */
    private static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText et = dialog.findViewById(R.id.etContent);
        et.setText(text);
        dialog.findViewById(R.id.rlOK).performClick();
        TestSupport.settle();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newFolderButtonMakesTheFolderNamedInTheDialog() {
        MainActivity activity = open(mDir);
        click(activity, R.id.imgNew);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The new-folder dialog opens prefilled with "New Folder", which answer replaces.
        assertEquals("New Folder", ((EditText) dialog.findViewById(R.id.etContent)).getText().toString());
        answer("Photos");
        assertTrue(new File(mDir, "Photos").isDirectory());
        assertNotNull(row(activity, "Photos"));
    }

    @Test
    public void renameKeepsTheExtensionOfTheSelectedFile() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llRename);
        // The rename dialog is prefilled with the name without its extension; answering "b" yields
        // b.txt with the same content.
        assertEquals("a", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).getText().toString());
        answer("b");
        assertFalse(new File(mDir, "a.txt").exists());
        assertEquals("hello", read(new File(mDir, "b.txt")));
        assertNotNull(row(activity, "b.txt"));
    }

    @Test
    public void copyThenPasteInAnotherFolderKeepsTheSource() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        File dest = new File(mDir.getParentFile(), "Dest");
        dest.mkdirs();
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llCopy);
        // After copy, the paste bar becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPaste).getVisibility());

        MainActivity target = open(dest);
        // The paste runs in a second activity opened on Dest, so the copied paths travel through
        // the static Globals.sCopyPaths, which the paste empties.
        click(target, R.id.imgPaste);
        assertEquals("hello", read(new File(dest, "a.txt")));
        assertTrue(new File(mDir, "a.txt").exists());
        assertTrue(Globals.sCopyPaths.isEmpty());
        assertNotNull(row(target, "a.txt"));

        // A folder pasted into itself fails: the paste says so and shows the file that was copied.
        TestSupport.write(dest, "Sub/b.txt", "b");
        activity = open(dest);
        // Sub and a.txt are both ticked, then pasted into Sub itself. The folder copy fails with
        // the error toast, while a.txt is still pasted and shown.
        select(activity, "Sub");
        row(activity, "a.txt").performClick();
        click(activity, R.id.llCopy);
        target = open(new File(dest, "Sub"));
        click(target, R.id.imgPaste);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNotNull(row(target, "a.txt"));
    }

    @Test
    public void cutThenPasteMovesTheFile() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        File dest = new File(mDir.getParentFile(), "Dest");
        dest.mkdirs();
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llCut);

        MainActivity target = open(dest);
        click(target, R.id.imgPaste);
        assertEquals("hello", read(new File(dest, "a.txt")));
        // A cut differs from a copy only in that the source is gone after the paste.
        assertFalse(new File(mDir, "a.txt").exists());
    }

    @Test
    public void deleteRemovesTheFileOnlyAfterTheConfirmDialog() throws Exception {
        File file = TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog is titled WARNING, and the file survives until its OK is tapped.
        assertEquals("WARNING", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(file.exists());
        dialog.findViewById(R.id.rlOK).performClick();
        TestSupport.settle();
        assertFalse(file.exists());
        assertNull(row(activity, "a.txt"));
    }

    @Test
    public void zipButtonZipsTheSelectedFolderBesideIt() throws Exception {
        TestSupport.write(new File(mDir, "Docs"), "a.txt", "hello");
        MainActivity activity = open(mDir);
        select(activity, "Docs");
        click(activity, R.id.llZip);
        // The zip is placed next to the folder as Docs.zip, and its entries keep the folder name
        // as their prefix.
        File zip = new File(mDir, "Docs.zip");
        try (ZipFile file = new ZipFile(zip)) {
            assertNotNull(file.getEntry("Docs/a.txt"));
        }
        assertNotNull(row(activity, "Docs.zip"));
    }

    @Test
    public void extractFromTheOptionScreenUnpacksTheZipIntoTheFolder() throws Exception {
        // Builds a zip with a single nested entry, inner/b.txt.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(mDir, "pack.zip")))) {
            out.putNextEntry(new ZipEntry("inner/b.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        MainActivity activity = open(mDir);
        OptionDialogActivity option = options(activity, "pack.zip");
        // The option screen shows its extract entry for this zip.
        assertEquals(View.VISIBLE, option.findViewById(R.id.rlExtractTo).getVisibility());
        option.findViewById(R.id.tvExtractTo).performClick();
        TestSupport.settle();
        // The zip unpacks into the folder that holds it, so its inner folder appears as a row
        // there.
        assertEquals("zipped", read(new File(mDir, "inner/b.txt")));
        assertNotNull(row(activity, "inner"));

        // An APK unpacks into a folder named after it, whatever the case of its extension.
        Files.copy(new File(mDir, "pack.zip").toPath(), new File(mDir, "App.Apk").toPath());
        options(open(mDir), "App.Apk").findViewById(R.id.tvExtractTo).performClick();
        TestSupport.settle();
        assertEquals("zipped", read(new File(mDir, "App/inner/b.txt")));
    }

    @Test
    public void shareSendsTheSelectedFile() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llShare);
        // The share goes through a chooser wrapping ACTION_SEND_MULTIPLE, even for one file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // The stream is a content URI from the app's FileProvider authority, and its path ends
        // with the file's folder and name.
        assertEquals("com.pelvevex.explorer.provider", uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith("/Work/a.txt"));
    }

    @Test
    public void addToFavouritesStoresTheSelectedFile() throws Exception {
        File file = TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        select(activity, "a.txt");
        click(activity, R.id.llAddToFavorite);
        // Favourites are read back from Globals.mDatabase, which stores the full file path.
        ArrayList<ItemModel> fav = Globals.mDatabase.getFav(activity);
        assertEquals(1, fav.size());
        assertEquals(file.getPath(), fav.get(0).mDir);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void propertiesShowSizeAndType() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        options(activity, "a.txt").findViewById(R.id.tvProperties).performClick();
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a.txt", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // "hello" is five bytes, shown as "5 B"; the .txt extension gives text/plain.
        assertEquals("5 B", ((TextView) dialog.findViewById(R.id.tvSize)).getText().toString());
        assertEquals("text/plain", ((TextView) dialog.findViewById(R.id.tvType)).getText().toString());

        // Writes a real 40 x 30 JPEG; the detail line reports those dimensions and the JPEG
        // format.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(mDir, "beach.jpg"));
        activity = open(mDir);
        options(activity, "beach.jpg").findViewById(R.id.tvProperties).performClick();
        TestSupport.settle();
        assertEquals("Resolution: 40 x 30 px\nFormat: JPEG",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail)).getText().toString());
    }

    @Test
    public void viewDialogListModeShowsOneFullWidthRowPerLine() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        RecyclerView list = activity.findViewById(R.id.gridView);
        // The default view is a 4-column grid, so a row is narrower than the list.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(row(activity, "a.txt").getWidth() < list.getWidth());

        click(activity, R.id.imgView);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlList).performClick();
        TestSupport.settle();
        // The choice is kept in the "view" preference as "List". The list is looked up again
        // because the view change may replace it.
        assertEquals("List", Utils.getStringPref(activity, "view"));
        list = activity.findViewById(R.id.gridView);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // With one column, the row spans the whole list width.
        assertEquals(list.getWidth(), row(activity, "a.txt").getWidth());
    }

    @Test
    public void colourDialogChangesTheFolderIcon() {
        new File(mDir, "Docs").mkdirs();
        MainActivity activity = open(mDir);
        ImageView icon = row(activity, "Docs").findViewById(R.id.imgIcon);
        // Folders start with the ic_folder1 icon; drawables are compared by their constant state.
        assertEquals(activity.getDrawable(R.drawable.ic_folder1).getConstantState(), icon.getDrawable().getConstantState());

        click(activity, R.id.imgColor);
        // Tapping rl3 sets the colour index to 2 and switches folder icons to ic_folder3.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl3).performClick();
        TestSupport.settle();
        // The index is kept both in Globals.sColor and, as a string, in the "color" preference.
        assertEquals(2, Globals.sColor);
        assertEquals("2", Utils.getStringPref(activity, "color"));
        icon = row(activity, "Docs").findViewById(R.id.imgIcon);
        assertEquals(activity.getDrawable(R.drawable.ic_folder3).getConstantState(), icon.getDrawable().getConstantState());
    }

    /** The search bar's background colour and the row's name colour, as luminances. */
    private static float[] luminances(Activity activity, String name) {
        View bar = (View) activity.findViewById(R.id.tvNoteSearch).getParent();
        TextView tvName = row(activity, name).findViewById(R.id.tvName);
        return new float[]{Color.luminance(((ColorDrawable) bar.getBackground()).getColor()), Color.luminance(tvName.getCurrentTextColor())};
    }

    @Test
    public void themeDialogDarkRestartsTheExplorerDarkWithLightNames() throws Exception {
        TestSupport.write(mDir, "a.txt", "hello");
        MainActivity activity = open(mDir);
        float[] light = luminances(activity, "a.txt");
        // The light theme has a bright bar (luminance above 0.5) and dark names (below 0.5).
        assertTrue(light[0] > 0.5f && light[1] < 0.5f);
        click(activity, R.id.imgChangeTheme);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDark).performClick();
        // Choosing dark starts a new MainActivity, so the colours are read from that restarted
        // screen.
        float[] dark = luminances(TestSupport.start(MainActivity.class, shadowOf(activity).getNextStartedActivity()), "a.txt");
        assertTrue(dark[0] < 0.1f && dark[1] > 0.5f);
    }

    @Test
    public void pickedWallpaperIsKeptAndShownByTheNextScreen() throws Exception {
        File image = new File(mDir, "wall.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        MainActivity activity = open(mDir);
        click(activity, R.id.imgWallpaper);
        // The wallpaper button starts an ACTION_PICK for a result. receiveResult then hands back
        // the PNG's file URI as if it had been picked.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestSupport.settle();
        // The pick is stored as the image's file path in the "wallpaper" preference.
        assertEquals(image.getPath(), Utils.getStringPref(activity, "wallpaper"));

        ImageView background = open(mDir).findViewById(R.id.imgBackground);
        // The background loads asynchronously, so this polls up to 100 times with 10 ms waits,
        // about one second in all, until a drawable appears.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(10);
            TestSupport.settle();
        }
        assertNotNull(background.getDrawable());
    }
}
