/*
 * Opens DocumentActivity on one of two text files in a folder. It checks the shown name, the shown
 * text, the copy button, and that the text survives re-creation. The shown page is picked out by
 * scroll position, because the pager can hold more than one page as children.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelvevex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Test
    public void showsTheFilesTextAndCopiesItToTheClipboard() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Docs");
        // a.txt gives the folder a second text file, so the pager may hold a page other than b's.
        TestSupport.write(dir, "a.txt", "other file\n");
        File b = TestSupport.write(dir, "b.txt", "first line\nsecond line\n");

        ActivityController<DocumentActivity> controller = Robolectric.buildActivity(DocumentActivity.class, new Intent().putExtra("path", b.getPath())).setup();
        TestSupport.settle();
        DocumentActivity doc = controller.get();
        assertEquals("b.txt", ((TextView) doc.findViewById(R.id.tvName)).getText().toString());
        assertEquals("first line\nsecond line\n", shownText(doc));

        // Copy puts the whole text on the clipboard, line breaks included.
        doc.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first line\nsecond line\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A rotation re-creates the screen, and its pages from their saved state.
        doc = controller.recreate().get();
        TestSupport.settle();
        // Re-creation must not make the activity finish itself.
        assertFalse(doc.isFinishing());
        assertEquals("first line\nsecond line\n", shownText(doc));
    }

    /** The text of the page the pager shows. */
    private static String shownText(DocumentActivity doc) {
        ViewPager pager = doc.findViewById(R.id.vpMain);
        View page = null;
        // The shown page is the child whose left edge lies at the pager's scroll offset. If no
        // child matches, page stays null and the lookup below throws, which fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        return ((TextView) page.findViewById(R.id.tvLowMain)).getText().toString();
    }
}
