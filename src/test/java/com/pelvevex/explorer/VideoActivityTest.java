/*
 * Drives the video player under Robolectric, opened both through ReplaceTo.videoPage with a folder
 * listing and by a bare "path" extra. The start helper creates the player's surface by calling the
 * SurfaceView's callbacks, as the window system would, then settles. play moves the main looper's
 * clock forward, so progress ticks and the end of a video run at once. Saved positions are read
 * from preferences under "VIDEO_POS" plus the video's path.
 */
package com.pelvevex.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.TestSupport;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.ReplaceTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the player and, as the system does once its window is shown, creates its surface. */
    private static VideoActivity start(Intent intent) {
        VideoActivity video = TestSupport.start(VideoActivity.class, intent);
        // Robolectric never creates the surface by itself, so surfaceCreated is called on every
        // registered callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        TestSupport.settle();
        return video;
    }

    private static String title(VideoActivity video) {
        return ((TextView) video.findViewById(R.id.tvTittle)).getText().toString();
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheFoldersVideosMovesOnAndResumesWhereLeft() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Movies");
        File a = TestSupport.write(dir, "a.mp4", "x");
        File b = TestSupport.write(dir, "b.mp4", "x");
        TestSupport.write(dir, "song.mp3", "x");
        ReplaceTo.videoPage(app, a.getPath(), ExplorerUtils.getItems(dir.getPath()));
        VideoActivity video = start(shadowOf(app).getNextStartedActivity());
        assertEquals("a.mp4", title(video));
        // The mini list holds two items because song.mp3 is left out.
        assertEquals(2, ((RecyclerView) video.findViewById(R.id.rvMiniList)).getAdapter().getItemCount());
        play(1100);
        assertEquals("00:01", ((TextView) video.findViewById(R.id.tvTime)).getText().toString());

        video.findViewById(R.id.imgNext).performClick();
        assertEquals("b.mp4", title(video));
        play(5000);
        // Backing out after 5 s finishes the player and leaves b.mp4's position in preferences.
        video.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(video.isFinishing());

        // Drops intents still queued, so getNextStartedActivity returns the one videoPage is about
        // to start.
        shadowOf(app).clearNextStartedActivities();
        ReplaceTo.videoPage(app, b.getPath(), ExplorerUtils.getItems(dir.getPath()));
        VideoActivity again = start(shadowOf(app).getNextStartedActivity());
        int kept = Utils.getIntPreferences(app, "VIDEO_POS" + b.getPath());
        // The stored position must be within 100 ms of 5000, and the reopened player must seek to
        // at least that point.
        assertEquals(5000, kept, 100);
        play(200);
        assertEquals("b.mp4", title(again));
        assertTrue(((SeekBar) again.findViewById(R.id.sbMain)).getProgress() >= kept);

        // A gone video opened by path is not swapped for one of the last list.
        start(new Intent().putExtra("path", new File(dir, "gone.mp4").getPath()));
        assertEquals(app.getString(R.string.can_not_play_this_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionIsKeptOnlyPastOneSecondAndClearedWhenTheVideoEnds() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Movies");
        File a = TestSupport.write(dir, "a.mp4", "x");
        TestSupport.write(dir, "b.mp4", "x");
        ReplaceTo.videoPage(app, a.getPath(), ExplorerUtils.getItems(dir.getPath()));
        Intent openA = shadowOf(app).getNextStartedActivity();
        String key = "VIDEO_POS" + a.getPath();
        // Each start opens a new player on a.mp4. After 500 ms the stored value is still 0, so a
        // position under one second is not kept.
        start(openA);
        play(500);
        start(openA);
        assertEquals(0, Utils.getIntPreferences(app, key));

        play(3000);
        VideoActivity video = start(openA);
        // After 3 s the position is stored as 3000, within 100 ms. Playing to the end then moves
        // on to b.mp4 and resets a.mp4's value to 0.
        assertEquals(3000, Utils.getIntPreferences(app, key), 100);
        play(60000);
        assertEquals("b.mp4", title(video));
        assertEquals(0, Utils.getIntPreferences(app, key));
    }
}
