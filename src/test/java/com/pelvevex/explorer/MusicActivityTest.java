/*
 * Drives the music player under Robolectric, reading the song name, time and button icons back
 * from its views. openSongs builds a folder of three songs and a text file with staggered
 * modification times. It hands b.mp3 and the listing to ReplaceTo.musicPage, then starts the
 * activity that call queued and keeps it in the music field that the helpers read. Players are
 * also started directly from intents with a "path" extra. play advances the main looper's clock,
 * so the player's timed updates and song endings run without waiting in real time. Each test calls
 * openSongs first, because the helpers need music to be set.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.TestSupport;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Set by openSongs and reassigned whenever a test starts another player; song, time, tap and
     * icon all read from it.
     */
    private MusicActivity music;

    /** Opens b.mp3 from the explorer's listing (newest first) of a.mp3, b.mp3, c.mp3 and a text file. */
    private File openSongs() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Music");
        long now = System.currentTimeMillis();
        String[] names = {"a.mp3", "b.mp3", "c.mp3", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            // Each file is one minute older than the one before, so a.mp3 is the newest and
            // notes.txt the oldest.
            TestSupport.write(dir, names[i], "x").setLastModified(now - i * 60000L);
        }
        Application app = RuntimeEnvironment.getApplication();
        ReplaceTo.musicPage(app, new File(dir, "b.mp3").getPath(), ExplorerUtils.getItems(dir.getPath()));
        music = TestSupport.start(MusicActivity.class, shadowOf(app).getNextStartedActivity());
        return dir;
    }

    private String song() {
        return ((TextView) music.findViewById(R.id.tvSongName)).getText().toString();
    }

    private String time() {
        return ((TextView) music.findViewById(R.id.tvTime)).getText().toString();
    }

    private void tap(int id) {
        music.findViewById(id).performClick();
        // settle runs after the click so that work the click posted has finished before the caller
        // asserts.
        TestSupport.settle();
    }

    private static void play(long ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task due by
        // then, such as progress ticks and end-of-song handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int icon(int id) {
        // Gives the drawable resource the ImageView was last set from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) music.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheFoldersSongsStepsThroughThemAndTogglesTheFavourite() throws Exception {
        File dir = openSongs();
        assertEquals("b.mp3", song());
        // The list holds three items, not four, because notes.txt is left out of the song list.
        assertEquals(3, ((RecyclerView) music.findViewById(R.id.rvSongList)).getAdapter().getItemCount());
        // At 2100 ms into the song the time reads 00:02, and the play button shows the pause icon
        // while the song plays.
        play(2100);
        assertEquals("00:02", time());
        assertEquals(R.drawable.ic_pause, icon(R.id.imgPlay));

        // The player starts in shuffle, as the second test shows; this tap turns shuffle off. Next
        // and previous then follow the list order a, b, c and wrap around: b to c, c to a, and
        // back from a to c.
        tap(R.id.imgRandom);
        tap(R.id.imgNext);
        assertEquals("c.mp3", song());
        tap(R.id.imgNext);
        assertEquals("a.mp3", song());
        tap(R.id.imgPre);
        assertEquals("c.mp3", song());

        String c = new File(dir, "c.mp3").getPath();
        tap(R.id.imgFav);
        assertTrue(Globals.mDatabase.isFavExist(c));
        assertEquals(R.drawable.ic_love_press, icon(R.id.imgFav));
        tap(R.id.imgFav);
        assertFalse(Globals.mDatabase.isFavExist(c));
        assertEquals(R.drawable.ic_love, icon(R.id.imgFav));

        // A song outside the last list, opened by path, plays itself.
        File episode = TestSupport.write(new File(dir.getParent(), "Podcasts"), "episode.mp3", "x");
        music = TestSupport.start(MusicActivity.class, new Intent().putExtra("path", episode.getPath()));
        assertEquals("episode.mp3", song());

        // Of two songs, the one that fails is dropped and the other plays.
        File bad = TestSupport.write(new File(dir.getParent(), "Pair"), "bad.mp3", "x");
        TestSupport.write(bad.getParentFile(), "good.mp3", "x");
        // Registers an IOException for bad.mp3's data source so the shadow player fails when that
        // source is set. The player is expected to drop the song and move to good.mp3 without
        // finishing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(bad.getPath())), new IOException("unreadable"));
        music = TestSupport.start(MusicActivity.class, new Intent().putExtra("path", bad.getPath()));
        assertEquals("good.mp3", song());
        assertFalse(music.isFinishing());
    }

    @Test
    public void shufflePlaysEachSongOnceAndPreviousRetracesIt() throws Exception {
        openSongs();
        Set<String> played = new HashSet<>();
        played.add(song());
        tap(R.id.imgNext);
        String second = song();
        played.add(second);
        tap(R.id.imgNext);
        played.add(song());
        // Three distinct names after two taps mean shuffle did not repeat a song; previous then
        // walks back through the same order to b.mp3.
        assertEquals(3, played.size());
        tap(R.id.imgPre);
        assertEquals(second, song());
        tap(R.id.imgPre);
        assertEquals("b.mp3", song());
    }

    @Test
    public void previousLateInASongRestartsItAndTheEndFollowsTheRepeatMode() throws Exception {
        openSongs();
        tap(R.id.imgRandom);
        // At 31 s into the song, previous restarts b.mp3 instead of going back a song; play(200)
        // lets the restart show 00:00.
        play(31000);
        tap(R.id.imgPre);
        play(200);
        assertEquals("b.mp3", song());
        assertEquals("00:00", time());

        // After the first repeat tap, b.mp3 starts again when it ends: after 61 s it is still
        // b.mp3, at 00:01.
        tap(R.id.imgRepeat);
        play(61000);
        assertEquals("b.mp3", song());
        assertEquals("00:01", time());

        // After the second tap the player stops at the end, leaving b.mp3 with the play icon.
        // After the third, the end moves on, so once play is tapped the song becomes c.mp3.
        tap(R.id.imgRepeat);
        play(60000);
        assertEquals("b.mp3", song());
        assertEquals(R.drawable.ic_play, icon(R.id.imgPlay));

        tap(R.id.imgRepeat);
        tap(R.id.imgPlay);
        play(61000);
        assertEquals("c.mp3", song());
    }
}
