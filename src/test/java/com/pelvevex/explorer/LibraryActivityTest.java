/*
 * Robolectric test of the library screen over a Music folder written under fresh storage from
 * TestSupport.coldStart. One activity is driven through the row list, the name filter, select mode
 * and deletion; a second instance covers long presses in a filtered list, then select all and
 * share. Files on disk and the rows shown are checked after each step. Every UI action is followed
 * by TestSupport.settle so the list has rebuilt before it is read.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /**
     * Reads the tvName text at each adapter position. findViewHolderForAdapterPosition only
     * returns holders that are laid out, so every row must be on screen or this throws.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheSongsFiltersThemAndDeletesTheTickedOne() throws Exception {
        File storage = TestSupport.coldStart();
        File music = new File(storage, "Music");
        TestSupport.write(music, "Alpha.mp3", "a");
        File beta = TestSupport.write(music, "Beta.mp3", "b");
        TestSupport.write(music, "cover.txt", "c");
        LibraryActivity activity = TestSupport.start(LibraryActivity.class, new Intent().putExtra("path", "Music"));
        RecyclerView list = activity.findViewById(R.id.gridView);
        // cover.txt is not listed: after the leading Music row only the two .mp3 files appear. The
        // 3 items shown in tvSize matches those three rows.
        assertEquals(List.of("Music", "Alpha.mp3", "Beta.mp3"), names(list));
        assertEquals("3 items", ((TextView) activity.findViewById(R.id.tvSize)).getText().toString());

        EditText name = activity.findViewById(R.id.tvName);
        // "ALP" matches Alpha.mp3 despite the case difference, and the filtered list drops the
        // Music row.
        name.setText("ALP");
        TestSupport.settle();
        assertEquals(List.of("Alpha.mp3"), names(list));
        // Clearing the filter restores the full list, so adapter position 2 below is Beta.mp3
        // again.
        name.setText("");
        TestSupport.settle();

        activity.findViewById(R.id.imgSelect).performClick();
        TestSupport.settle();
        // In select mode a tap ticks the row instead of opening it; position 2 is Beta.mp3 in
        // Music, Alpha.mp3, Beta.mp3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.imgDelete).performClick();
        TestSupport.settle();
        assertFalse(beta.exists());
        assertTrue(new File(music, "Alpha.mp3").exists());
        assertEquals(List.of("Music", "Alpha.mp3"), names(list));

        // In a filtered list a long press ticks the pressed row; the option screen deletes it.
        File gamma = TestSupport.write(music, "Gamma.mp3", "g");
        File delta = TestSupport.write(music, "Delta.mp3", "d");
        // A new activity is started so its list reads the folder again and includes Gamma.mp3 and
        // Delta.mp3.
        activity = TestSupport.start(LibraryActivity.class, new Intent().putExtra("path", "Music"));
        list = activity.findViewById(R.id.gridView);
        name = activity.findViewById(R.id.tvName);
        name.setText("gam");
        TestSupport.settle();
        // With the filter "gam" the only row is Gamma.mp3 at position 0, since the filtered list
        // has no Music row.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        TestSupport.settle();
        // The long press only records the option screen's intent, so the test starts that screen
        // itself and taps its delete entry.
        TestSupport.start(OptionDialogActivity.class, shadowOf(activity).getNextStartedActivity()).findViewById(R.id.tvDelete).performClick();
        TestSupport.settle();
        assertFalse(gamma.exists());
        name.setText("del");
        TestSupport.settle();
        // This time the long-pressed row is deleted from the toolbar's delete button rather than
        // the option screen.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        activity.findViewById(R.id.imgDelete).performClick();
        TestSupport.settle();
        assertFalse(delta.exists());
        assertTrue(new File(music, "Alpha.mp3").exists());

        // Select all, then share: each ticked song is sent once.
        name.setText("");
        TestSupport.settle();
        // Earlier started activities are cleared so the next one read below is the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.imgSelect).performClick();
        activity.findViewById(R.id.imgSelectAll).performClick();
        activity.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Beta, Gamma and Delta are gone by now, so Alpha.mp3 is the only song left and select all
        // yields one stream.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
