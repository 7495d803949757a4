/*
 * Tests the web history screen. Three visits are stored through Globals.mDatabase on a
 * cold-started device, and then HistoryActivity starts. The list, its search filter,
 * swipe-to-delete and delete-all are checked both on screen and in the database. The list shows
 * visits newest first, and the filter ignores case and matches either the title or the address.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.TestSupport;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Stores one visit directly. With true, a visit to an address already stored replaces it.
     * mTime holds the time as text and sets the list order.
     */
    private static void visit(String url, String title, long time) {
        HistoryModel model = new HistoryModel();
        model.mDir = url;
        model.mName = title;
        model.mDisplayName = url;
        model.mTime = String.valueOf(time);
        model.mDate = "01/01/2024";
        model.mIcon = "";
        Globals.mDatabase.insertHistory(model, true);
    }

    private static HistoryActivity open() throws Exception {
        TestSupport.coldStart();
        // coldStart left the global database null; initData opens the database that visit writes
        // to.
        Globals.initData(RuntimeEnvironment.getApplication());
        // Times 3000, 2000 and 1000: newest first puts Daily news at position 0 and Cake recipe at
        // 2.
        visit("http://news.org/today", "Daily news", 3000);
        visit("http://example.com/", "Example home", 2000);
        visit("http://recipes.net/cake", "Cake recipe", 1000);
        return TestSupport.start(HistoryActivity.class, new Intent());
    }

    /**
     * Reads the title of a row that is laid out; a position off screen would give a null holder.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Presses 10 pixels inside the row's right edge and drags left in ten steps of a twelfth of
     * its width, five sixths of the width in all, over 110 ms. It then lets two seconds pass so
     * the dismiss animation can end.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        // Touches go to the list, so y is measured from the row's top within the list.
        int y = view.getTop() + view.getHeight() / 2;
        int x = view.getWidth() - 10;
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() / 12f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - view.getWidth() * 10 / 12f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.settle();
    }

    @Test
    public void listsFiltersSwipesAwayAndDeletesAll() throws Exception {
        HistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rvMain);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Daily news", title(list, 0));
        assertEquals("Cake recipe", title(list, 2));

        EditText search = activity.findViewById(R.id.etSearch);
        // Lower-case "cake" still matches "Cake recipe".
        search.setText("cake");
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cake recipe", title(list, 0));
        search.setText("");
        TestSupport.settle();
        assertEquals(3, list.getAdapter().getItemCount());

        // The swipe removes Daily news from both the list and the database, which leaves Example
        // home as the newest.
        swipeLeft(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, Globals.mDatabase.getHistorySize());
        assertEquals("Example home", Globals.mDatabase.getHistoryList("", 10).get(0).mName);

        activity.findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button is the one that confirms deleting everything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Globals.mDatabase.getHistorySize());
    }

    @Test
    public void filterMatchesTheTitleOrTheAddress() throws Exception {
        HistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rvMain);
        EditText search = activity.findViewById(R.id.etSearch);
        // Upper-case text still matches the title Daily news.
        search.setText("DAILY");
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Daily news", title(list, 0));
        // This matches only an address, since no title contains it.
        search.setText("example.com");
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Example home", title(list, 0));
        search.setText("nothing");
        TestSupport.settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
