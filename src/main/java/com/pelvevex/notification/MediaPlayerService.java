package com.pelvevex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pelvevex.explorer.MusicActivity;
import com.pelvevex.explorer.R;
import com.pelvevex.explorer.VideoActivity;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;

import java.io.File;

/**
 * Keeps the media notification of the music and video players in the foreground. The players
 * start it with ACTION_PLAY_FROM_ACTIVITY / ACTION_PAUSE_FROM_ACTIVITY to show or update it and
 * with ACTION_STOP_FROM_ACTIVITY to take it down. Its buttons come back here and go on to the
 * player as NOTI_EVENT.
 */
public class MediaPlayerService extends Service {
    private static final String CHANNEL_ID = "media_player";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        switch (action) {
            case "ACTION_PLAY_FROM_ACTIVITY":
            case "ACTION_PAUSE_FROM_ACTIVITY":
                startForeground(NOTIFICATION_ID, buildNotification("ACTION_PLAY_FROM_ACTIVITY".equals(action)));
                break;
            case "ACTION_STOP_FROM_ACTIVITY":
                // Every startForegroundService needs a startForeground, even one that only stops.
                startForeground(NOTIFICATION_ID, buildNotification(false));
                stopForeground(true);
                stopSelf();
                break;
            default:
                // action_previous, action_play, action_pause, action_next or ACTION_STOP.
                InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", action});
        }
        return START_NOT_STICKY;
    }

    /**
     * The saved file's name and picture with previous, play or pause, next and close buttons. A tap
     * brings up the player of that file.
     */
    private Notification buildNotification(boolean isPlay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Media player", NotificationManager.IMPORTANCE_LOW));
        }
        String path = Utils.getStringPreferences(getApplicationContext(), "NOTI_SAVE_SONG");
        Intent player = new Intent(this, Utils.getMimeType(path).startsWith("video") ? VideoActivity.class : MusicActivity.class)
                .putExtra("path", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_black)
                .setContentTitle(new File(path).getName())
                .setLargeIcon(Globals.mMusicAva)
                .setContentIntent(PendingIntent.getActivity(this, 0, player, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(R.drawable.ic_previous, "Previous", button("action_previous"))
                .addAction(isPlay ? R.drawable.ic_pause : R.drawable.ic_play, isPlay ? "Pause" : "Play", button(isPlay ? "action_pause" : "action_play"))
                .addAction(R.drawable.ic_next, "Next", button("action_next"))
                .addAction(R.drawable.ic_clear, "Close", button("ACTION_STOP"))
                .build();
    }

    private PendingIntent button(String action) {
        return PendingIntent.getService(this, 0, new Intent(this, MediaPlayerService.class).setAction(action), PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
