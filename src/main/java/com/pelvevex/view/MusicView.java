/*
 * Drives the music player screen: it binds the activity's widgets, toggles shuffle, repeat and
 * speed on taps, and turns drags on a touch area into seek and volume steps. updateSongInfo fills
 * the labels, seek bar, favourite icon and artwork (with a blurred copy as background) from a
 * track and its MediaPlayer. Playback changes are not applied here; they are sent as string events
 * ("SEEK_TO", "CHANGE_SPEED") through InterfaceUtils.sendEvent2. Shuffle and repeat modes live in
 * the integer preferences "RANDOM" and "REPEAT", which intSongRand reads to choose icons.
 * Notification control starts MediaPlayerService with play, pause or stop actions after loading
 * album art into Globals.mMusicAva.
 */
package com.pelvevex.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.notification.MediaPlayerService;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;
import java.util.ArrayList;

public class MusicView implements View.OnClickListener, View.OnTouchListener {
    public FastScroller fastscroll;
    public SeekBar sbMain;
    public TextView tvTime;
    public RecyclerView rvSongList;
    public ImageView imgPre, imgPlay, imgNext, imgBack, imgLove;

    private final ImageView imgCast;
    private final ImageView imgRandom;
    private final ImageView imgRepeat;
    private final AppCompatActivity mActivity;
    private final TextView tvSongName;
    private final TextView tvArtist;
    private final TextView tvTotalTime;
    private final ImageView imgBackground;
    private final ImageView imgUI;
    private final FrameLayout flStatusFar;
    private final CardView cvUI;
    private final TextView tvSlow;
    private final ImageView imgSlow;
    private final ImageView imgFast;
    private final TextView tvFast;
    private final FrameLayout rlClick;
    private final ImageView imgOption;
    /**
     * Replaced with a new empty list every time shuffle is toggled.
     */
    public  ArrayList<Integer> mPastSongs;
    /**
     * Set once a drag passes 50 pixels on one axis; the axis then stays fixed until the next
     * ACTION_DOWN clears it.
     */
    private boolean mIsLockTouch;
    /**
     * Reference point for drags, set on ACTION_DOWN and moved to the current finger position after
     * each applied seek or volume step, so every step is measured from the last applied point.
     */
    private float initialX = 0;
    private float initialY = 0;
    /**
     * True when the locked drag axis is horizontal (seek), false for vertical (volume).
     */
    private boolean mIsSeek;
    /**
     * Track last passed to updateSongInfo and handed to the options dialog; null until
     * updateSongInfo has run.
     */
    private ItemModel mItem;
    /**
     * Current playback rate as this view tracks it; reset to 1.0 for every new track by initSpeed.
     */
    private float speed;
    /**
     * False for the first 100 ms after a press and after release, so ACTION_MOVE events in those
     * windows are ignored.
     */
    private boolean mIsAllowMoveTouch;
    private final AudioManager am;
    private View adVideo;
    private View adIcon;

    /**
     * The activity's layout must already be set, since every widget is looked up by id here.
     * intSongRand runs after imgRandom and imgRepeat are assigned, because it sets their icons; am
     * is assigned last and nothing in the constructor uses it.
     */
    public MusicView(AppCompatActivity activity) {
        mActivity = activity;
        imgRandom = activity.findViewById(R.id.imgRandom);
        imgRepeat = activity.findViewById(R.id.imgRepeat);
        tvTime = activity.findViewById(R.id.tvTime);
        tvTotalTime = activity.findViewById(R.id.tvTotalTime);
        sbMain = activity.findViewById(R.id.sbMain);
        tvSongName = activity.findViewById(R.id.tvSongName);
        tvArtist = activity.findViewById(R.id.tvArtist);
        imgPre = activity.findViewById(R.id.imgPre);
        imgPlay = activity.findViewById(R.id.imgPlay);
        imgNext = activity.findViewById(R.id.imgNext);
        rvSongList = activity.findViewById(R.id.rvSongList);
        imgBack = activity.findViewById(R.id.imgBack);
        imgCast = activity.findViewById(R.id.imgCast);
        imgLove = activity.findViewById(R.id.imgFav);
        imgBackground = activity.findViewById(R.id.imgBackground);
        flStatusFar = activity.findViewById(R.id.flStatusFar);
        fastscroll = activity.findViewById(R.id.fastscroll);
        cvUI = activity.findViewById(R.id.cvUI);
        imgUI = activity.findViewById(R.id.imgUI);
        tvSlow = activity.findViewById(R.id.tvSlow);
        imgSlow = activity.findViewById(R.id.imgSlow);
        imgFast = activity.findViewById(R.id.imgFast);
        tvFast = activity.findViewById(R.id.tvFast);
        rlClick = activity.findViewById(R.id.rlClick);
        imgOption = activity.findViewById(R.id.imgOption);

        // onTouch returns true, so rlClick consumes every touch event it receives.
        rlClick.setOnTouchListener(this);
        imgOption.setOnClickListener(this);
        imgSlow.setOnClickListener(this);
        imgFast.setOnClickListener(this);

        tvSongName.setSelected(true);
        imgRandom.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgCast.setOnClickListener(this);
        TouchEffectUtils.attach(imgSlow);
        TouchEffectUtils.attach(imgFast);
        TouchEffectUtils.attach(imgRandom);
        TouchEffectUtils.attach(imgRepeat);
        TouchEffectUtils.attach(imgPre);
        TouchEffectUtils.attach(imgPlay);
        TouchEffectUtils.attach(imgNext);
        TouchEffectUtils.attach(imgBack);
        TouchEffectUtils.attach(imgCast);
        TouchEffectUtils.attach(imgLove);
        TouchEffectUtils.attach(imgOption);

        mPastSongs = new ArrayList<>();
        intSongRand();
        initstatusBar();
        am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Makes the status bar translucent and transparent, then gives flStatusFar exactly the status
     * bar's height so the spacer fills the area the bar overlaps.
     */
    private void initstatusBar() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int statusHeight = Utils.getStatusBarHeight(mActivity.getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
        flStatusFar.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {

        // Shuffle flips between 0 and 1; a stored value other than these is left as is. The
        // past-songs list is cleared on every tap, whatever the value.
        if (view == imgRandom) {
            mPastSongs = new ArrayList<>();
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 1);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 0);
            }
            intSongRand();
        } else if (view == imgRepeat) {
            // Repeat cycles 0 → 1 → 2 → 0. The else-if chain re-reads the preference, but only the
            // first matching branch writes, so each tap advances exactly one step.
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 0) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 1);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 1) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 2);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 2) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 0);
            }
            intSongRand();
        } else if (view == imgBack) {
            mActivity.finish();
            Globals.showAdAndOpenMain(mActivity);
        } else if (view == imgCast) {
            IntentUtils.enablingWiFiDisplay(mActivity);
        } else if (view == imgFast) {
            changeSpeed(true);
        } else if (view == imgSlow) {
            changeSpeed(false);
        } else if (view == imgOption) {
            ReplaceTo.optionDialogActivity(mActivity, mItem, "OPTION_MEDIA_ACTIVITY");
        }
    }

    /**
     * RANDOM 0 shows the pressed shuffle icon and 1 the plain one. REPEAT 0, 1 and 2 map to
     * ic_repeat_all, ic_repeat_1 and ic_repeat. Any other stored value leaves the current icon
     * unchanged.
     */
    private void intSongRand() {
        if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0) {
            imgRandom.setImageResource(R.drawable.ic_random_press);
        } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1) {
            imgRandom.setImageResource(R.drawable.ic_random);
        }

        switch (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT")) {
            case 0:
                imgRepeat.setImageResource(R.drawable.ic_repeat_all);
                break;
            case 1:
                imgRepeat.setImageResource(R.drawable.ic_repeat_1);
                break;
            case 2:
                imgRepeat.setImageResource(R.drawable.ic_repeat);
                break;
        }
    }

    /**
     * mediaPlayer must already report the track's duration, because it sets both the total-time
     * label and the seek bar maximum. Progress is therefore in milliseconds, the same unit sent
     * with "SEEK_TO".
     */
    public void updateSongInfo(ItemModel item, MediaPlayer mediaPlayer) {
        mItem = item;
        initSpeed();
        tvTotalTime.setText(Utils.convertMilisecondToHours(mediaPlayer.getDuration()));
        tvTime.setText("00:00");
        // If the retriever throws, the error is printed and the labels show the file name and an
        // unknown artist, as for a track without those tags. The retriever is released either way.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(item.mDir);
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (artist == null) {
                artist = mActivity.getString(R.string.unknown);
            }
            if (title == null) {
                title = item.mName;
            }
            tvArtist.setText(artist);
            tvSongName.setText(title);
        } catch (RuntimeException e) {
            e.printStackTrace();
            tvArtist.setText(mActivity.getString(R.string.unknown));
            tvSongName.setText(item.mName);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sbMain.setMax(mediaPlayer.getDuration());
        sbMain.setProgress(0);
        // The favourite icon is chosen by looking up the track path in Globals.mDatabase.
        if (Globals.mDatabase.isFavExist(item.mDir)) {
            imgLove.setImageResource(R.drawable.ic_love_press);
        } else {
            imgLove.setImageResource(R.drawable.ic_love);
        }
        // Shows a placeholder and hides the background until Glide delivers the artwork.
        // onLoadFailed is empty, so on failure the placeholder stays and the background remains
        // hidden.
        imgUI.setImageResource(R.drawable.ic_music_black);
        imgBackground.setVisibility(View.GONE);

        Glide.with(mActivity.getApplicationContext())
                .asBitmap()
                .load(ExplorerUtils.getAlbumImage(mActivity.getApplicationContext(), item.mDir))
                .into(new SimpleTarget<Bitmap>(512, 512) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imgUI.setImageBitmap(resource);
                        // The loaded 512×512 bitmap is blurred with radius 5 and shown as the
                        // screen background, while the sharp copy goes into imgUI.
                        Bitmap mBluredBitmap = Utils.blurRenderScript(mActivity.getApplicationContext(), resource, 5);
                        imgBackground.setVisibility(View.VISIBLE);
                        imgBackground.setImageBitmap(mBluredBitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Uses the song path stored under "NOTI_SAVE_SONG" rather than mItem. Nothing happens when
     * that file does not exist. When it does, the artwork is loaded with a 3000 ms timeout, and
     * the service is started only once Globals.mMusicAva holds a bitmap.
     */
    public void showNotification(final boolean isPlay) {
        final File file = new File(Utils.getStringPreferences(mActivity.getApplicationContext(), "NOTI_SAVE_SONG"));

        if (file.exists()) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_intent_music)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .timeout(3000);
            requestOptions.priority(Priority.HIGH);
            Glide.with(mActivity.getApplicationContext())
                    .asBitmap()
                    .load(ExplorerUtils.getAlbumImage(mActivity.getApplicationContext(), Utils.getStringPreferences(mActivity.getApplicationContext(), "NOTI_SAVE_SONG")))
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            Globals.mMusicAva = bitmap;
                            startNoti(isPlay);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure, the error drawable (ic_intent_music) is converted and
                            // used as the notification image. The service is started only if the
                            // file still exists at this point.
                            Globals.mMusicAva = FileUtils.drawableToBitmap(errorDrawable);
                            if (file.exists()) {
                                startNoti(isPlay);
                            }
                        }
                    });
        }
    }

    /**
     * Starts the service below API 33 without a check. From API 33 on it starts only when the
     * POST_NOTIFICATIONS check passes, using request code 456.
     */
    private void startNoti(boolean isPlay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Globals.isGrandPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
                Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
                if (isPlay) {
                    intent.setAction("ACTION_PLAY_FROM_ACTIVITY");
                } else {
                    intent.setAction("ACTION_PAUSE_FROM_ACTIVITY");
                }
                // startForegroundService is used on every API level, matching how stopNotification
                // sends its stop action.
                ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
            }
        } else {
            Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
            if (isPlay) {
                intent.setAction("ACTION_PLAY_FROM_ACTIVITY");
            } else {
                intent.setAction("ACTION_PAUSE_FROM_ACTIVITY");
            }
            ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
        }
    }

    /**
     * Sends the stop action under the same API 33 permission gate as startNoti. Any exception is
     * swallowed, so a failed stop leaves no trace.
     */
    public void stopNotification() {
        if (mActivity != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (Globals.isGrandPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
                        Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
                        intent.setAction("ACTION_STOP_FROM_ACTIVITY");
                        ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
                    }
                } else {
                    Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
                    intent.setAction("ACTION_STOP_FROM_ACTIVITY");
                    ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each call turns the artwork card by 0.25 degrees, wrapping past 360. For example, 359.9 +
     * 0.25 = 360.15 becomes 0.15. How fast it spins depends on how often the caller invokes it.
     */
    public void rotateImage() {
        float rotate = cvUI.getRotation() + 0.25f;
        if (rotate > 360) {
            rotate = rotate - 360;
        }
        cvUI.setRotation(rotate);
    }

    /**
     * Called from updateSongInfo, so every new track starts at normal speed with both speed labels
     * blank. No event is sent here.
     */
    private void initSpeed() {
        speed = 1.0f;
        tvSlow.setText("");
        tvFast.setText("");
    }

    /**
     * Both labels are cleared first, so only the label of the direction just changed shows a
     * value, and a reset shows none. Faster from 1.0 steps by 0.5: 1.5, 2, 2.5, 3, 3.5, 4. At 4,
     * which is above 3.5, the next tap resets to 1.0. Slower from 1.0 steps by 0.25 to 0.75, 0.5
     * and 0.25, then by 0.05 to about 0.2, 0.15 and 0.1. Below 0.12 the next tap resets to 1.0.
     * Tapping the opposite direction while off 1.0 also resets to 1.0.
     */
    private void changeSpeed(boolean isFast) {
        tvFast.setText("");
        tvSlow.setText("");
        if (isFast) {
            if (speed < 1 || speed > 3.5f) {
                speed = 1.0f;
            } else {
                speed = speed + 0.5f;
                tvFast.setText(speed + "x");
            }
        } else {
            if (speed > 1 || speed <= 0.12f) {
                speed = 1.0f;
            } else {
                if (speed <= 0.25f) {
                    speed = speed - 0.05f;
                } else {
                    speed = speed - 0.25f;
                }
                tvSlow.setText(speed + "x");
            }
        }

        // The event is sent on every tap, including resets, so the receiver always gets the rate
        // just computed.
        InterfaceUtils.sendEvent2(new String[]{"CHANGE_SPEED", String.valueOf(speed)});
    }

    public void showBanner() {

    }

    /**
     * Returns true for any view, so touches are consumed even when the view is not rlClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == rlClick) {
            changeSingleTouch(event);
        }
        return true;
    }

    /**
     * ACTION_DOWN records the start point and unlocks the axis. ACTION_MOVE first picks an axis
     * once movement passes 50 pixels, then applies steps along it. ACTION_UP stops further moves
     * until the next press.
     */
    private void changeSingleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:

                if (mIsAllowMoveTouch) {
                    final float x = event.getX();
                    final float y = event.getY();

                    final float dx = initialX - x;
                    final float dy = initialY - y;
                    if (!mIsLockTouch) {

                        // Vertical is tested first, so a move past 50 pixels on both axes in one
                        // event locks to volume.
                        if (Math.abs(dy) > 50) {
                            mIsLockTouch = true;
                            mIsSeek = false;
                        } else if (Math.abs(dx) > 50) {
                            mIsLockTouch = true;
                            mIsSeek = true;
                        }
                    } else {
                        if (mIsSeek) {
                            // dx is start minus current, so dragging right gives a negative dx.
                            // Because doTouch subtracts the value, a negative dx moves playback
                            // forward. For example, dx = -12 gives value -840 and progress rises
                            // by 840 ms. Dragging left by 12 px moves back 840 ms.
                            if (dx < -10) {
                                doTouch(1, dx * 70);
                                initialX = event.getX();
                            } else if (dx > 10) {
                                doTouch(2, dx * 70);
                                initialX = event.getX();
                            }
                        } else {
                            if (dy < -40) { // swipe down: volume down
                                // For volume, only the sign of the step matters: doTouch ignores
                                // the value and changes the volume by one index per step of more
                                // than 40 pixels.
                                doTouch(5, dy);
                                initialY = event.getY();
                            } else if (dy > 40) { // swipe up: volume up
                                doTouch(6, dy);
                                initialY = event.getY();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                mIsLockTouch = false;
                mIsAllowMoveTouch = false;
                // The Handler posts to the thread handling the touch. Moves in the first 100 ms
                // after a press are dropped.
                new Handler().postDelayed(() -> mIsAllowMoveTouch = true, 100);
                break;
            case MotionEvent.ACTION_UP:
                mIsSeek = false;
                mIsAllowMoveTouch = false;
                break;
        }
    }

    /**
     * Actions 1 and 2 seek by subtracting value from the seek bar progress. Action 6 raises and
     * action 5 lowers the music stream volume by one index. Other action values do nothing.
     */
    private void doTouch(int action, float value) {
        if (action == 1 || action == 2) {
            // SeekBar.setProgress clamps the bar itself to 0..max, while the "SEEK_TO" event
            // carries mCurrentProgress as computed here.
            int mCurrentProgress = sbMain.getProgress() - (int) value;
            sbMain.setProgress(mCurrentProgress);
            InterfaceUtils.sendEvent2(new String[]{"SEEK_TO", String.valueOf(mCurrentProgress)});
        }
        if (action == 5 || action == 6) {
            try {
                int mCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (action == 6) {
                    mCurrentVolume = mCurrentVolume + 1;
                } else {
                    mCurrentVolume = mCurrentVolume - 1;
                }
                try {
                    // FLAG_SHOW_UI makes the system show its volume panel on each step. An
                    // exception from the call is printed and the volume stays as it was.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume,
                            AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
