package com.pelvevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatDelegate;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

/**
 * What the tests share: a fresh device (its own external storage, the app's static state as at a
 * cold start, permissions granted, media files that play for a minute), and background work run
 * as soon as it is started, so that idling the main looper settles a screen.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh device and returns its external storage folder. */
    public static File coldStart() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        KeyUtils.SDCARD_PATH = storage.getPath();
        KeyUtils.DOWNLOAD_PATH = storage.getPath() + "/Download";
        KeyUtils.DATA_FOLDER_PATH = storage.getPath() + "/Android";
        if (Globals.mDatabase != null) Globals.mDatabase.closeDatabase();
        Globals.mDatabase = null;
        Globals.sRoot = null;
        Globals.sCopyPaths = new ArrayList<>();
        Globals.sItemPaths = new ArrayList<>();
        Globals.sTempPaths = null;
        Globals.sTempDocPaths = null;
        Globals.sPhotoItems = null;
        Globals.sItem = null;
        Globals.isPlaying = Globals.sIsPickup = Globals.isMainActivityOn = Globals.isShowMedia = false;
        Globals.sPickActivity = null;
        // No activity of an earlier test is alive at a cold start, so a change of night mode
        // recreates none of them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        InterfaceUtils.mListener = null;
        InterfaceUtils.mListener2 = null;
        InterfaceUtils.mListener3 = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return storage;
    }

    /** Runs what the main looper holds now and what that posts in turn. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts an activity through its whole start-up and settles it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Holds a finger on the view past the long-press timeout, lifts it, and settles. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Writes a text file, making its folders. */
    public static File write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
