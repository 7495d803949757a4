package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.data.Database;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.util.ArrayList;

/**
 * State shared by the screens for the life of the process.
 */
public class Globals {
    public static Database mDatabase;
    /**
     * The paste clipboard: the operation name at index 0, then the source paths.
     */
    public static ArrayList<String> sCopyPaths = new ArrayList<>();
    /**
     * One path per open explorer screen; MainActivity makes it on first use.
     */
    public static ArrayList<String> sRoot;
    /**
     * LibraryActivity's selection: the paths, then the operation name last.
     */
    public static ArrayList<String> sItemPaths = new ArrayList<>();
    /**
     * Lists handed to the players (sTempPaths) and to the viewers (sTempDocPaths) by ReplaceTo.
     */
    public static ArrayList<String> sTempPaths, sTempDocPaths;
    public static ArrayList<ItemModel> sPhotoItems;
    /**
     * The item OptionDialogActivity acts on.
     */
    public static ItemModel sItem;
    public static int sColor;
    public static String sView;
    public static boolean isShowMedia, isPlaying, sIsPickup, isMainActivityOn;
    public static Activity sPickActivity;
    public static Bitmap mMusicAva;
    public static AdRequest sAds;

    /**
     * Opens the database on the first call only, and reloads the view mode and folder colour.
     */
    public static void initData(Context context) {
        if (mDatabase == null) {
            mDatabase = new Database();
            mDatabase.openOrCreateLocalDatabase(context);
            mDatabase.createTable();
        }
        sView = Utils.getStringPreferences(context, "view");
        if (sView.isEmpty()) sView = KeyUtils.LARGE_ICON;
        sColor = Utils.getNumber(Utils.getStringPreferences(context, "color"));
    }

    public static boolean isCloud(ItemModel item) {
        return "CLOUD".equals(item.mType);
    }

    /**
     * A web address or a cloud id: anything but "" and a local path.
     */
    public static boolean isCloud(String path) {
        return !path.isEmpty() && !path.startsWith("/");
    }

    public static boolean isMedia(ItemModel item) {
        String mime = item.mMimeType == null ? "" : item.mMimeType;
        return mime.startsWith("audio") || mime.startsWith("video") || mime.startsWith("image")
                || item.mType.equals("Music") || item.mType.equals("Videos") || item.mType.equals("Pictures");
    }

    /**
     * Used when a player closes: with no explorer screen open (the player came from another app),
     * the explorer opens at the storage root.
     */
    public static void showAdAndOpenMain(Activity activity) {
        InterstitialAds.ShowInterstitial(activity);
        if (!isMainActivityOn) ReplaceTo.mainPage(activity, KeyUtils.SDCARD_PATH);
    }

    /**
     * Returns true when the permission is held; otherwise asks for it with requestCode.
     */
    public static boolean isGrandPermissions(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
