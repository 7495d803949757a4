package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelvevex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Test
    public void showsTheFilesTextAndCopiesItToTheClipboard() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Docs");
        TestSupport.write(dir, "a.txt", "other file\n");
        File b = TestSupport.write(dir, "b.txt", "first line\nsecond line\n");

        DocumentActivity doc = TestSupport.start(DocumentActivity.class, new Intent().putExtra("path", b.getPath()));
        assertEquals("b.txt", ((TextView) doc.findViewById(R.id.tvName)).getText().toString());
        ViewPager pager = doc.findViewById(R.id.vpMain);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertEquals("first line\nsecond line\n", ((TextView) page.findViewById(R.id.tvLowMain)).getText().toString());

        doc.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first line\nsecond line\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
