/*
 * Zips a folder with FileUtils.zip, unpacks it with ZipHelper.unzip in a JUnit temporary folder,
 * and checks that unzip writes nothing outside its target. The tests run without Robolectric;
 * TestSupport.write is used only to create files.
 */
package com.pelvevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevex.TestSupport;
import com.pelvevex.libs.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipThenUnzipRestoresTreeUnderSourceName() throws Exception {
        // newFolder("src", "Docs") makes src/Docs; the archive must hold its entries under Docs,
        // the source folder's own name.
        File docs = tmp.newFolder("src", "Docs");
        TestSupport.write(docs, "a.txt", "A");
        TestSupport.write(docs, "sub/b.txt", "B");
        new File(docs, "empty").mkdirs();
        File zip = new File(tmp.getRoot(), "Docs.zip");
        assertTrue(FileUtils.zip(docs.getPath(), zip.getPath()));

        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            // The test does not rely on entry order in the archive, so names are sorted before the
            // comparison.
            file.stream().forEach(entry -> names.add(entry.getName()));
        }
        Collections.sort(names);
        // Folders appear as entries ending in a slash, the empty one included, which is how it
        // survives the round trip.
        assertEquals(Arrays.asList("Docs/", "Docs/a.txt", "Docs/empty/", "Docs/sub/", "Docs/sub/b.txt"), names);

        File out = tmp.newFolder("out");
        ZipHelper.unzip(zip.getPath(), out);
        assertEquals("A", read(new File(out, "Docs/a.txt")));
        assertEquals("B", read(new File(out, "Docs/sub/b.txt")));
        // The empty folder is made again as a directory.
        assertTrue(new File(out, "Docs/empty").isDirectory());
    }

    @Test
    public void unzipSkipsEntryLeadingOutsideTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        // The archive is written by hand so that one entry name can climb out of the folder it is
        // unpacked into.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"../x.txt", "ok.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // target sits inside parent, so "../x.txt" would land in parent.
        File target = tmp.newFolder("parent", "target");
        ZipHelper.unzip(zip.getPath(), target);
        // The climbing entry is skipped, while the ordinary entry is still unpacked.
        assertFalse(new File(target.getParentFile(), "x.txt").exists());
        assertEquals("ok.txt", read(new File(target, "ok.txt")));
    }
}
