/*
 * Tests the picture viewer. Small red pictures are written into a Camera folder. The viewer is
 * opened either by tapping a row in MainActivity's listing or directly with a path. The tests
 * check the page counter, deletion after a confirm, and that the shown picture stays on
 * re-creation. Modification times are a minute apart, so newest first puts a, b and c at pages 1
 * to 3.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void showsThePicturesPageAndDeletesThePictureAfterTheConfirm() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Camera");
        File a = picture(dir, "a.png", Bitmap.CompressFormat.PNG);
        File b = picture(dir, "b.jpg", Bitmap.CompressFormat.JPEG);
        File c = picture(dir, "c.png", Bitmap.CompressFormat.PNG);
        // The text file does not count as a picture, so the counter reads out of 3.
        TestSupport.write(dir, "notes.txt", "not a picture");
        b.setLastModified(a.lastModified() - 60000);
        c.setLastModified(a.lastModified() - 120000);
        Application app = RuntimeEnvironment.getApplication();

        MainActivity main = TestSupport.start(MainActivity.class, new Intent().putExtra("path", dir.getPath()));
        // Drops the activities started so far, so the next one taken is the viewer that the tap
        // opens.
        shadowOf(app).clearNextStartedActivities();
        clickRow(main.findViewById(R.id.gridView), b);
        // The intent the tap fired is started as a real viewer.
        ImageActivity image = TestSupport.start(ImageActivity.class, shadowOf(app).getNextStartedActivity());
        // Moves the clock 300 ms ahead so that work the viewer posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("2/3", ((TextView) image.findViewById(R.id.tvPageCount)).getText().toString());

        image.findViewById(R.id.imgOption).performClick();
        OptionDialogActivity option = TestSupport.start(OptionDialogActivity.class, shadowOf(app).getNextStartedActivity());
        // Delete only opens a confirm dialog; the file stays until OK is tapped.
        option.findViewById(R.id.tvDelete).performClick();
        assertTrue(b.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOK).performClick();
        TestSupport.settle();
        assertFalse(b.exists());
        assertTrue(a.exists());
        // Success is reported by a toast holding the deleted string.
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShownPictureStaysWhenTheScreenIsRecreated() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Camera");
        File a = picture(dir, "a.png", Bitmap.CompressFormat.PNG);
        File b = picture(dir, "b.png", Bitmap.CompressFormat.PNG);
        // b is the older picture, so it is page 2 of 2.
        b.setLastModified(a.lastModified() - 60000);
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, new Intent().putExtra("path", b.getPath())).setup();
        TestSupport.settle();

        ImageActivity image = controller.recreate().get();
        TestSupport.settle();
        assertFalse(image.isFinishing());
        assertEquals("2/2", ((TextView) image.findViewById(R.id.tvPageCount)).getText().toString());
        ViewPager pager = image.findViewById(R.id.vpMain);
        // Current item 1 is the zero-based index of page 2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildCount() > 0);
    }

    /**
     * Writes an 8 by 8 red bitmap in the given format at quality 90, so each file decodes as a
     * real image.
     */
    private static File picture(File dir, String name, Bitmap.CompressFormat format) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Taps the row of the listing that shows that file. */
    private static void clickRow(RecyclerView list, File file) {
        // Only rows laid out as children are searched, so the file's row must be on screen. tvPath
        // must hold the whole path.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (file.getPath().contentEquals(((TextView) row.findViewById(R.id.tvPath)).getText())) {
                row.performClick();
                TestSupport.settle();
                return;
            }
        }
        // Fails the test when no visible row shows that path.
        throw new AssertionError("no row " + file);
    }
}
