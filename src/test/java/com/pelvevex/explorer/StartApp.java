package com.pelvevex.explorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: does the host's part of starting the app under Robolectric. It starts the
 * manifest's MAIN/LAUNCHER activity as a launcher does (or, with -Dactivity=<class> -Dpath=<value>,
 * that activity with that "path" extra, as `am start` does), follows the activities started until
 * one stays, draws that screen to target/screen.png and prints the texts it shows.
 * -Dstorage=DIR makes DIR the device's external storage. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String storage = System.getProperty("storage");
        if (storage != null && !storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(new File(storage).getAbsoluteFile().toPath());
        }
        // The user answers the app's permission prompts with yes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        // Media files play for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        Intent intent;
        String activity = System.getProperty("activity");
        if (activity != null && !activity.isEmpty()) {
            if (activity.startsWith(".")) activity = app.getPackageName() + activity;
            intent = new Intent().setClassName(app, activity);
            String path = System.getProperty("path");
            if (path != null) intent.putExtra("path", path);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setClassName(app, found.get(0).activityInfo.name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity screen = launch(intent);
        while (screen.isFinishing()) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            screen = launch(next);
        }

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /** Starts the activity the intent names and lets its looper and background work settle. */
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        createSurfaces(activity.getWindow().getDecorView());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /** As the system does once a window shows, gives each SurfaceView its surface. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
