package com.pelvevex.libs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Preferences, conversions, device facts and a few system screens.
 */
public class Utils {

    /**
     * Every preference method reads and writes this one store.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Utils", Context.MODE_PRIVATE);
    }

    /**
     * 0 when unset.
     */
    public static int getIntPreferences(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * "" when unset.
     */
    public static String getStringPreferences(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static String getStringPref(Context context, String key) {
        return getStringPreferences(context, key);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setStringPref(Context context, String key, String value) {
        setStringPreferences(context, key, value);
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Adds value to the list stored under key: at the end, or at the front when isNewestFirst.
     */
    public static void setArrayPref(Context context, String key, String value, boolean isNewestFirst) {
        ArrayList<String> list = getArrayPref(context, key, false);
        list.add(isNewestFirst ? 0 : list.size(), value);
        getPreferences(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * The list stored under key in its stored order, or reversed when isNewestFirst. Empty when
     * unset.
     */
    public static ArrayList<String> getArrayPref(Context context, String key, boolean isNewestFirst) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPreferences(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isNewestFirst) Collections.reverse(list);
        return list;
    }

    public static void resetArrayPref(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * For example 512 gives "512 B" and 1536 gives "1.5 KB".
     */
    public static String convertByte(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static String convertKBToGB(long kb) {
        return String.format(Locale.US, "%.2f GB", kb / 1048576f);
    }

    /**
     * Free space of the primary storage in KB.
     */
    public static long getFreeExternalStorage() {
        return getFreeExtSdCard(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Size of the primary storage in KB.
     */
    public static long getTotalExternalStorage() {
        return getTotalExtSdCard(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Free space of the storage holding path, in KB.
     */
    public static long getFreeExtSdCard(String path) {
        return new StatFs(path).getAvailableBytes() / 1024;
    }

    /**
     * Size of the storage holding path, in KB.
     */
    public static long getTotalExtSdCard(String path) {
        return new StatFs(path).getTotalBytes() / 1024;
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String convertMilisecondToHours(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    public static String milisecondToNow(long time) {
        return toDuration(time);
    }

    /**
     * Time since that moment in its largest whole unit, e.g. "5 minutes ago"; under a minute gives
     * "just now".
     */
    public static String toDuration(long time) {
        long[] units = {365L * 24 * 3600000, 30L * 24 * 3600000, 24L * 3600000, 3600000, 60000};
        String[] names = {"year", "month", "day", "hour", "minute"};
        long duration = System.currentTimeMillis() - time;
        for (int i = 0; i < units.length; i++) {
            long count = duration / units[i];
            if (count > 0) return count + " " + names[i] + (count > 1 ? "s" : "") + " ago";
        }
        return "just now";
    }

    public static String convertMilisecondToSortDate(long time) {
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(new Date(time));
    }

    public static String convertMilisecondToDateTime(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * 0 when the text does not parse; the same for getFloat and getLong.
     */
    public static int getNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int convertDpToPixels(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The host name of url, "unknown" when it has none.
     */
    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "unknown" : host;
    }

    /**
     * MIME type from the extension, "" when unknown.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
        return mime == null ? "" : mime;
    }

    /**
     * "." plus the extension of that MIME type, "" when unknown or null.
     */
    public static String getExtension(String mimeType) {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : "." + extension;
    }

    /**
     * The folder of that name in the cache dir, made when missing.
     */
    public static File getCacheFile(Context context, String name) {
        File file = new File(context.getCacheDir(), name);
        file.mkdirs();
        return file;
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, "" when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Random in [start, end) not in exclude. When every value is excluded (a one-item list), start.
     */
    public static int getRandomWithExclusion(int start, int end, ArrayList<Integer> exclude) {
        ArrayList<Integer> values = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (!exclude.contains(i)) values.add(i);
        }
        return values.isEmpty() ? start : values.get(new Random().nextInt(values.size()));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Makes the folder; false when it already exists or cannot be made.
     */
    public static boolean isCreateFolderSuccess(String path) {
        return new File(path).mkdir();
    }

    /**
     * Writes the bitmap as PNG, making the parent folders; recycles it afterwards when isRecycle.
     */
    public static void saveBitmap(String path, Bitmap bitmap, boolean isRecycle) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isRecycle) bitmap.recycle();
    }

    /**
     * A blurred copy of the bitmap: a box blur of that radius, across and then down.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        // A software copy: Glide may hand over a hardware bitmap, whose pixels cannot be read.
        Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = blurred.getWidth(), height = blurred.getHeight();
        int[] pixels = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, 1, width, radius);
        boxBlur(pixels, height, width, width, 1, radius);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * One pass over lineCount lines of length pixels; pixel i of line l is at l * lineStep + i * step.
     * Each pixel becomes the mean of the pixels within radius along its line.
     */
    private static void boxBlur(int[] pixels, int length, int lineCount, int step, int lineStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lineCount; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = line[k];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                pixels[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    /**
     * Shows the soft keyboard for the focused view.
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Speech input; the matches come back to the activity as request 102 in
     * RecognizerIntent.EXTRA_RESULTS.
     */
    public static void record(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, 102);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for access to a folder tree, starting at path on the primary storage; the tree Uri
     * comes back to the activity as request 1234.
     */
    public static void grandSystemFolder(Activity activity, String path) {
        String relative = path.replace(Environment.getExternalStorageDirectory().getPath(), "").replaceFirst("^/", "");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                        "com.android.externalstorage.documents", "primary:" + relative));
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * Counts the calls (one per onResume) and asks for a rating on every 20th, until either button
     * is pressed once. OK opens the store page.
     */
    public static void alertRating(Activity activity, String title, String message) {
        int count = getIntPreferences(activity, "RATING_COUNT") + 1;
        setIntPreferences(activity, "RATING_COUNT", count);
        if (getBooleanPreferences(activity, "RATING_DONE") || count % 20 != 0) return;
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            setBooleanPreferences(activity, "RATING_DONE", true);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                IntentUtils.openStore(activity, activity.getPackageName());
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, answer)
                .setNegativeButton(android.R.string.cancel, answer)
                .show();
    }
}
