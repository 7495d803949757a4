package com.pelvevex.utils;

import android.os.Environment;
import android.util.Patterns;

import com.pelvevex.explorer.R;

import java.io.File;

public class KeyUtils {
    /**
     * Storage paths, read once when the class loads. They are plain fields, so a test can point
     * them elsewhere.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static String ROOT_PATH = "/";
    public static String DOWNLOAD_PATH = SDCARD_PATH + "/Download";
    public static String DATA_FOLDER_PATH = SDCARD_PATH + "/Android";

    /**
     * One row per search engine: name, drawable id as text, query prefix, colour, home page. Row 0
     * is the default, as the HOME_SEARCH preference starts at 0.
     */
    public static final String[][] search_list = {
            {"Google", String.valueOf(R.drawable.ic_search_google), "https://www.google.com/search?q=", "#4285F4", "https://www.google.com"},
            {"Bing", String.valueOf(R.drawable.ic_search_bing), "https://www.bing.com/search?q=", "#008373", "https://www.bing.com"},
            {"DuckDuckGo", String.valueOf(R.drawable.ic_search_duckduckgo), "https://duckduckgo.com/?q=", "#DE5833", "https://duckduckgo.com"},
            {"Yahoo", String.valueOf(R.drawable.ic_search_yahoo), "https://search.yahoo.com/search?p=", "#6001D2", "https://www.yahoo.com"}
    };

    /**
     * The drawer's fixed entries, by the names GroupFavView opens; the icons go index for index.
     */
    public static final String[] MENU_LIST_NAME = {"SD Card", "Download", "Picture", "Music", "Video",
            "Document", "App manager", "Copy PC to phone", "Browser history"};
    public static final int[] MENU_LIST_ICON = {R.drawable.sd_card_white, R.drawable.ic_download,
            R.drawable.ic_picture_white, R.drawable.ic_music_black, R.drawable.ic_video,
            R.drawable.ic_document_black, R.drawable.ic_apps, R.drawable.ic_computer, R.drawable.ic_history};

    /**
     * Event names and view modes, as the screens send them.
     */
    public static final String PATH = "path";
    public static final String DOCUMENT = "Documents";
    public static final String MUSIC = "Music";
    public static final String VIDEOS = "Videos";
    public static final String PICTURES = "Pictures";
    public static final String COPY = "Copy";
    public static final String CUT = "Cut";
    public static final String DELETE = "Delete";
    public static final String RENAME = "Rename";
    public static final String RENAME2 = "Rename2";
    public static final String OPEN_WITH = "OPEN_WITH";
    public static final String ADD_TO_DESKTOP = "AddToDesktop";
    public static final String PROPERTIES = "Properties";
    public static final String ADD_TO_FAVORITE = "AddToFavorite";
    public static final String DELETE_FAV = "delete fav";
    public static final String SHARE = "Share";
    public static final String SELECT_ALL = "SELECT_ALL";
    public static final String LARGE_ICON = "LargeIcon";
    public static final String MEDIUM_ICON = "MediumIcon";
    public static final String SMALL_ICON = "SmallIcon";
    public static final String LIST = "List";
    public static final String DETAIL = "Detail";
    /**
     * Preference key; nothing sets it, so ads stay on.
     */
    public static final String IS_REMOVE_ADS = "IS_REMOVE_ADS";

    /**
     * A web address, with or without a scheme. Without one, a path or a name whose ending is a
     * known file type ("notes.txt") is not taken as an address.
     */
    public static boolean isURL(String text) {
        String s = text.trim();
        if (s.startsWith("http://") || s.startsWith("https://"))
            return Patterns.WEB_URL.matcher(s).matches();
        return Patterns.WEB_URL.matcher(s).matches()
                && DetailUtils.getType(s.split("/")[0]).equals("None");
    }

    /**
     * Returns type when the file at path is of that category, else "None".
     */
    public static String getFileType(String type, String path) {
        return DetailUtils.getType(new File(path).getName()).equals(type) ? type : "None";
    }
}
