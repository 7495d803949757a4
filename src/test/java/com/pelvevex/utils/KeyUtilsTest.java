/*
 * Checks KeyUtils.getFileType, which returns the asked category only when the path's extension
 * belongs to it, in any letter case. Also checks KeyUtils.isURL, which accepts web addresses with
 * or without a scheme but not plain words, paths or file names.
 */
package com.pelvevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyUtilsTest {

    @Test
    public void fileTypeIsTheAskedCategoryOrNone() {
        assertEquals("Pictures", KeyUtils.getFileType("Pictures", "/sdcard/DCIM/IMG_1.JPG"));
        assertEquals("None", KeyUtils.getFileType("Videos", "/sdcard/DCIM/IMG_1.JPG"));
    }

    @Test
    public void urlWithOrWithoutSchemeButNotWordsOrPaths() {
        assertTrue(KeyUtils.isURL("https://www.example.com/news?id=1"));
        assertTrue(KeyUtils.isURL("http://example.org"));
        assertTrue(KeyUtils.isURL("www.example.com"));
        // Spaces around the text are ignored.
        assertTrue(KeyUtils.isURL(" example.org/page "));
        assertFalse(KeyUtils.isURL("cats"));
        // A space inside the host makes the text fail.
        assertFalse(KeyUtils.isURL("https://not a site"));
        assertFalse(KeyUtils.isURL("/sdcard/Download"));
        // A file name with a dot is not taken for a host.
        assertFalse(KeyUtils.isURL("notes.txt"));
    }
}
