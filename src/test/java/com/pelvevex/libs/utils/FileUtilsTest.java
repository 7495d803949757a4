/*
 * Checks FileUtils' copy, delete, rename and size routines on real files in a JUnit temporary
 * folder, with no Android runtime. Names such as sub/deep/b.txt passed to TestSupport.write end up
 * as nested files that are read back.
 */
package com.pelvevex.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevex.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyFileCopiesTreeToNewPathAndIntoExistingFolderUnderSourceName() throws Exception {
        File docs = tmp.newFolder("Docs");
        TestSupport.write(docs, "a.txt", "A");
        TestSupport.write(docs, "sub/b.txt", "B");

        File copy = new File(tmp.getRoot(), "Copy");
        // When the target does not exist, the copy takes the target's name.
        assertTrue(FileUtils.copyFile(docs, copy));
        assertEquals("A", read(new File(copy, "a.txt")));
        assertEquals("B", read(new File(copy, "sub/b.txt")));

        File target = tmp.newFolder("Target");
        // When the target is an existing folder, the source goes inside it under its own name, so
        // the tree lands in Target/Docs. A single file copies the same way, and the source file
        // stays.
        assertTrue(FileUtils.copyFile(docs, target));
        assertEquals("B", read(new File(target, "Docs/sub/b.txt")));
        assertTrue(FileUtils.copyFile(new File(docs, "a.txt"), target));
        assertEquals("A", read(new File(target, "a.txt")));
        assertEquals("A", read(new File(docs, "a.txt")));
    }

    @Test
    public void deleteFilesRemovesWholeTree() throws Exception {
        File docs = tmp.newFolder("Docs");
        TestSupport.write(docs, "sub/deep/b.txt", "B");
        TestSupport.write(docs, "a.txt", "A");
        assertTrue(FileUtils.deleteFiles(docs));
        assertFalse(docs.exists());
        // Only Docs and its contents are removed; the folder that holds it remains.
        assertTrue(tmp.getRoot().exists());
    }

    @Test
    public void renameFileRefusesExistingTarget() throws Exception {
        File a = TestSupport.write(tmp.getRoot(), "a.txt", "A");
        File b = TestSupport.write(tmp.getRoot(), "b.txt", "B");
        // Renaming onto an existing file returns false and leaves both files' contents unchanged.
        assertFalse(FileUtils.renameFile(a, b));
        assertEquals("A", read(a));
        assertEquals("B", read(b));

        File c = new File(tmp.getRoot(), "c.txt");
        assertTrue(FileUtils.renameFile(a, c));
        assertFalse(a.exists());
        assertEquals("A", read(c));
    }

    @Test
    public void getFileSizeCountsEverythingUnderAFolder() throws Exception {
        File docs = tmp.newFolder("Docs");
        File a = TestSupport.write(docs, "a.txt", "12345");
        TestSupport.write(docs, "sub/deep/b.txt", "123");
        TestSupport.write(docs, "sub/c.txt", "12");
        assertEquals(5, FileUtils.getFileSize(a));
        // A folder's size sums every file under it at any depth: 5 + 3 + 2 = 10 bytes.
        assertEquals(10, FileUtils.getFileSize(docs));
    }
}
