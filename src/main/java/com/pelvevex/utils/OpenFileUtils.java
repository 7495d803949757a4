package com.pelvevex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands files and links to other apps. Files go out as content Uris of the app's FileProvider
 * (authority packageName + ".provider") with a read grant.
 */
public class OpenFileUtils {

    private static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * A VIEW intent for the file, typed by its extension; an APK goes to the package installer.
     */
    private static Intent getViewIntent(Context context, String path) {
        String mime = "APK".equals(DetailUtils.getType(path)) ? "application/vnd.android.package-archive" : Utils.getMimeType(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, new File(path)), mime.isEmpty() ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.No_app_can_open_this_file), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a file the app has no viewer for in the app that handles its type.
     */
    public static void open(Activity activity, ItemModel item) {
        start(activity, getViewIntent(activity, item.mDir));
    }

    /**
     * Lets the user pick the app, every time.
     */
    public static void openWith(Activity activity, String path) {
        start(activity, Intent.createChooser(getViewIntent(activity, path), null));
    }

    public static void openApp(Context context, String packageName) {
        IntentUtils.openApp(context, packageName);
    }

    /**
     * isInApp opens the link in the app's browser, otherwise in the system's.
     */
    public static void openWeb(Activity activity, String url, boolean isInApp) {
        if (isInApp) ReplaceTo.webViewPage(activity, url);
        else start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a Drive link, or a Drive file id, in the Drive app. False when that app is not
     * installed.
     */
    public static boolean isOpenWithGoogleDrive(Activity activity, String id) {
        Uri uri = Uri.parse(id.startsWith("http") ? id : "https://drive.google.com/open?id=" + id);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.apps.docs"));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void shareListMulti(Activity activity, String path, boolean isFile) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shareListMulti(activity, paths, isFile);
    }

    /**
     * Shares the files, and for a folder the files directly in it. With isFile false the entries
     * are package names (App manager) and their APKs are shared.
     */
    public static void shareListMulti(Activity activity, ArrayList<String> paths, boolean isFile) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            if (!isFile) {
                try {
                    path = activity.getPackageManager().getApplicationInfo(path, 0).sourceDir;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            File file = new File(path);
            File[] files = file.isDirectory() ? file.listFiles(File::isFile) : new File[]{file};
            if (files == null) continue;
            for (File f : files) uris.add(getUri(activity, f));
        }
        if (uris.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, Intent.createChooser(intent, null));
    }
}
