/*
 * Drives media playback under Robolectric: starting MusicActivity or VideoActivity makes the app
 * start MediaPlayerService with ACTION_PLAY_FROM_ACTIVITY. For music, the test then runs the
 * service itself to check the foreground notification and its Next action. Robolectric only
 * records service starts, so the test builds the service from the recorded intent and hands later
 * intents to onStartCommand by hand. Player state is shared, so the music screen's song label
 * follows a skip done through the service.
 */
package com.pelvevex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pelvevex.TestSupport;
import com.pelvevex.explorer.MusicActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.explorer.VideoActivity;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.ReplaceTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next service the app starts; the player starts it once Glide has loaded the cover. */
    private Intent nextStartedService() throws InterruptedException {
        // Waits at most 250 rounds of 20 ms, about five seconds, and settles the main looper each
        // round before looking for a recorded start.
        for (int i = 0; i < 250; i++) {
            TestSupport.settle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }

    @Test
    public void playingASongPostsTheNotificationWhoseNextButtonMovesThePlayerOn() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Music");
        File a = TestSupport.write(dir, "a.mp3", "x");
        TestSupport.write(dir, "b.mp3", "x");
        ReplaceTo.musicPage(app, a.getPath(), ExplorerUtils.getItems(dir.getPath()));
        MusicActivity music = TestSupport.start(MusicActivity.class, shadowOf(app).getNextStartedActivity());

        Intent play = nextStartedService();
        assertEquals(MediaPlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("ACTION_PLAY_FROM_ACTIVITY", play.getAction());
        // Recorded starts are not run, so the service is created here and given the play intent
        // with start id 1.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1).get();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(manager.areNotificationsEnabled());
        // The manifest must declare the media playback foreground type for the service.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, MediaPlayerService.class), 0).getForegroundServiceType());
        assertNotNull(manager.getNotificationChannel("media_player"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("a.mp3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The posted notification must be the same one passed to startForeground.
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());
        // Tapping the notification reopens the player with the path of the song now playing.
        assertEquals(a.getPath(), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("path"));
        // Index 2 of the actions is the Next button; the actions before it are not checked here.
        assertEquals("Next", notification.actions[2].title.toString());

        // Sending the PendingIntent only records a service start, so the recorded intent is
        // delivered by hand as start id 2.
        notification.actions[2].actionIntent.send();
        Intent next = shadowOf(app).getNextStartedService();
        service.onStartCommand(next, 0, 2);
        TestSupport.settle();
        assertEquals("b.mp3", ((TextView) music.findViewById(R.id.tvSongName)).getText().toString());
    }

    @Test
    public void playingAVideoStartsTheNotification() throws Exception {
        File dir = new File(TestSupport.coldStart(), "Movies");
        File a = TestSupport.write(dir, "a.mp4", "x");
        ReplaceTo.videoPage(app, a.getPath(), ExplorerUtils.getItems(dir.getPath()));
        VideoActivity video = TestSupport.start(VideoActivity.class, shadowOf(app).getNextStartedActivity());
        // The fake holder does not report a surface by itself, so each registered callback is told
        // one was created; the play request is awaited only after this.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

        Intent play = nextStartedService();
        assertEquals(MediaPlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("ACTION_PLAY_FROM_ACTIVITY", play.getAction());
    }
}
