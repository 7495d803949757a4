/*
 * Checks the mini player card on MainActivity while MusicActivity keeps playing. The card shows
 * the current song, and its next, play, open and delete controls act on the same player that
 * MusicActivity shows. Pressing back on the music screen records a MainActivity start, which the
 * test launches so both activities are alive at once.
 */
package com.pelvevex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevex.TestSupport;
import com.pelvevex.explorer.MainActivity;
import com.pelvevex.explorer.MusicActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMiniPlayerViewTest {

    @Test
    public void showsThePlayingSongOnTheMainScreenAndSendsItsControls() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Music");
        File a = TestSupport.write(dir, "a.mp3", "x");
        File b = TestSupport.write(dir, "b.mp3", "x");
        Application app = RuntimeEnvironment.getApplication();
        ReplaceTo.musicPage(app, a.getPath(), ExplorerUtils.getItems(dir.getPath()));
        MusicActivity music = TestSupport.start(MusicActivity.class, shadowOf(app).getNextStartedActivity());
        // Back on the music screen is expected to start MainActivity, whose intent is taken next.
        music.getOnBackPressedDispatcher().onBackPressed();
        MainActivity main = TestSupport.start(MainActivity.class, shadowOf(app).getNextStartedActivity());

        View card = main.findViewById(R.id.cvMiniPlayer);
        assertEquals(View.VISIBLE, card.getVisibility());
        TextView name = card.findViewById(R.id.tvSongName);
        assertEquals("a.mp3", name.getText().toString());
        // The artist line reads "Music", the same as the folder's name.
        assertEquals("Music", ((TextView) card.findViewById(R.id.tvSongArtist)).getText().toString());

        card.findViewById(R.id.imgNext).performClick();
        TestSupport.settle();
        // Next moves both the card and the music screen to b.mp3, so they share one playback
        // state.
        assertEquals("b.mp3", name.getText().toString());
        assertEquals("b.mp3", ((TextView) music.findViewById(R.id.tvSongName)).getText().toString());

        card.findViewById(R.id.imgPlay).performClick();
        TestSupport.settle();
        // Pressing play while a song plays pauses it: Globals.isPlaying turns false and the music
        // screen shows the ic_play drawable.
        assertFalse(Globals.isPlaying);
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) music.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());

        // Earlier starts are cleared, so the next recorded one comes from the card click.
        shadowOf(app).clearNextStartedActivities();
        card.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), open.getComponent().getClassName());
        // The card reopens the music screen with the current song, b.mp3.
        assertEquals(b.getPath(), open.getStringExtra("path"));

        card.findViewById(R.id.imgDelete).performClick();
        TestSupport.settle();
        // Delete hides the card and finishes the music screen.
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(music.isFinishing());
    }
}
