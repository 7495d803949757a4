package com.pelvevex.libs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File operations on local paths. Failures are printed and reported through the return value.
 */
public class FileUtils {

    /**
     * Copies a file or a whole folder tree. When dest is an existing folder the copy goes inside it
     * under src's name. True only when everything was copied.
     */
    public static boolean copyFile(File src, File dest) {
        if (dest.isDirectory()) dest = new File(dest, src.getName());
        return copy(src, dest);
    }

    /**
     * Copies src to exactly dest; a folder's children go into dest, which is made when missing.
     */
    private static boolean copy(File src, File dest) {
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files == null || !(dest.isDirectory() || dest.mkdirs())) return false;
            boolean ok = true;
            for (File file : files) {
                ok &= copy(file, new File(dest, file.getName()));
            }
            return ok;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes a file or a folder with everything in it. True when it is gone.
     */
    public static boolean deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFiles(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * False when `to` already exists or the rename fails.
     */
    public static boolean renameFile(File from, File to) {
        return !to.exists() && from.renameTo(to);
    }

    /**
     * Zips a file or a folder tree into zipPath. Entry names start at the source's own name, e.g.
     * "Docs/", "Docs/a.txt".
     */
    public static boolean zip(String srcPath, String zipPath) {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(out, src, src.getName());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copyStream(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Size in bytes; a folder counts everything under it.
     */
    public static long getFileSize(File file) {
        File[] files = file.listFiles();
        if (files == null) return file.length();
        long size = 0;
        for (File child : files) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * Null for null. A drawable without its own size is drawn at 1x1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
