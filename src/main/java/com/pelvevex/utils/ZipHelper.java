/*
 * Unpacks a zip archive, read from a file path, into a folder. It streams every entry through one
 * reused 8 KB buffer.
 */
package com.pelvevex.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

    /**
     * Extracts every entry, folders included, into destDir. An entry whose name leads outside
     * destDir (such as "../x") is skipped.
     */
    public static void unzip(String zipPath, File destDir) throws IOException {
        // The trailing separator makes the prefix check exact. With destPath "/d/out/", a sibling
        // file "/d/outside/x" does not start with it and is skipped.
        String destPath = destDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve "..", so the entry "a/../../x" under /d/out becomes /d/x
                // and fails the test. An entry naming the folder itself also fails, because its
                // canonical path lacks the trailing separator.
                if (!file.getCanonicalPath().startsWith(destPath)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                // Entries can arrive without entries for their folders, so the parent folders are
                // made before the file is written.
                if (parent != null) parent.mkdirs();
                // An existing file at this path is truncated and overwritten.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zis.read(buffer)) != -1) out.write(buffer, 0, read);
                }
            }
        }
    }
}
