/*
 * Tests the navigation drawer of MainActivity: favourites shown as tiles in the drawer header
 * grid, removing one by long press after a confirm dialog, and the Clear cache action. That action
 * empties the search log and recent list and restarts the screen. Records go through
 * Globals.mDatabase and preferences through Utils, both shared with the activity. The drawer opens
 * only as frames are drawn, so slide must run before tiles are searched, and confirm answers each
 * dialog.
 */
package com.pelvevex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelvevex.TestSupport;
import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GroupSlideMenuViewTest {

    /**
     * Returns the grid child whose tvName text equals name, or null; only children now laid out in
     * the grid are searched.
     */
    private static View tile(MainActivity activity, String name) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        RecyclerView grid = nav.getHeaderView(0).findViewById(R.id.rvMenu);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tv = grid.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(tv.getText())) return grid.getChildAt(i);
        }
        return null;
    }

    /** Draws frames until the drawer is open, as it slides while it is drawn. */
    private static void slide(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw a real target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws at most 50 frames of 20 ms each, one second of animation, and stops as soon as the
        // drawer reports it is open.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        TestSupport.settle();
    }

    private static void confirm() {
        // Takes the latest dialog shown and clicks its rlOK view, then settles so the result runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rlOK).performClick();
        TestSupport.settle();
    }

    @Test
    public void drawerShowsFavouritesAndALongPressRemovesOne() throws Exception {
        File storage = TestSupport.coldStart();
        File file = TestSupport.write(storage, "Work/a.txt", "hello");
        MainActivity activity = TestSupport.start(MainActivity.class, new Intent().putExtra("path", file.getParent()));
        // The favourite is inserted after the activity starts; its tile is expected once the
        // drawer has been opened.
        Globals.mDatabase.insertFav(file.getPath(), file.getName());
        activity.findViewById(R.id.imgMenu).performClick();
        slide(activity);
        View fav = tile(activity, "a.txt");
        assertNotNull(fav);

        // Clears earlier starts, so the later null check sees only what the long press caused.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        TestSupport.longPress(fav);
        confirm();
        assertTrue(Globals.mDatabase.getFav(activity).isEmpty());
        assertNull(tile(activity, "a.txt"));
        // The long press only asks: lifting the finger opens nothing and records no recent file.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertTrue(Globals.mDatabase.getHistory(activity, "RECENT", "").isEmpty());
    }

    @Test
    public void clearCacheEmptiesTheSearchLogAndTheRecentList() throws Exception {
        File storage = TestSupport.coldStart();
        File dir = new File(storage, "Work");
        TestSupport.write(dir, "Docs/a.txt", "hello");
        MainActivity activity = TestSupport.start(MainActivity.class, new Intent().putExtra("path", dir.getPath()));
        RecyclerView list = activity.findViewById(R.id.gridView);
        // Opening the only item in Work, the Docs folder, is expected to record one recent entry.
        list.getChildAt(0).performClick();
        // Puts one entry in the search log.
        Utils.setArrayPref(activity, "SEARCH_LOG", "cats", false);
        assertEquals(1, Globals.mDatabase.getHistory(activity, "RECENT", "").size());

        shadowOf(activity.getApplication()).clearNextStartedActivities();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Fires the Clear cache menu item directly, then settles so its dialog is shown before
        // confirm.
        nav.getMenu().performIdentifierAction(R.id.mnClearCache, 0);
        TestSupport.settle();
        confirm();
        assertTrue(Utils.getArrayPref(activity, "SEARCH_LOG", false).isEmpty());
        assertTrue(Globals.mDatabase.getHistory(activity, "RECENT", "").isEmpty());

        // Clearing finishes the activity and starts it again; the recorded restart intent is
        // launched to check the new screen.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity again = TestSupport.start(MainActivity.class, restart);
        RecyclerView recent = again.findViewById(R.id.rlRecent);
        // The new screen's recent list is empty.
        assertEquals(0, recent.getAdapter().getItemCount());
        // The restarted screen is still the first one: one back press asks for a second.
        again.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(again.isFinishing());
    }
}
