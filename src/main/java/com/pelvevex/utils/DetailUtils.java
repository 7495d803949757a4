/*
 * Classifies file names by extension and builds the lists the storage root screen and search show:
 * the category shortcuts, the newest files found by walking external storage, and search hits
 * taken from a category list or a folder walk. It also reads media and image headers into "Label:
 * value" lines for the details view, and deletes a file, then updates the favourites and tells
 * open explorers to reload. Every method is static, and the class keeps no state of its own.
 * deleteFile calls Globals.initData before it uses Globals.mDatabase.
 */
package com.pelvevex.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DetailUtils {
    /**
     * How many recently modified files the storage root screen lists.
     */
    private static final int RECENT_FILE_COUNT = 20;

    /**
     * The category of a file name, by its extension; KeyUtils.getFileType uses the same table.
     */
    public static String getType(String name) {
        // A name with no dot has no extension. A trailing dot ("archive.") gives an empty
        // extension, which falls to the default and returns "None".
        if (!name.contains(".")) return "None";
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz" and then "None".
        // Locale.US lowercasing maps "PHOTO.JPG" to "jpg" and "Pictures" whatever the device
        // language is.
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
                return "Pictures";
            case "mp4":
            case "mkv":
            case "avi":
            case "3gp":
            case "mov":
            case "webm":
            case "flv":
            case "wmv":
            case "m4v":
                return "Videos";
            case "mp3":
            case "wav":
            case "ogg":
            case "m4a":
            case "aac":
            case "flac":
            case "amr":
            case "wma":
            case "opus":
                return "Music";
            case "txt":
            case "log":
            case "xml":
            case "json":
            case "csv":
            case "md":
            case "ini":
            case "srt":
                return "Text";
            case "pdf":
                // The PDF and Access labels keep their leading dot, so any caller that compares
                // against them must use these exact strings.
                return ".PDF";
            case "doc":
            case "docx":
            case "odt":
            case "rtf":
                return "Word";
            case "xls":
            case "xlsx":
            case "ods":
                return "Excel";
            case "ppt":
            case "pptx":
            case "odp":
                return "PowerPoint";
            case "accdb":
            case "mdb":
                return ".ACCDB";
            case "zip":
                return "Zip";
            case "apk":
                return "APK";
            case "html":
            case "htm":
            case "mht":
                return "Web";
            default:
                return "None";
        }
    }

    /**
     * Files take their fields and icon from ExplorerUtils.getProperty. Folders get the folder icon
     * and their entry count, without the recursive size.
     */
    public static ItemModel fileToItem(File file, String type) {
        ItemModel item;
        if (file.isDirectory()) {
            item = new ItemModel();
            item.mDir = file.getAbsolutePath();
            // The absolute path begins with "/", so the first element is empty:
            // "/storage/emulated/0" splits to ["", "storage", "emulated", "0"].
            item.mPath = item.mDir.split("/");
            item.mName = file.getName();
            item.mIsDirectory = true;
            item.mModifiedDate = file.lastModified();
            item.mImageId = R.drawable.ic_folder1;
            // list() is null for a folder that cannot be read, and that counts as 0 entries.
            String[] list = file.list();
            int count = list == null ? 0 : list.length;
            // A count of 0 or 1 takes the singular, so an empty folder shows "0 item".
            item.mSize = count + (count <= 1 ? " item" : " items");
        } else {
            ItemModel model = new ItemModel();
            model.mDir = file.getAbsolutePath();
            item = ExplorerUtils.getProperty(model);
            // The byte length is set after getProperty, so it overrides any size value getProperty
            // filled in.
            item.mSizeValue = file.length();
        }
        // The caller's type replaces whatever getProperty set, in both branches.
        item.mType = type;
        return item;
    }

    /**
     * The shortcuts at the top of the storage root screen. mDir is what a tap opens.
     */
    public static ArrayList<ItemModel> getMainMenu(Context context) {
        ArrayList<ItemModel> items = new ArrayList<>();
        items.add(getMenuItem(context.getString(R.string.Picture), "Pictures", R.drawable.ic_picture_white, "MENU_LIST"));
        items.add(getMenuItem(context.getString(R.string.Video), "Videos", R.drawable.ic_video, "MENU_LIST"));
        items.add(getMenuItem(context.getString(R.string.Audio), "Music", R.drawable.ic_music_black, "MENU_LIST"));
        items.add(getMenuItem(context.getString(R.string.Document), "Documents", R.drawable.ic_document_black, "MENU_LIST"));
        // Name and dir are the literal "App manager", which getSearchList switches on.
        items.add(getMenuItem("App manager", "App manager", R.drawable.ic_apps, "MENU_LIST"));
        items.add(getMenuItem(context.getString(R.string.Download), KeyUtils.DOWNLOAD_PATH, R.drawable.ic_download, "MENU_LIST"));
        items.add(getMenuItem("Google Drive", "GOOGLE DRIVE", R.drawable.ic_google_drive, "MENU_LIST"));
        items.add(getMenuItem("Dropbox", "DROPBOX", R.drawable.ic_dropbox, "MENU_LIST"));
        items.add(getMenuItem("OneDrive", "ONE DRIVE", R.drawable.ic_one_drive, "MENU_LIST"));
        // An empty dir with type "BROWSER" marks the one entry that opens the browser and not a
        // list. Globals.isCloud(String) returns false for "".
        items.add(getMenuItem("Browser", "", R.drawable.ic_web, "BROWSER"));
        return items;
    }

    private static ItemModel getMenuItem(String name, String dir, int icon, String type) {
        ItemModel item = new ItemModel();
        item.mName = name;
        item.mDir = dir;
        item.mImageId = icon;
        item.mType = type;
        return item;
    }

    /**
     * The newest files under storage, skipping Android/ and hidden folders and files.
     */
    public static ArrayList<ItemModel> getRecentFileList(Context context) {
        // Each file's modification time is read once, while the walk runs, and kept as the map
        // value that the sort compares.
        HashMap<File, Long> files = new HashMap<>();
        addRecentFiles(new File(KeyUtils.SDCARD_PATH), files);
        ArrayList<File> list = new ArrayList<>(files.keySet());
        // Times are read once, so a file changing during the sort cannot upset it.
        list.sort((a, b) -> Long.compare(files.get(b), files.get(a)));
        ArrayList<ItemModel> items = new ArrayList<>();
        // The loop stops at 20 kept items. A file for which getItemFromFile returns null is
        // dropped and does not count, so the next newest file fills its place.
        for (int i = 0; i < list.size() && items.size() < RECENT_FILE_COUNT; i++) {
            ItemModel item = ExplorerUtils.getItemFromFile(list.get(i));
            if (item != null) items.add(item);
        }
        return items;
    }

    private static void addRecentFiles(File dir, HashMap<File, Long> files) {
        File[] list = dir.listFiles();
        // listFiles is null for a folder that cannot be read, and that branch then adds nothing.
        if (list == null) return;
        for (File file : list) {
            // Names that start with "." are skipped at any depth. Android/ is matched by full
            // path, so only the one directly under storage is skipped, and a deeper folder named
            // Android is still walked.
            if (file.getName().startsWith(".") || file.getPath().equals(KeyUtils.SDCARD_PATH + "/Android"))
                continue;
            if (file.isDirectory()) addRecentFiles(file, files);
            else files.put(file, file.lastModified());
        }
    }

    /**
     * Case-insensitive name search: a category name searches that category's list, any other path
     * is searched recursively as a folder.
     */
    public static ArrayList<ItemModel> getSearchList(Context context, String path, String text) {
        ArrayList<ItemModel> list;
        // A switch on a String throws NullPointerException when path is null.
        switch (path) {
            case "Pictures":
                list = ExplorerUtils.getPicture(context);
                break;
            case "Videos":
                list = ExplorerUtils.getVideo(context);
                break;
            case "Music":
                list = ExplorerUtils.getMusic(context);
                break;
            case "Documents":
                list = ExplorerUtils.getDocument(context);
                break;
            case "App manager":
                // The app list applies the raw text itself, so the name filter below is never used
                // for apps.
                return ExplorerUtils.getApps(context, text);
            default:
                ArrayList<File> files = new ArrayList<>();
                // The text is lowercased once here, and addSearchFiles compares it with each
                // lowercased name.
                addSearchFiles(new File(path), text.toLowerCase(), files);
                return ExplorerUtils.getItems(files);
        }
        ArrayList<ItemModel> items = new ArrayList<>();
        for (ItemModel item : list) {
            // Empty text matches every item, since contains("") is always true.
            if (item.mName.toLowerCase().contains(text.toLowerCase())) items.add(item);
        }
        return items;
    }

    private static void addSearchFiles(File dir, String text, ArrayList<File> files) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File file : list) {
            // A folder whose name matches is added and still searched, so the folder and its
            // matching children both appear. The starting folder itself is never tested.
            if (file.getName().toLowerCase().contains(text)) files.add(file);
            if (file.isDirectory()) addSearchFiles(file, text, files);
        }
    }

    /**
     * One line per known fact: duration, resolution (video), bitrate, title, artist, album. "" when
     * the file cannot be read.
     */
    public static String getMediaDetail(String path) {
        StringBuilder detail = new StringBuilder();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // When the source cannot be set, the catch returns "", because no line has been added
            // yet.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null)
                addLine(detail, "Duration", Utils.convertMilisecondToHours(Utils.getLong(duration)));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Audio files have no width or height, so they get no Resolution line.
            if (width != null && height != null) addLine(detail, "Resolution", width + " x " + height);
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // The bitrate is in bits per second, and integer division gives kbps: "128000" gives
            // "128 kbps".
            if (bitrate != null) addLine(detail, "Bitrate", Utils.getLong(bitrate) / 1000 + " kbps");
            // Title, artist and album can be null, and addLine drops null and empty values.
            addLine(detail, "Title", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            addLine(detail, "Artist", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            addLine(detail, "Album", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return detail.toString();
    }

    private static void addLine(StringBuilder detail, String label, String value) {
        if (value == null || value.isEmpty()) return;
        // The newline goes only between entries, so the result never ends with one.
        if (detail.length() > 0) detail.append("\n");
        detail.append(label).append(": ").append(value);
    }

    /**
     * Reads only the image header: its size in pixels and its format.
     */
    public static String getImageDetail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns no bitmap and only fills outWidth, outHeight and
        // outMimeType, so no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        StringBuilder detail = new StringBuilder();
        // outWidth is -1 when the header cannot be decoded, and then no Resolution line is added.
        if (options.outWidth > 0)
            addLine(detail, "Resolution", options.outWidth + " x " + options.outHeight + " px");
        String mime = options.outMimeType;
        if (mime != null)
            addLine(detail, "Format", mime.substring(mime.indexOf('/') + 1).toUpperCase(Locale.US));
        return detail.toString();
    }

    /**
     * Deletes the file after the viewer's confirm, drops it from the favourites and sends REFRESH
     * so an open explorer reloads. Its recent row needs no delete: Database.getHistory skips rows
     * whose file is gone.
     */
    public static void deleteFile(Context context, String path) {
        if (FileUtils.deleteFiles(new File(path))) {
            // A viewer opened from another app may run before any explorer screen opened it.
            Globals.initData(context);
            // The favourite is removed only after the delete succeeded. A failed delete leaves the
            // favourites as they were.
            Globals.mDatabase.deleteFavPath(path);
            Toast.makeText(context, context.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            // The event is sent after the database update, so a reloading explorer no longer lists
            // the removed favourite.
            InterfaceUtils.sendEvent(new String[]{"REFRESH"});
        } else {
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
