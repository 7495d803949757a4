package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents to system screens and other apps. Those taking a Context add FLAG_ACTIVITY_NEW_TASK, so
 * an application context works.
 */
public class IntentUtils {

    /**
     * Opens the cast settings, or the wireless settings where the device has no cast screen.
     */
    public static void enablingWiFiDisplay(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * Launches the app, or opens its store page when it is not installed.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openStore(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The app's store page in the market app, or on the web when no market app is there.
     */
    static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void shareLink(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Image picker; the result comes back to the activity as KeyWordUtils.GALLERY_PICTURE with the
     * image's Uri in getData.
     */
    public static void getPhotoPath(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, KeyWordUtils.GALLERY_PICTURE);
    }

    /**
     * Hands the file to the app that asked for a pick: RESULT_OK with the file's content Uri (the
     * app's FileProvider, authority packageName + ".provider") and a read grant. The caller
     * finishes the picker.
     */
    public static void backData(Activity picker, String path) {
        Uri uri = FileProvider.getUriForFile(picker, picker.getPackageName() + ".provider", new File(path));
        Intent data = new Intent()
                .setData(uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        picker.setResult(Activity.RESULT_OK, data);
    }

    /**
     * The system app-details screen of that package.
     */
    public static void appInfo(Activity activity, String packageName) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName)));
    }
}
