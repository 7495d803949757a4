/*
 * Static helpers for a file explorer. They build ItemModel lists from a directory, a document tree
 * Uri or a given file list, and scan storage recursively for one media or document category. They
 * also list launchable installed apps, fill property details, pick names that do not clash, find
 * external mount points, load icons into ImageViews, and resolve a path and its sibling files from
 * an Intent. Each category scan runs getfile over the internal root and then each external mount,
 * with the static mFileList as its accumulator. It turns the hits into items through
 * DetailUtils.fileToItem, stores the hit count in a "COUNT…" preference, then sorts the items and
 * puts their parent folders in front.
 */
package com.pelvevex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.adapter.CustomAutoCompleteAdapter;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ExplorerUtils {
    /**
     * Accumulator that the recursive getfile appends matches to and returns. One list is shared by
     * every category scan, so each scan replaces it before it starts and again before each extra
     * storage root.
     */
    private static ArrayList<File> mFileList = new ArrayList<>();

    /**
     * Directories come first, sorted by name, then plain files sorted newest first. listFiles
     * returns null for a path that is not a readable directory; both groups are then skipped and
     * the result is empty. getItemFromFile drops entries that no longer exist.
     */
    public static ArrayList<ItemModel> getItems(String path) {
        ArrayList<ItemModel> items = new ArrayList<>();
        File file = new File(path);

        // Folder
        File[] files = file.listFiles(File::isDirectory);
        if (files != null) {
            for (File value : files) {
                ItemModel item = getItemFromFile(value);
                if (item != null) items.add(item);
            }
            // Mode 0 orders folders by lower-cased name, so "b", "A", "c" becomes A, b, c.
            sortItems(items, 0);
        }
        // File
        files = file.listFiles(pathname -> !pathname.isDirectory());
        ArrayList<ItemModel> itemsFile = new ArrayList<>();
        if (files != null) {
            for (File value : files) {
                ItemModel item = getItemFromFile(value);
                if (item != null) itemsFile.add(item);
            }
            // Mode 1 orders files by modified time, largest timestamp first.
            sortItems(itemsFile, 1);
        }
        items.addAll(itemsFile);
        return items;
    }

    /**
     * Expects a tree Uri. The children-documents Uri is built from the tree's own document id and
     * listed through DocumentFile. Each child is mapped to a filesystem path by RealPathUtils, so
     * it goes through the same File-based item building as local paths. Children whose resolved
     * path does not exist are dropped, and items are not sorted, so they keep the provider's
     * order.
     */
    public static ArrayList<ItemModel> getItems(Context context, Uri uri) {
        ArrayList<ItemModel> items = new ArrayList<>();
        Uri newUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
        DocumentFile pickedDir = DocumentFile.fromTreeUri(context, newUri);
        if (pickedDir != null) {
            for (DocumentFile file : pickedDir.listFiles()) {
                ItemModel item = getItemFromFile(new File(RealPathUtils.getPathFromUri(context, file.getUri())));
                if (item != null) items.add(item);
            }
        }
        return items;
    }

    /**
     * Keeps the caller's order within each group but moves directories ahead of files. Every file
     * is turned into an item twice, once in each pass. A null list gives an empty result.
     */
    public static ArrayList<ItemModel> getItems(ArrayList<File> fileList) {
        ArrayList<ItemModel> items = new ArrayList<>();
        // Folder
        if (fileList != null)
            for (int i = 0; i < fileList.size(); i++) {
                ItemModel item = getItemFromFile(fileList.get(i));
                if (item != null && item.mIsDirectory) items.add(item);
            }
        // File
        ArrayList<ItemModel> itemsFile = new ArrayList<>();
        if (fileList != null)
            for (int i = 0; i < fileList.size(); i++) {
                ItemModel item = getItemFromFile(fileList.get(i));
                if (item != null && !item.mIsDirectory) itemsFile.add(item);
            }
        items.addAll(itemsFile);
        return items;
    }

    /**
     * In-place bubble sort, O(n^2). sortMode 0 sorts ascending by lower-cased name. Any other value
     * sorts by mModifiedDate with the newest first. An exception while comparing a pair, such as a
     * null name, is printed and that pair is left as it is.
     */
    private static void sortItems(ArrayList<ItemModel> items, int sortMode) {
        int size = items.size();
        for (int a = 0; a < size; a++) {
            // After pass a, the last a positions already hold their final items, so the inner loop
            // stops short of them.
            for (int b = 1; b < (size - a); b++) {
                try {
                    if (sortMode == 0) {
                        String name = items.get(b).mName;
                        if (items.get(b - 1).mName.toLowerCase().compareTo(name.toLowerCase()) > 0) {
                            ItemModel temp = items.get(b - 1);
                            items.set(b - 1, items.get(b));
                            items.set(b, temp);
                        }
                    } else {
                        if (items.get(b - 1).mModifiedDate < items.get(b).mModifiedDate) {
                            ItemModel temp = items.get(b - 1);
                            items.set(b - 1, items.get(b));
                            items.set(b, temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects the distinct parent directories of the items in order of first appearance and turns
     * them into items. It sorts them by name and inserts them at index 0. For example, /a/x.mp3,
     * /a/y.mp3 and /b/z.mp3 add entries for /a and /b ahead of the three files.
     */
    private static void addMoreFolder(ArrayList<ItemModel> items) {
        ArrayList<String> folders = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (new File(items.get(i).mDir).getParent() != null) {
                String folder = new File(items.get(i).mDir).getParent();
                if (!folders.contains(folder)) folders.add(folder);
            }
        }
        ArrayList<ItemModel> list = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++)
            list.add(getItemFromFile(new File(folders.get(i))));
        sortItems(list, 0);
        items.addAll(0, list);
    }

    /**
     * Returns null for a missing file; otherwise the category is derived from the file name by
     * DetailUtils.getType.
     */
    public static ItemModel getItemFromFile(File file) {
        if (!file.exists()) return null;
        return DetailUtils.fileToItem(file, DetailUtils.getType(file.getName()));
    }

    /**
     * The caller supplies the category, so every hit of a scan is labelled with the category that
     * was searched for rather than one derived from its name.
     */
    private static ItemModel getItemFromFileWithType(File file, String type) {
        if (!file.exists()) {
            return null;
        }
        return DetailUtils.fileToItem(file, type);
    }

    /**
     * The "DocumentsDocuments" preference picks which document category to scan. Values 0 to 5 map
     * to the cases below, and any other value keeps "Text"; for example, 2 scans for "Word". The
     * hits are sorted newest first and then get their parent folders in front.
     */
    public static ArrayList<ItemModel> getDocument(Context context) {
        ArrayList<ItemModel> items = new ArrayList<>();
        mFileList = new ArrayList<>();
        String type = "Text";
        switch (Utils.getIntPreferences(context, "DocumentsDocuments")) {
            case 0:
                type = "Text";
                break;
            case 1:
                type = ".PDF";
                break;
            case 2:
                type = "Word";
                break;
            case 3:
                type = "Excel";
                break;
            case 4:
                type = "PowerPoint";
                break;
            case 5:
                type = ".ACCDB";
                break;
        }
        ArrayList<File> files = getfile(KeyUtils.SDCARD_PATH, type);
        ArrayList<String> mExternalSDCard = getExternalMounts(context.getApplicationContext());
        for (int f = 0; f < mExternalSDCard.size(); f++) {
            // Without this reset getfile would return the same list object as files, and
            // files.addAll would append the list to itself and duplicate every earlier hit.
            mFileList = new ArrayList<>();
            files.addAll(getfile(mExternalSDCard.get(f), type));
        }
        if (files != null)
            for (int i = 0; i < files.size(); i++) {
                ItemModel item = getItemFromFileWithType(files.get(i), type);
                if (item != null) items.add(item);
            }
        mFileList = new ArrayList<>();
        // The count is stored before addMoreFolder, so the prepended folder entries are not
        // counted.
        Utils.setIntPreferences(context, "COUNTDocument", items.size());
        sortItems(items, 1);
        addMoreFolder(items);
        return items;
    }

    /**
     * Same scan as getDocument for the fixed "Music" category, but the hits are sorted by name
     * instead of by date.
     */
    public static ArrayList<ItemModel> getMusic(Context context) {
        ArrayList<ItemModel> items = new ArrayList<>();
        mFileList = new ArrayList<>();
        String type = "Music";
        ArrayList<File> files = getfile(KeyUtils.SDCARD_PATH, type);
        ArrayList<String> mExternalSDCard = getExternalMounts(context.getApplicationContext());
        for (int f = 0; f < mExternalSDCard.size(); f++) {
            mFileList = new ArrayList<>();
            files.addAll(getfile(mExternalSDCard.get(f), type));
        }
        if (files != null)
            for (int i = 0; i < files.size(); i++) {
                ItemModel item = getItemFromFileWithType(files.get(i), type);
                if (item != null) items.add(item);
            }
        mFileList = new ArrayList<>();
        Utils.setIntPreferences(context, "COUNTMusic", items.size());
        sortItems(items, 0);
        addMoreFolder(items);
        return items;
    }

    /**
     * Same scan for "Videos", sorted newest first, with parent folders in front.
     */
    public static ArrayList<ItemModel> getVideo(Context context) {
        mFileList = new ArrayList<>();
        ArrayList<ItemModel> items = new ArrayList<>();
        String type = "Videos";
        ArrayList<File> files = getfile(KeyUtils.SDCARD_PATH, type);
        ArrayList<String> mExternalSDCard = getExternalMounts(context.getApplicationContext());
        for (int f = 0; f < mExternalSDCard.size(); f++) {
            mFileList = new ArrayList<>();
            files.addAll(getfile(mExternalSDCard.get(f), type));
        }
        if (files != null)
            for (int i = 0; i < files.size(); i++) {
                ItemModel item = getItemFromFileWithType(files.get(i), type);
                if (item != null) items.add(item);
            }
        mFileList = new ArrayList<>();
        Utils.setIntPreferences(context, "COUNTVideo", items.size());
        sortItems(items, 1);
        addMoreFolder(items);
        return items;
    }

    /**
     * Same scan for "Pictures", sorted newest first, with parent folders in front.
     */
    public static ArrayList<ItemModel> getPicture(Context context) {
        mFileList = new ArrayList<>();
        ArrayList<ItemModel> items = new ArrayList<>();
        String type = "Pictures";
        ArrayList<File> files = getfile(KeyUtils.SDCARD_PATH, type);
        ArrayList<String> mExternalSDCard = getExternalMounts(context.getApplicationContext());
        for (int f = 0; f < mExternalSDCard.size(); f++) {
            mFileList = new ArrayList<>();
            files.addAll(getfile(mExternalSDCard.get(f), type));
        }
        if (files != null)
            for (int i = 0; i < files.size(); i++) {
                ItemModel item = getItemFromFileWithType(files.get(i), type);
                if (item != null) items.add(item);
            }
        mFileList = new ArrayList<>();
        Utils.setIntPreferences(context, "COUNTPicture", items.size());
        sortItems(items, 1);
        addMoreFolder(items);
        return items;
    }

    /**
     * Uses the label the PackageManager resolves for the application, or "unknown" when the
     * package has no ApplicationInfo.
     */
    private static String getAppName(Context context, PackageInfo p) {
        if (p.applicationInfo != null)
            return p.applicationInfo.loadLabel(context.getPackageManager()).toString();
        return "unknown";
    }

    /**
     * Tests the FLAG_SYSTEM bit. If reading the flags throws, for example on a null
     * ApplicationInfo, the package counts as a system package.
     */
    private static boolean isSystemPackage(ApplicationInfo appInfo) {
        try {
            return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * mDir holds the package name, which setIcon later uses to load the app icon. mName holds the
     * label and "System" or "Install" on two lines, and mImageString holds the APK path. The
     * checks for a launch intent and for this app's own package run only when the APK file exists.
     * Any exception yields null.
     */
    private static ItemModel getApp(Context context, PackageInfo packageInfo) {
        try {
            ItemModel item = new ItemModel();
            item.mDir = packageInfo.packageName;
            item.mName = getAppName(context.getApplicationContext(), packageInfo) + "\n" + (isSystemPackage(packageInfo.applicationInfo) ? "System" : "Install");
            item.mIsCheck = false;
            item.mType = "App manager";
            item.mModifiedDate = packageInfo.firstInstallTime;
            item.mImageString = packageInfo.applicationInfo.sourceDir;
            File file = new File(item.mImageString);
            if (file.exists()) {
                item.mSize = Utils.convertByte(file.length());
                // Packages with no launchable activity are left out, and so is this app itself.
                if (context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) == null)
                    return null;
                else if (packageInfo.packageName.equals(context.getPackageName()))
                    return null;
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty query keeps every item. Any other query is a case-insensitive substring match
     * against mName, which also contains the "System" or "Install" line, so the query "system"
     * matches every system app. The list is sorted by name, and its size is stored under "COUNTApp
     * manager".
     */
    public static ArrayList<ItemModel> getApps(Context context, String query) {
        ArrayList<ItemModel> list = new ArrayList<>();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (int k = 0; k < packageInfoList.size(); k++) {
            ItemModel item = getApp(context, packageInfoList.get(k));
            if (item != null) {
                if (query.equals("")) list.add(item);
                else if (item.mName.toUpperCase().contains(query.toUpperCase())) list.add(item);
            }
        }
        Utils.setIntPreferences(context, "COUNTApp manager", list.size());
        sortItems(list, 0);
        return list;
    }

    /**
     * Walks the tree depth first and appends each file whose KeyUtils.getFileType for the category
     * is not "None". The SDCARD_PATH/Android directory and any directory named ".thumbnails" are
     * skipped. Every call returns the shared mFileList rather than a new list, which is why the
     * recursive calls can ignore their return value. An unreadable directory lists as null and
     * adds nothing.
     */
    private static ArrayList<File> getfile(String dir, String type) {
        File dirFile = new File(dir);
        if (dir.equals(KeyUtils.SDCARD_PATH + "/Android") || dirFile.getName().equals(".thumbnails"))
            return new ArrayList<>();
        File[] fileList = dirFile.listFiles();
        if (fileList != null)
            for (File file : fileList) {
                if (file.isDirectory()) getfile(file.getPath(), type);
                else {
                    if (!KeyUtils.getFileType(type, file.getPath()).equals("None"))
                        mFileList.add(file);
                }
            }
        return mFileList;
    }

    /**
     * Items of type "CLOUD", or with a MIME type, are copied field by field because there is no
     * local file to read. Otherwise every detail is re-read from the file at item.mDir.
     */
    public static ItemModel getProperty(ItemModel item) {
        ItemModel mItem = new ItemModel();
        if ("CLOUD".equals(item.mType) || item.mMimeType != null) {
            /*
             * For cloud item use given parameters
             * */
            mItem.mId = item.mId;
            mItem.mName = item.mName;
            mItem.mDir = item.mDir;
            mItem.mSize = item.mSize;
            mItem.mType = item.mType;
            mItem.mModifiedDate = item.mModifiedDate;
            mItem.mImageString = item.mImageString;
            mItem.mIsDirectory = item.mIsDirectory;
            mItem.mCreatedTime = item.mCreatedTime;
            mItem.mMoreDetail = item.mMoreDetail;
            mItem.mMimeType = item.mMimeType;
            return mItem;
        }
        File file = new File(item.mDir);
        // An absolute path starts with "/", so the first element is empty; for example,
        // "/storage/x" gives "", "storage", "x".
        mItem.mPath = file.getAbsolutePath().split("/");
        mItem.mName = file.getName();
        mItem.mIsDirectory = file.isDirectory();
        mItem.mDir = file.getAbsolutePath();
        mItem.mModifiedDate = file.lastModified();
        // A directory's size text is its entry count followed by the total byte size in brackets;
        // for example, three entries give "3 items (" plus the converted size plus ")".
        if (mItem.mIsDirectory) {
            // list() is null when the directory cannot be read, and that case reads as "0 item".
            if (file.list() == null) mItem.mSize = "0 item";
            else {
                // Counts of 0 and 1 use the singular "item".
                if (file.list().length <= 1)
                    mItem.mSize = Objects.requireNonNull(file.list()).length + " item";
                else mItem.mSize = Objects.requireNonNull(file.list()).length + " items";
            }
            mItem.mSize = mItem.mSize + " (" + Utils.convertByte(FileUtils.getFileSize(file)) + ")";
        } else {
            mItem.mType = DetailUtils.getType(mItem.mName);
            switch (mItem.mType) {
                case "Text":
                    mItem.mImageId = R.drawable.ic_document_black;
                    break;
                case ".PDF":
                    mItem.mImageId = R.drawable.ic_pdf;
                    break;
                case ".ACCDB":
                    mItem.mImageId = R.drawable.ic_access;
                    break;
                case "Zip":
                    mItem.mImageId = R.drawable.ic_zip;
                    break;
                case "APK":
                    // APK and picture files keep their own path as the image source, so the icon
                    // can be loaded from the file itself; the other types get a fixed drawable.
                    mItem.mImageString = mItem.mDir;
                    break;
                case "Web":
                    mItem.mImageId = R.drawable.ic_web;
                    break;
                case "Word":
                    mItem.mImageId = R.drawable.ic_word;
                    break;
                case "Excel":
                    mItem.mImageId = R.drawable.ic_excel;
                    break;
                case "PowerPoint":
                    mItem.mImageId = R.drawable.ic_power_point;
                    break;
                case "Videos":
                    mItem.mImageId = R.drawable.ic_video;
                    break;
                case "Music":
                    mItem.mImageId = R.drawable.ic_music_black;
                    break;
                case "Pictures":
                    mItem.mImageString = mItem.mDir;
                    break;
                default:
                    mItem.mImageId = R.drawable.ic_file;
                    break;
            }
            mItem.mSize = Utils.convertByte(file.length());
        }
        return mItem;
    }

    /**
     * The base is every dot-separated part except the last, rejoined with dots, and the extension
     * is the last part with its dot. A name that is not taken is returned unchanged. Otherwise a
     * counter starting at 1 is placed between base and extension until the name is free. For
     * example, "a.b.txt" with "a.b1.txt" also taken becomes "a.b2.txt", and "notes" becomes
     * "notes1". ".hidden" splits into an empty base and ".hidden", giving "1.hidden".
     */
    public static String getNewName(String name, ArrayList<ItemModel> items) {
        String[] nameArray = name.split("\\.");
        StringBuilder baseName = new StringBuilder(nameArray[0]);
        for (int i = 1; i < nameArray.length - 1; i++) {
            if (i <= nameArray.length - 2) {
                baseName.append(".");
            }
            baseName.append(nameArray[i]);
        }
        String extension = "";
        if (nameArray.length > 1) {
            extension = "." + nameArray[nameArray.length - 1];
        }
        ArrayList<String> listNames = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) listNames.add(items.get(i).mName);
        int count = 0;
        if (!isHasName(name, listNames)) return name;
        while (isHasName(name, listNames)) {
            count++;
            name = baseName.toString() + count + extension;
        }
        return name;
    }

    /**
     * Exact, case-sensitive comparison against the existing item names.
     */
    private static boolean isHasName(String nameFind, ArrayList<String> listName) {
        for (int i = 0; i < listName.size(); i++) {
            String name = listName.get(i);
            if (name.equals(nameFind)) return true;
        }
        return false;
    }

    /**
     * @param context The context.
     * @return All available external SD-Card roots in the system.
     */
    public static ArrayList<String> getExternalMounts(Context context) {
        final ArrayList<String> mounts = new ArrayList<>();
        final StringBuilder out = new StringBuilder();
        try {
            ProcessBuilder mProcessBuilder = new ProcessBuilder();
            // Standard error is merged into the output, so error text is parsed like mount lines.
            // The process is waited for before its output is read.
            mProcessBuilder.command("mount").redirectErrorStream(true);
            Process mProcess = mProcessBuilder.start();
            mProcess.waitFor();
            InputStream inputStream = mProcess.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) out.append(new String(buffer, 0, read));
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Case-insensitive. It keeps lines that contain "vold", then one of the listed filesystem
        // names, then "rw", in that order.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String[] lines = out.toString().split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec") && line.matches(reg)) {
                String[] parts = line.split(" ");
                for (String part : parts) {
                    // From each matching line, the tokens kept are absolute paths that do not
                    // contain "vold", are not the internal root and exist on disk.
                    if (part.startsWith("/") && !part.toLowerCase(Locale.US).contains("vold") && !part.equals(KeyUtils.SDCARD_PATH)) {
                        File mFile = new File(part);
                        if (mFile.exists()) mounts.add(part);
                    }
                }
            }
        }
        // When the mount table yields nothing, the second storage volume reported by the app's
        // external files directories is used instead.
        if (mounts.size() == 0) {
            String extSdcardPath = getExtSdCardPath(context);
            if (extSdcardPath != null) {
                File mFile = new File(extSdcardPath);
                if (mFile.exists()) mounts.add(extSdcardPath);
            }
        }
        return mounts;
    }

    /**
     * Each app-specific external files directory ends in Android/data/<package>/files. Taking its
     * parent and removing "Android/data/<package>" leaves the volume root. For example,
     * "/storage/X/Android/data/pkg/files" becomes "/storage/X/". Index 0 is the primary volume, so
     * the second root is the first secondary one, and null is returned when there is no second
     * root. A null entry throws inside the try and is skipped, which shifts the later entries
     * down.
     */
    private static String getExtSdCardPath(Context context) {
        File[] appDirs = ContextCompat.getExternalFilesDirs(context, null);
        ArrayList<File> roots = new ArrayList<>();
        for (File appDir : appDirs) {
            try {
                roots.add(new File(Objects.requireNonNull(appDir.getParent()).replace(
                        "Android/data/" + context.getPackageName(), "")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (roots.size() > 1) return roots.get(1).getPath();
        return null;
    }

    private static void loadAlbumImage(Context context, ImageView mImageView, String path, RequestOptions requestOptions) {
        Glide.with(context)
                .load(getAlbumImage(context, path))
                .apply(requestOptions)
                .into(mImageView);
    }

    /**
     * The album art Uri is cached per file path in the string preference "path_" + path. On a
     * miss, MediaStore audio is searched for the row whose DATA column equals the path. Its
     * ALBUM_ID is appended to the albumart content Uri, and the result is stored. When no row
     * matches, the unchanged preference value is parsed and returned, and the query runs again on
     * the next call. Errors as well as exceptions are printed rather than thrown.
     */
    public static Uri getAlbumImage(Context context, String path) {
        String uriAlbumImage = Utils.getStringPref(context, "path_" + path);
        try {
            if (uriAlbumImage.equals("")) {
                final Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                };
                String selection = MediaStore.Audio.Media.DATA + "=?";
                String[] selectionArgs = new String[]{
                        path
                };
                // The cursor is closed whether a row matches or not, and on an error.
                try (Cursor cursor = context.getContentResolver().query(mUri, projection, selection, selectionArgs, null)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            long albumId = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            Uri sArtworkUri = Uri
                                    .parse("content://media/external/audio/albumart");
                            Uri albumUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                            // Stored so that later calls for the same file skip the MediaStore
                            // query.
                            Utils.setStringPref(context, "path_" + path, albumUri.toString());
                            uriAlbumImage = albumUri.toString();
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return Uri.parse(uriAlbumImage);
    }

    /**
     * Returns null when the package is not installed or loading the icon runs out of memory.
     */
    public static Drawable getAppIcon(Context context, String packagename) {
        try {
            return context.getPackageManager().getApplicationIcon(packagename);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The scale type is reset and any earlier Glide request on the view is cleared first, so a
     * late result cannot overwrite the icon set here. Directories get a folder drawable chosen by
     * Globals.sColor 1 to 5, with ic_folder1 for any other value. Files are handled by mType. Any
     * exception or OutOfMemoryError leaves ic_file on the view.
     */
    public static void setIcon(ImageView mImageView, ItemModel item, RequestOptions requestOptions) {
        try {
            final Context context = mImageView.getContext();
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(context).clear(mImageView);
            if (item.mIsDirectory) {
                switch (Globals.sColor) {
                    case 1:
                        mImageView.setImageResource(R.drawable.ic_folder2);
                        break;
                    case 2:
                        mImageView.setImageResource(R.drawable.ic_folder3);
                        break;
                    case 3:
                        mImageView.setImageResource(R.drawable.ic_folder4);
                        break;
                    case 4:
                        mImageView.setImageResource(R.drawable.ic_folder5);
                        break;
                    case 5:
                        mImageView.setImageResource(R.drawable.ic_folder6);
                        break;
                    default:
                        mImageView.setImageResource(R.drawable.ic_folder1);
                        break;
                }
            } else {
                switch (item.mType) {
                    case "CLOUD":
                        // With no image URL but a MIME type, the placeholder follows the MIME
                        // prefix; for example, "video/mp4" picks ic_video. Only in that case is
                        // the view switched to CENTER_CROP. The chosen icon serves as both
                        // placeholder and error image while mImageString loads.
                        int icon = R.drawable.ic_web;
                        if (item.mImageString.equals("")) {
                            if (item.mMimeType != null) {
                                if (item.mMimeType.startsWith("audio")) {
                                    icon = R.drawable.ic_music_black;
                                } else if (item.mMimeType.startsWith("video")) {
                                    icon = R.drawable.ic_video;
                                } else if (item.mMimeType.startsWith("image")) {
                                    icon = R.drawable.ic_picture_white;
                                }
                                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                        requestOptions.error(icon).placeholder(icon);
                        Glide.with(context)
                                .load(item.mImageString)
                                .apply(requestOptions)
                                .into(mImageView);
                        break;
                    case "Videos":
                        String path = item.mDir;
                        // Items carrying a MIME type load the thumbnail source in mImageString;
                        // local videos load from their file path.
                        if (item.mMimeType != null) {
                            path = item.mImageString;
                        }
                        requestOptions.error(R.drawable.ic_video).placeholder(R.drawable.ic_video_color).priority(Priority.LOW);
                        Glide.with(context)
                                .load(path)
                                .apply(requestOptions)
                                .into(mImageView);
                        break;
                    case "Music":
                        // A copy is center-cropped, so the caller's options stay as they were.
                        requestOptions = requestOptions.clone().centerCrop().error(R.drawable.ic_music_black).placeholder(R.drawable.ic_music_black).priority(Priority.LOW);
                        // mImageId is shown at once, and the album art loaded by Glide replaces it
                        // when it arrives.
                        mImageView.setImageResource(item.mImageId);
                        loadAlbumImage(context, mImageView, item.mDir, requestOptions);
                        // Update image scale type
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case "Pictures":
                        requestOptions.error(R.drawable.ic_picture_white).placeholder(R.drawable.ic_picture_white_color);
                        Glide.with(context)
                                .load(item.mImageString)
                                .apply(requestOptions)
                                .into(mImageView);
                        break;
                    case "Text":
                        // Update image scale type
                        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageView.setImageResource(item.mImageId);
                        break;
                    case "App manager":
                        Glide.with(context)
                                .load(getAppIcon(context, item.mDir))
                                .apply(requestOptions)
                                .into(mImageView);
                        break;
                    case "APK":
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(item.mDir, PackageManager.GET_ACTIVITIES);
                        // Both source paths are pointed at the archive so loadIcon can read the
                        // icon from its resources. An archive that cannot be parsed gives null,
                        // which throws here and falls back to ic_file.
                        Objects.requireNonNull(packageInfo).applicationInfo.sourceDir = item.mDir;
                        packageInfo.applicationInfo.publicSourceDir = item.mDir;
                        Drawable apkIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                        Glide.with(context)
                                .load(apkIcon)
                                .apply(requestOptions)
                                .into(mImageView);
                        break;
                    default:
                        mImageView.setImageResource(item.mImageId);
                        break;
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            mImageView.setImageResource(R.drawable.ic_file);
        }
    }

    /**
     * A "path" extra wins and is returned without any check. Otherwise the data Uri, then
     * EXTRA_STREAM, is resolved through RealPathUtils. If that path does not exist, it is read as
     * a Uri path and rebuilt under the external storage directory without its first segment; for
     * example, "x/Download/a.pdf" becomes the storage root plus "/Download/a.pdf". The empty
     * string is returned when the final path does not exist.
     */
    public static String getPathFromIntent(Intent intent, Context context) {
        String curPath = intent.getStringExtra("path");
        if (curPath == null) {
            if (intent.getData() != null)
                curPath = RealPathUtils.getPathFromUri(context, intent.getData());
            else if (intent.getExtras() != null && intent.getExtras().get(Intent.EXTRA_STREAM) != null)
                curPath = RealPathUtils.getPathFromUri(context, Uri.parse(String.valueOf(intent.getExtras().get(Intent.EXTRA_STREAM))));
            if (curPath == null) curPath = "";
            File file = new File(curPath);
            if (!file.exists()) {
                List<String> segments = Uri.parse(curPath).getPathSegments();
                if (segments.size() > 1) {
                    curPath = Environment.getExternalStorageDirectory() + "";
                    for (int i = 1; i < segments.size(); i++) {
                        curPath += "/" + segments.get(i);
                    }
                }
            }
            if (new File(curPath).exists()) return curPath;
            else return "";
        }
        return curPath;
    }

    public static ArrayList<ItemModel> getListSameFolderFromIntent(String curPath, boolean isMedia) {
        ArrayList<String> listPath = null;
        // The media list, when it holds the file, is copied and left in place. The document list
        // is consumed, cleared after one use.
        if (isMedia && Globals.sTempPaths != null && Globals.sTempPaths.contains(curPath)) {
            listPath = new ArrayList<>(Globals.sTempPaths);
        } else if (!isMedia && Globals.sTempDocPaths != null && Globals.sTempDocPaths.size() > 0) {
            listPath = new ArrayList<>(Globals.sTempDocPaths);
            Globals.sTempDocPaths = null;
        }
        ItemModel itemPath = getItemFromFile(new File(curPath));
        // With no prepared list, the list is built from the entries in the file's parent directory
        // whose mType equals the current file's, in listFiles order and unsorted.
        if (itemPath != null && new File(itemPath.mDir).getParent() != null && listPath == null) {
            listPath = new ArrayList<>();
            File dirFile = new File(Objects.requireNonNull(new File(itemPath.mDir).getParent()));
            if (dirFile.exists()) {
                File[] listFiles = dirFile.listFiles();
                if (listFiles != null) {
                    for (File iFile : listFiles) {
                        ItemModel item = getItemFromFile(iFile);
                        if (item != null && item.mType.equals(itemPath.mType))
                            listPath.add(iFile.getPath());
                    }
                }
            }
            // Guarantees that the current file is in the list even when no sibling matched.
            if (listPath.size() == 0) listPath.add(itemPath.mDir);
        }
        ArrayList<ItemModel> fileList = new ArrayList<>();
        // Paths that no longer exist are dropped. A curPath that does not exist and has no
        // prepared list yields an empty result.
        if (listPath != null) {
            for (int i = 0; i < listPath.size(); i++) {
                ItemModel item = getItemFromFile(new File(listPath.get(i)));
                if (item != null) fileList.add(item);
            }
        }
        return fileList;
    }

    /**
     * Returns the index of the first item whose mDir equals the path. A path that is absent also
     * gives 0, the same as a match on the first item.
     */
    public static int getCurItem(ArrayList<ItemModel> list, String curPath) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mDir.equals(curPath)) return i;
        }
        return 0;
    }

    public static void showAutoTest(Context context, AutoCompleteTextView searchEditText) {
        // The stored search log is reversed so that its last entries appear first in the
        // suggestions.
        ArrayList<String> listPref = Utils.getArrayPref(context, "SEARCH_LOG", false);
        ArrayList<String> list = new ArrayList<>();
        for (int i = listPref.size() - 1; i >= 0; i--) {
            list.add(listPref.get(i));
        }
        searchEditText.setAdapter(new CustomAutoCompleteAdapter(context, R.layout.group_simple_text, list));
        // AutoCompleteTextView treats a threshold of 0 or less as 1.
        searchEditText.setThreshold(0);
        final Handler handler = new Handler();
        // showDropDown is posted to run after the current message on this thread's looper. A
        // BadTokenException, thrown when the window cannot show the popup yet, is caught and
        // printed.
        handler.post(() -> {
            try {
                searchEditText.showDropDown();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        });
    }
}
