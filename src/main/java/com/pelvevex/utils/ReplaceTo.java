package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.pelvevex.explorer.CopyFileToPcActivity;
import com.pelvevex.explorer.DocumentActivity;
import com.pelvevex.explorer.HistoryActivity;
import com.pelvevex.explorer.ImageActivity;
import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.MusicActivity;
import com.pelvevex.explorer.OptionDialogActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.explorer.VideoActivity;
import com.pelvevex.explorer.WebviewActivity;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the app's screens. An activity starts the screen in its own task (so a pick stays in the
 * picking app's task); any other context starts it in a new task.
 */
public class ReplaceTo {
    /**
     * The action of home-screen shortcuts. It must not be an android.intent.action.* one, which
     * MainActivity takes as a pick request.
     */
    private static final String ACTION_SHORTCUT = "com.pelvevex.explorer.SHORTCUT";

    private static void open(Context context, Class<?> page, String key, String value) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (key != null) intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * The paths of the list's files of that type, for the viewer's list; null for a null list, so
     * the viewer lists the file's own folder.
     */
    private static ArrayList<String> getPaths(ArrayList<ItemModel> list, String type) {
        if (list == null) return null;
        ArrayList<String> paths = new ArrayList<>();
        for (ItemModel item : list) {
            if (!item.mIsDirectory && type.equals(item.mType)) paths.add(item.mDir);
        }
        return paths;
    }

    /**
     * path is a folder or a category name (Pictures, Music, App manager...).
     */
    public static void mainPage(Activity activity, String path) {
        open(activity, MainActivity.class, "path", path);
    }

    public static void webViewPage(Activity activity, String url) {
        open(activity, WebviewActivity.class, "path", url.contains("://") ? url : "http://" + url);
    }

    public static void optionDialogActivity(Activity activity, ItemModel item, String from) {
        Globals.sItem = item;
        open(activity, OptionDialogActivity.class, "mType", from);
    }

    public static void imagePage(Context context, String path, ArrayList<ItemModel> list) {
        Globals.sTempDocPaths = getPaths(list, "Pictures");
        open(context, ImageActivity.class, "path", path);
    }

    public static void videoPage(Context context, String path, ArrayList<ItemModel> list) {
        Globals.sTempPaths = getPaths(list, "Videos");
        open(context, VideoActivity.class, "path", path);
    }

    public static void musicPage(Context context, String path, ArrayList<ItemModel> list) {
        Globals.sTempPaths = getPaths(list, "Music");
        open(context, MusicActivity.class, "path", path);
    }

    public static void documentPage(Context context, String path, ArrayList<ItemModel> list) {
        Globals.sTempDocPaths = getPaths(list, "Text");
        open(context, DocumentActivity.class, "path", path);
    }

    /**
     * path is a file, a folder, or "Copy PC to phone" to receive files instead.
     */
    public static void copyFileToPCPage(Context context, String path) {
        open(context, CopyFileToPcActivity.class, "path", path);
    }

    public static void historyPage(Activity activity) {
        open(activity, HistoryActivity.class, null, null);
    }

    /**
     * Asks the launcher to pin a shortcut: a folder opens in the explorer, a file in its viewer,
     * and a file without one shows its folder.
     */
    public static void createShortcut(Activity activity, String path) {
        ItemModel item = ExplorerUtils.getItemFromFile(new File(path));
        if (item == null) return;
        Class<?> page = MainActivity.class;
        String target = path;
        if (!item.mIsDirectory) {
            switch (item.mType) {
                case "Pictures":
                    page = ImageActivity.class;
                    break;
                case "Videos":
                    page = VideoActivity.class;
                    break;
                case "Music":
                    page = MusicActivity.class;
                    break;
                case "Text":
                    page = DocumentActivity.class;
                    break;
                default:
                    target = new File(path).getParent();
                    break;
            }
        }
        Intent intent = new Intent(ACTION_SHORTCUT).setClass(activity, page).putExtra("path", target);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, path)
                .setShortLabel(item.mName)
                .setIcon(IconCompat.createWithResource(activity, item.mImageId != 0 ? item.mImageId : R.drawable.ic_file))
                .setIntent(intent)
                .build();
        if (!ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null))
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The player for the last played file (NOTI_SAVE_SONG); nothing when that file is gone.
     */
    public static void player(Context context) {
        ItemModel item = ExplorerUtils.getItemFromFile(new File(Utils.getStringPref(context, "NOTI_SAVE_SONG")));
        if (item != null) mainMiniPlayerPage(context, item);
    }

    /**
     * The player for that item, on the list the player had (Globals.sTempPaths is kept).
     */
    public static void mainMiniPlayerPage(Context context, ItemModel item) {
        open(context, "Videos".equals(item.mType) ? VideoActivity.class : MusicActivity.class, "path", item.mDir);
    }
}
