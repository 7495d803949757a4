/*
 * Plays the videos of one folder on a SurfaceView and lets touch gestures, the notification and
 * call-state changes drive the single MediaPlayer. Setup is deferred: onCreate only binds the
 * surface, and the first surfaceCreated call with no player runs initData, which builds the list
 * and starts playback through updatePlayer. Every track change goes through backAndNext or
 * updatePlayer, which release the old player, create a new one in isInitMedia and resume from the
 * saved position. A Handler polls the player every 100 ms to move the seek bar unless mIsTouch
 * says the user is dragging. String-array events received through event2Completed let other
 * components select, pause, skip, change speed or stop.
 */
package com.pelvevex.explorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.view.VideoMainView;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, InterfaceUtils.Event2Listener,
        SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Counts consecutive failed player creations; isInitMedia resets it to 0 on success and stops
     * skipping forward once it reaches 3.
     */
    private int countError;
    /**
     * Anchor of the current single-finger swipe; it is moved to the latest finger position after
     * each applied step, so each step measures only new movement.
     */
    private float initialX = 0, initialY = 0;
    /**
     * mIsTouch stops the poll loop from overwriting the seek bar while a seek is in progress;
     * mIsLockTouch and mIsSeek record which axis a swipe was locked to.
     */
    private boolean mIsTouch, isPhoneComming, isLoadDataDone, mIsLockTouch,
            mIsAllowMoveTouch, mIsSeek;
    private MediaPlayer mediaPlayer;
    /**
     * Last known playback position in milliseconds, refreshed by the poll loop; backAndNext reads
     * it to decide between restarting the current item and stepping back.
     */
    private int startTime;
    private VideoMainView mView;
    private ArrayList<ItemModel> mSongList;
    /**
     * Index into mSongList of the item now loaded.
     */
    private int curSong;

    private GestureDetector detector;

    private WindowManager.LayoutParams wLayoutParams;
    private AudioManager am;

    private TelephonyManager mTelephonyMgr;
    /**
     * Pauses for a ringing or active call and resumes when the line goes idle, but only if the
     * call itself caused the pause. isPhoneComming remembers that, so a video the user paused
     * stays paused after the call.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playMusic(false);
                        isPhoneComming = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isPhoneComming && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        playMusic(true);
                    }
                    isPhoneComming = false;
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener click wiring needs the view built here. The surface callback is registered
        // last, so initData can only run once the surface exists.
        Globals.initData(getApplicationContext());
        mView = new VideoMainView(this);
        mView.imgPre.setOnClickListener(this);
        mView.imgPlay.setOnClickListener(this);
        mView.imgNext.setOnClickListener(this);
        mView.sbMain.setOnTouchListener(this);
        mView.rlClick.setOnTouchListener(this);
        createNewSurface();
        // Sent before this activity registers itself as mListener2 on the next line, so this event
        // is not delivered back to it.
        InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "ACTION_STOP"});
        InterfaceUtils.mListener2 = this;
        new BannerAds(this).showBanner();

        // Back press handling: a locked screen only shows the controls again, full screen is left
        // first, and only then does back show the ad path to the main screen and close this
        // activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!mView.mIsLock) {
                    if (mView.isFullScreen) {
                        mView.clickFullScreen();
                    } else {
                        Globals.showAdAndOpenMain(VideoActivity.this);
                        finish();
                    }
                } else {
                    mView.visibleLayout();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private Handler myHandler;
    private Runnable UpdateSongTime;

    /**
     * Loads the folder listing for the path in the launching intent, finds the launched item's
     * index in it and starts playback. It runs from surfaceCreated, so the player always has a
     * surface to attach to.
     */
    private void initData() {
        String mDir = ExplorerUtils.getPathFromIntent(getIntent(), getApplicationContext());
        mSongList = ExplorerUtils.getListSameFolderFromIntent(mDir, true);
        curSong = ExplorerUtils.getCurItem(mSongList, mDir);
        mView.initVideoList(mSongList);
        // An empty list means the file could not be listed as playable here, so the empty branch
        // hands it to an external app and closes this activity.
        if (mSongList.size() > 0) {
            myHandler = new Handler();
            // Poll loop: it reschedules itself every 100 ms while a player exists and stops by
            // itself once releaseMedia nulls mediaPlayer. Exceptions from a player in a bad state
            // are caught, so polling continues.
            UpdateSongTime = new Runnable() {
                public void run() {
                    if (mediaPlayer != null) {
                        try {
                            if (mediaPlayer.isPlaying() && !mIsTouch) {
                                startTime = mediaPlayer.getCurrentPosition();
                                mView.tvTime.setText(Utils.convertMilisecondToHours(startTime));
                                mView.sbMain.setProgress(startTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myHandler.postDelayed(this, 100);
                    }
                }
            };
            updatePlayer(true);
            initService();
            // The saved crop mode preference is used directly as an index into CROP_SCREENS_ID, so
            // it must stay within that array's bounds.
            mView.imgScrop.setImageResource(mView.CROP_SCREENS_ID[Utils.getIntPreferences(getApplicationContext(), "VideoView")]);
            InterstitialAds.LoadInterstitial(getApplicationContext());
            isLoadDataDone = true;
        } else {
            OpenFileUtils.openWith(this, mDir);
            Toast.makeText(getApplicationContext(), getString(R.string.can_not_play_this_video), Toast.LENGTH_LONG).show();
            finish();
        }
        // Built after either branch, so taps still get a detector even on the path that calls
        // finish.
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mView.isHideVideoController()) {
                        mView.visibleLayout();
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mView.visibleLayout();
                    // With a screen width of 1080, posForward is 720, so a double tap left of x =
                    // 670 takes the first branch. The second branch needs x above 1490.
                    int posForward = mView.screenWidth * 2 / 3;
                    if (e.getX() + 50 < posForward) {
                        setTimeWard(true);
                    } else if (e.getX() - 50 > posForward * 2) {
                        setTimeWard(false);
                    }
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Jumps by the number of seconds returned from showWard, converted to milliseconds. The result
     * is clamped to the seek bar range before both the bar and the player are moved. For example,
     * progress 5000 and a value of -10 gives -5000, which clamps to 0.
     */
    private void setTimeWard(boolean isBackWard) {
        int curTime = mView.sbMain.getProgress() + mView.showWard(isBackWard) * 1000;
        if (curTime < 0) {
            curTime = 0;
        } else if (curTime > mView.sbMain.getMax()) {
            curTime = mView.sbMain.getMax();
        }
        mView.sbMain.setProgress(curTime);
        mediaPlayer.seekTo(curTime);
    }

    // Binds the surface holder callbacks and the pinch-zoom detector
    private void createNewSurface() {
        mView.holder = mView.mVideoView.getHolder();
        mView.holder.setKeepScreenOn(true);
        mView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback is removed before being added, so calling this again does not register the
        // activity twice.
        mView.holder.removeCallback(this);
        mView.holder.addCallback(this);
        mView.gestureScale = new ScaleGestureDetector(getApplicationContext(), this);
    }

    /**
     * Creates a player for the item at curSong and returns whether that worked. MediaPlayer.create
     * returns null on failure, so the following listener call throws and lands in the catch block.
     */
    private boolean isInitMedia() {
        try {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(mSongList.get(curSong).mDir));
            mediaPlayer.setOnCompletionListener(this);
            startTime = mediaPlayer.getCurrentPosition();
            countError = 0;
            return true;
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), getString(R.string.Can_not_play) + " "
                        + mSongList.get(curSong).mName, Toast.LENGTH_LONG).show();
                // The failing item is dropped and the index reset to 0. The retry through
                // backAndNext re-enters this method via updatePlayer, so with 3 consecutive
                // failures, or one item or none left, the activity finishes instead.
                mSongList.remove(curSong);
                curSong = 0;
                countError += 1;
                if (mSongList.size() > 1 && countError < 3) {
                    backAndNext(true);
                } else {
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                finish();
            }
        }
        return false;
    }

    /**
     * The old player's position is read into startTime before release, but a successful
     * isInitMedia overwrites it with the new player's position. Playback starts before the seek to
     * the saved position for this path, and the surface is attached last.
     */
    public void updatePlayer(boolean isPlay) {
        if (mediaPlayer != null) {
            startTime = mediaPlayer.getCurrentPosition();
            mediaPlayer.release();
        }
        if (isInitMedia()) {
            Globals.isShowMedia = true;
            mView.initOrientation(mSongList.get(curSong), mediaPlayer);
            // The current path is stored for the notification under NOTI_SAVE_SONG.
            Utils.setStringPref(getApplicationContext(), "NOTI_SAVE_SONG", mSongList.get(curSong).mDir);
            playMusic(isPlay);
            mediaPlayer.seekTo(Utils.getIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir));
            try {
                mediaPlayer.setDisplay(mView.holder);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Globals.isPlaying is updated even when there is no player. Any pending poll is removed
     * before possibly reposting, so there is never more than one poll chain.
     */
    private void playMusic(boolean isPlay) {
        Globals.isPlaying = isPlay;
        if (mediaPlayer != null) {
            this.myHandler.removeCallbacks(UpdateSongTime);
            if (isPlay) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                myHandler.postDelayed(UpdateSongTime, 100);
                mView.imgPlay.setImageResource(R.drawable.ic_pause);
            } else {
                mView.imgPlay.setImageResource(R.drawable.ic_play);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            mView.showNotification(isPlay);
            // The play button's tag holds the opposite of the requested state, so true means the
            // button now shows play.
            mView.imgPlay.setTag(!isPlay);
            if (isDestroyed()) {
                InterfaceUtils.sendEvent(new String[]{"UPDATE_UI"});
            }
        }
    }

    private void initService() {
        // The call-state listener is only registered below Android 12 (API 31), and onDestroy
        // unregisters it under the same check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr != null) {
                try {
                    mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        wLayoutParams = getWindow().getAttributes();
        if (Utils.getIntPreferences(getApplicationContext(), "BRIGHTNESS") > 0) {
            try {
                // Brightness is stored as a step from 0 to 30 and applied as a fraction: a stored
                // 15 gives 0.5. A stored 0 is skipped, so the window keeps its default brightness.
                wLayoutParams.screenBrightness = (float) Utils.getIntPreferences(getApplicationContext(), "BRIGHTNESS") / 30;
                getWindow().setAttributes(wLayoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.visibleLayout();
        // mListener2 is a single static slot, so the activity claims it again whenever it returns
        // to the foreground.
        InterfaceUtils.mListener2 = this;
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (mTelephonyMgr != null) {
                mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        // Only an explicit night-yes or night-no preference is reapplied as the app's default
        // night mode on exit; other stored values leave it unchanged.
        int mode = Utils.getIntPreferences(getApplicationContext(), "THEME_MODE");
        if (mode == AppCompatDelegate.MODE_NIGHT_YES || mode == AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mView.imgPre)) {
            backAndNext(false);
        } else if (v.equals(mView.imgPlay)) {
            if (mediaPlayer != null) {
                playMusic(!mediaPlayer.isPlaying());
            }
        } else if (v.equals(mView.imgNext)) {
            backAndNext(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the thumb is dragged, mIsTouch blocks the poll loop and the player seeks live to
        // each progress value. Releasing the finger hands the bar back to the poll loop.
        if (v == mView.sbMain) {
            if (mediaPlayer != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    mIsTouch = true;
                    mView.visibleLayout();
                    mView.tvStatus.setVisibility(View.VISIBLE);
                    String timeS = Utils.convertMilisecondToHours(mView.sbMain.getProgress());
                    mView.tvStatus.setText(timeS);
                    mView.tvTime.setText(timeS);
                    mediaPlayer.seekTo(mView.sbMain.getProgress());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mIsTouch = false;
                }
            }
            // The activity's own onTouchEvent result is returned; when it is false, the seek bar
            // still handles the event and moves its thumb.
            return super.onTouchEvent(event);
        } else if (v == mView.rlClick) {
            if (mView.mIsLock) {
                mView.visibleLayout();
            } else {
                // With two fingers down, events go only to the pinch detector; one finger goes to
                // swipe and tap handling.
                if (event.getPointerCount() == 2) {
                    mView.gestureScale.onTouchEvent(event);
                } else {
                    changeSingleTouch(event);
                }
            }
        }
        return true;
    }

    /**
     * Turns one-finger movement into seek, brightness or volume steps. The first 100 ms after a
     * press ignores movement. The first axis to pass 50 px then locks the gesture, and vertical is
     * tested first so it wins when both pass together.
     */
    private void changeSingleTouch(final MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                mIsLockTouch = false;
                mIsAllowMoveTouch = false;
                // A new Handler is created per press to flip the flag after 100 ms, so a quick tap
                // never counts as a swipe.
                new Handler().postDelayed(() -> mIsAllowMoveTouch = true, 100);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsAllowMoveTouch) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float deltaX = initialX - currentX;
                    float deltaY = initialY - currentY;
                    if (!mIsLockTouch) {
                        if (Math.abs(deltaY) > 50) {
                            mIsLockTouch = true;
                            mIsSeek = false;
                        } else if (Math.abs(deltaX) > 50) {
                            mIsLockTouch = true;
                            mIsSeek = true;
                        }
                    } else {
                        if (mIsSeek) {
                            // deltaX is anchor minus current, so a finger moving 20 px right gives
                            // -20 and doTouch receives -1400, which seeks 1.4 s forward. Moving
                            // left seeks back by the same scale.
                            if (deltaX < -10) {
                                doTouch(1, deltaX * 70);
                                initialX = event.getX();
                            } else if (deltaX > 10) {
                                doTouch(2, deltaX * 70);
                                initialX = event.getX();
                            }
                        } else {
                            // A finger moving down by more than 40 px gives a negative deltaY and
                            // decreases brightness (left of screenWidth) or volume. Moving up
                            // increases them. The anchor resets after each step, so one step is
                            // applied per 40 px.
                            if (deltaY < -40) {
                                if (event.getX() < mView.screenWidth) {
                                    doTouch(3, deltaY);
                                } else {
                                    doTouch(5, deltaY);
                                }
                                initialY = event.getY();
                            } else if (deltaY > 40) {
                                if (event.getX() < mView.screenWidth) {
                                    doTouch(4, deltaY);
                                } else {
                                    doTouch(6, deltaY);
                                }
                                initialY = event.getY();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsTouch = false;
                mIsSeek = false;
                mIsAllowMoveTouch = false;
                break;
            default:
                break;
        }
    }

    /**
     * Applies one gesture step. Codes 3 and 4 step brightness down and up, 5 and 6 step volume
     * down and up, and 1 and 2 seek by delta milliseconds. Every code then shows the status text
     * and the controls.
     */
    private void doTouch(int code, float delta) {
        switch (code) {
            case 3:
            case 4:
                try {
                    // The current window brightness is turned back into a 0–30 step. A fraction of
                    // 0.5 becomes 15, a step up makes 16, and 16/30 ≈ 0.533 is applied and saved.
                    int brightness = (int) (wLayoutParams.screenBrightness * 30);
                    if (code == 4) {
                        brightness += 1;
                    } else {
                        brightness -= 1;
                    }
                    if (brightness > 30) {
                        brightness = 30;
                    } else if (brightness < 0) {
                        brightness = 0;
                    }
                    try {
                        wLayoutParams.screenBrightness = (float) brightness / 30;
                        getWindow().setAttributes(wLayoutParams);
                    } catch (Exception ignored) {
                    }
                    Utils.setIntPreferences(getApplicationContext(), "BRIGHTNESS", brightness);
                    mView.tvStatus.setText("BRIGHTNESS" + "\n" + brightness);
                } catch (Exception ignored) {
                }
                break;
            case 5:
            case 6:
                try {
                    // Volume moves one step on the music stream. The text then shows the level
                    // read back from AudioManager, so it reflects whatever the system actually
                    // set.
                    int vol_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (code == 6) {
                        vol_level += 1;
                    } else {
                        vol_level -= 1;
                    }
                    try {
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, vol_level, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mView.tvStatus.setText("VOLUME" + "\n" + am.getStreamVolume(AudioManager.STREAM_MUSIC));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            case 2:
                if (mediaPlayer != null) {
                    mIsTouch = true;
                    // Subtracting delta means a negative delta from a rightward swipe moves
                    // forward. mIsTouch stays set until ACTION_UP, so the poll loop does not fight
                    // the swipe.
                    int curTime = mView.sbMain.getProgress() - (int) delta;
                    mView.sbMain.setProgress(curTime);
                    mediaPlayer.seekTo(curTime);
                    String timeS = Utils.convertMilisecondToHours(curTime);
                    mView.tvStatus.setText(timeS);
                    mView.tvTime.setText(timeS);
                }
                break;
            default:
                break;
        }
        mView.tvStatus.setVisibility(View.VISIBLE);
        mView.visibleLayout();
    }

    /**
     * Moves an index already in the play history to the end of that history. remove(int) removes
     * by position, then the value is appended.
     */
    private void swapPos(int pos) {
        for (int i = 0; i < mView.mPastSongs.size(); i++) {
            if (mView.mPastSongs.get(i) == pos) {
                mView.mPastSongs.remove(i);
                mView.mPastSongs.add(pos);
                break;
            }
        }
    }

    /**
     * Dispatches string-array events by the tag in element 0; element 1 carries the argument, such
     * as an index, a path, a notification action or a speed.
     */
    @Override
    public void event2Completed(Object object) {
        String[] event = (String[]) object;
        switch (event[0]) {
            case "OPTION_MEDIA_ACTIVITY":
                DetailUtils.deleteFile(this, event[1]);
                break;
            case "UPDATE_SELECT_SUB": {
                int mSongSelected = Utils.getNumber(event[1]);
                // Only the upper bound is checked before switching to the selected index.
                if (mSongList.size() > mSongSelected) {
                    mView.visibleLayout();
                    curSong = mSongSelected;
                    updatePlayer(true);
                }
                break;
            }
            // Notification actions act on the live player. With no player, any action but
            // ACTION_STOP restarts this activity with its original intent, and ACTION_STOP is
            // ignored.
            case "NOTI_EVENT":
                if (mediaPlayer != null) {
                    switch (event[1]) {
                        case "action_previous":
                            backAndNext(false);
                            break;
                        case "action_play":
                            playMusic(!mediaPlayer.isPlaying());
                            break;
                        case "action_pause":
                            playMusic(false);
                            break;
                        case "ACTION_STOP":
                            // The stop action releases the player, which saves the resume
                            // position, before finishing.
                            myHandler.removeCallbacks(UpdateSongTime);
                            mView.imgPlay.setImageResource(R.drawable.ic_play);
                            releaseMedia();
                            finish();
                            break;
                        case "action_next":
                            backAndNext(true);
                            break;
                    }
                } else if (!event[1].equals("ACTION_STOP")) {
                    try {
                        startActivity(getIntent());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
                break;
            case "CHANGE_SPEED":
                try {
                    if (mediaPlayer != null) {
                        // The speed text is parsed as a float; a bad number or an unsupported
                        // speed throws and is caught, leaving the speed unchanged.
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(event[1])));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "PLAY_SONG":
                int mPos = Integer.parseInt(event[1]);
                curSong = mPos;
                // The history is cleared once it holds as many entries as the list. A replayed
                // index is moved to the end rather than added twice.
                if (mView.mPastSongs.size() >= mSongList.size()) {
                    mView.mPastSongs = new ArrayList<>();
                }
                if (!mView.mPastSongs.contains(mPos)) {
                    mView.mPastSongs.add(mPos);
                } else {
                    swapPos(mPos);
                }
                updatePlayer(true);
                break;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The first surface triggers the whole data load. A later surface, after the old one was
        // torn down, only gets the existing player reattached.
        if (mediaPlayer == null) {
            initData();
        } else {
            try {
                mediaPlayer.setDisplay(mView.holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Immersive flags are reapplied on every focus gain, so the video stays full screen
            // after dialogs or system bars take focus.
            mView.mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Saves the resume position only past 1000 ms, so a video opened and stopped at once keeps its
     * earlier saved position. The completion listener is cleared before release so no callback
     * reaches a released player.
     */
    private void releaseMedia() {
        if (myHandler != null) {
            myHandler.removeCallbacks(UpdateSongTime);
        }
        // Before initData finishes, there is no list and no notification to clean up, so only the
        // UI-update event is sent.
        if (isLoadDataDone) {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.getCurrentPosition() > 1000 && curSong < mSongList.size()) {
                        Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir,
                                mediaPlayer.getCurrentPosition());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                Globals.isShowMedia = false;
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mView.stopNotification();
        }
        InterfaceUtils.sendEvent(new String[]{"UPDATE_UI"});
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The resume position is reset to 0, so a finished video starts from the beginning next
        // time.
        Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, 0);
        startTime = 0;
        // REPEAT 2 reloads the same item paused, 1 reloads and plays it again, and 0 moves to the
        // next item. Any other value leaves playback stopped.
        int repeat = Utils.getIntPreferences(getApplicationContext(), "REPEAT");
        if (repeat == 2) {
            updatePlayer(false);
        } else if (repeat == 1) {
            updatePlayer(true);
        } else if (repeat == 0) {
            backAndNext(true);
        }
    }

    /**
     * Chooses the item for next or previous and loads it. RANDOM 1 steps through the list in order
     * with wrap-around; RANDOM 0 picks by Utils.getRandomWithExclusion and tracks history in
     * mPastSongs. Any other value reloads the current item.
     */
    private void backAndNext(boolean isNext) {
        if (mSongList.size() > 0) {
            int newSong = curSong;
            if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 1) {
                if (isNext) {
                    // With 5 items, next from index 4 wraps to 0, and previous from index 0 wraps
                    // to 4.
                    newSong = curSong + 1;
                    if (newSong >= mSongList.size()) {
                        newSong = 0;
                    }
                } else {
                    // Once 30 s or more have played, previous restarts the current item instead of
                    // moving back.
                    if (mediaPlayer != null && startTime >= 30000) {
                        mediaPlayer.seekTo(0);
                        return;
                    }
                    newSong = curSong - 1;
                    if (newSong < 0) newSong = mSongList.size() - 1;
                }
            } else if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 0) {
                if (isNext) {
                    // The history is cleared when full, then seeded with the current item, so the
                    // random pick excludes everything already played in this round, including the
                    // current one.
                    if (mView.mPastSongs.size() >= mSongList.size()) {
                        mView.mPastSongs = new ArrayList<>();
                    }
                    if (mView.mPastSongs.size() == 0) {
                        mView.mPastSongs.add(curSong);
                    }
                    newSong = Utils.getRandomWithExclusion(0, mSongList.size(), mView.mPastSongs);
                    mView.mPastSongs.add(newSong);
                } else {
                    if (mediaPlayer != null && startTime >= 30000) {
                        mediaPlayer.seekTo(0);
                        return;
                    }
                    // Previous in this mode pops the last history entry and returns to the one
                    // before it. With one entry or none, newSong stays at curSong and the same
                    // item is reloaded.
                    if (mView.mPastSongs.size() > 1) {
                        newSong = mView.mPastSongs.get(mView.mPastSongs.size() - 2);
                        mView.mPastSongs.remove(mView.mPastSongs.size() - 1);
                    }
                }
            }
            // Only the upper bound of the chosen index is checked before it becomes curSong.
            if (mSongList.size() > newSong) {
                mView.visibleLayout();
                curSong = newSong;
                updatePlayer(true);
            }
        }
    }

    @Override
    public boolean onScale(@NonNull ScaleGestureDetector detector) {
        // Each pinch event passes the incremental scale factor to the view, which applies it to
        // the video size.
        mView.changeVideoScale(detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
        // The status text is shown when a pinch starts so the view can display the zoom while it
        // changes.
        mView.tvStatus.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
        // isScaling is cleared 500 ms after the pinch ends.
        new Handler().postDelayed(() -> mView.isScaling = false, 500);
    }
}
