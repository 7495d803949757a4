/*
 * Plays the audio files found in the same folder as the file named by the launching intent,
 * keeping one MediaPlayer at a time for the entry at curSong in mSongList. onCreate builds the
 * MusicView and calls initData, which loads the list, sets up a 100 ms Handler loop for the time
 * label, seek bar and image rotation, and starts the first song through updatePlayer. Button
 * clicks, events delivered to event2Completed, phone call states and playback completion all lead
 * to playMusic, backAndNext or updatePlayer. Each song's position is saved in preferences under
 * "VIDEO_POS" plus its path when released, cleared on completion and restored when the song is
 * created.
 */
package com.pelvevex.explorer;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.view.MusicView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as its own listener for InterfaceUtils events, seek bar touches, playback completion and
 * button clicks, so each callback below works on the same player and list fields.
 */
public class MusicActivity extends AppCompatActivity implements InterfaceUtils.Event2Listener, View.OnTouchListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    private ArrayList<ItemModel> mSongList;
    private MusicView mView;
    private Handler myHandler;
    private MediaPlayer mediaPlayer;
    /**
     * startTime is the last known playback position in milliseconds; curSong is the index into
     * mSongList of the song being played.
     */
    private int startTime, curSong;
    /**
     * Counts failed player creations; isInitMedia sets it back to 0 on success and finishes the
     * activity once it reaches 3.
     */
    private int countError;
    /**
     * isLoadDataDone gates the work in releaseMusic; isPhoneComming records that playback was
     * paused by a call, not by the user.
     */
    private boolean isLoadDataDone, isPhoneComming;
    private Runnable UpdateSongTime;
    private TelephonyManager mTelephonyMgr;
    /**
     * Pauses on ringing or off-hook only if music is playing, and on idle resumes only if that
     * pause came from a call. It is registered only below Android S, in initService.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            playMusic(false);
                            isPhoneComming = true;
                        }
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    if (isPhoneComming) {
                        if (mediaPlayer != null) {
                            if (!mediaPlayer.isPlaying()) {
                                playMusic(true);
                            }
                        }
                    }
                    // Cleared on every idle state, so a later idle does not resume music the user
                    // paused.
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
        setContentView(R.layout.activity_music);
        Globals.initData(getApplicationContext());
        mView = new MusicView(MusicActivity.this);
        mView.sbMain.setOnTouchListener(this);
        mView.imgPlay.setOnClickListener(this);
        mView.imgNext.setOnClickListener(this);
        mView.imgPre.setOnClickListener(this);
        mView.imgLove.setOnClickListener(this);
        // initData may call finish() when no songs are found; the banner and back callback below
        // are still set up in that case.
        initData();
        new BannerAds(MusicActivity.this).showBanner();
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Globals.showAdAndOpenMain(MusicActivity.this);
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(MusicActivity.this, callback);
    }

    /**
     * Releases any current player after storing its position, then builds a new one for curSong.
     * If creation fails, isInitMedia handles the failure itself, possibly by recursing into
     * backAndNext, and returns false so the info and play steps here are skipped.
     */
    public void updatePlayer(boolean isAutoPlay) {

        if (mediaPlayer != null) {
            startTime = mediaPlayer.getCurrentPosition();
            mediaPlayer.release();
        }

        if (isInitMedia()) {
            Globals.isShowMedia = true;
            Utils.setStringPref(getApplicationContext(), "NOTI_SAVE_SONG", mSongList.get(curSong).mDir);
            mView.updateSongInfo(mSongList.get(curSong), mediaPlayer);
            playMusic(isAutoPlay);
            // The list view is hidden by initListSong when there is a single song, so scrolling is
            // only done when it is shown.
            if (mSongList.size() > 1) {
                mView.rvSongList.scrollToPosition(curSong);
            }
        }
    }

    /**
     * Shows a horizontal song list only for more than one song. The adapter starts empty and
     * receives the songs through swap with the "PLAYER" tag.
     */
    private void initListSong() {
        if (mSongList.size() > 1) {
            MainAdapter adapter = new MainAdapter(MusicActivity.this, new ArrayList<>(), false);
            mView.rvSongList.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mView.rvSongList.setLayoutManager(mLayoutManager);
            adapter.swap(mSongList, "PLAYER");
        } else {
            mView.rvSongList.setVisibility(View.GONE);
        }
        // The fast scroller is attached whether the list is shown or hidden.
        mView.fastscroll.setRecyclerView(mView.rvSongList);
    }

    private boolean isInitMedia() {
        try {
            // MediaPlayer.create returns null when it cannot prepare the source; the next line
            // then throws a NullPointerException, so a null result and a thrown exception both end
            // in the catch branch.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(mSongList.get(curSong).mDir));
            mediaPlayer.setOnCompletionListener(this);
            startTime = mediaPlayer.getCurrentPosition();
            // A saved position above 0 resumes the song where it was released; 0 or no entry
            // starts it from the beginning.
            int pos = Utils.getIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir);
            if (pos > 0) {
                mediaPlayer.seekTo(pos);
            }
            countError = 0;
            return true;
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), getString(R.string.Can_not_play) + " " + mSongList.get(curSong).mName, Toast.LENGTH_LONG).show();
                // The failing song is removed and curSong reset to 0 before moving on. Example in
                // sequential mode: list [A, B, C] with B failing becomes [A, C], curSong 0, and
                // backAndNext(true) moves to index 1, which is C.
                mSongList.remove(curSong);
                curSong = 0;
                countError++;
                // A third failure in a row, or an empty list, finishes the activity instead of
                // trying another song.
                if (mSongList.size() > 0 && countError < 3) {
                    backAndNext(true);
                } else {
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                finish();
            }
        }
        // Also reached after a recursive backAndNext succeeded; that nested call already updated
        // the view and started playback.
        return false;
    }

    /**
     * Moves to the next or previous song depending on isNext and the "RANDOM" preference. Any
     * "RANDOM" value other than 0 or 1 leaves curSong as it is and only reloads the current song.
     */
    private void backAndNext(boolean isNext) {
        if (mSongList.size() > 0) {
            //A single cached cloud file: close and let the listener open the next or previous cloud media
            if (mSongList.size() == 1 && Objects.requireNonNull(new File(mSongList.get(curSong).mDir).getParentFile()).getPath().equals(Utils.getCacheFile(getApplicationContext(), "Music").getPath())) {
                myHandler.removeCallbacks(UpdateSongTime);
                releaseMusic();
                finish();
                InterfaceUtils.sendEvent(new String[]{"NEXT_BACK_CLOUD_MEDIA", getIntent().getStringExtra("VIDEO_POS"), String.valueOf(isNext)});
            } else {
                int nextIndex = curSong;
                //1: sequential, 0: shuffle
                if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 1) {
                    if (!isNext) {
                        if (mediaPlayer == null || startTime < 30 * 1000) {
                            nextIndex = nextIndex - 1;

                            if (nextIndex < 0) {
                                nextIndex = mSongList.size() - 1;
                            }
                        } else {
                            mediaPlayer.seekTo(0);
                            return;
                        }
                    } else {
                        nextIndex = nextIndex + 1;

                        if (nextIndex >= mSongList.size()) {
                            nextIndex = 0;
                        }
                    }
                } else if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 0) {
                    if (isNext) {
                        // mPastSongs is the shuffle history. It is emptied once it holds as many
                        // entries as there are songs, seeded with the current song when empty, and
                        // passed as exclusions when picking the next random index.
                        if (mView.mPastSongs.size() >= mSongList.size()) {
                            mView.mPastSongs = new ArrayList<>();
                        }
                        if (mView.mPastSongs.size() == 0) {
                            mView.mPastSongs.add(curSong);
                        }
                        nextIndex = Utils.getRandomWithExclusion(0, mSongList.size(), mView.mPastSongs);
                        mView.mPastSongs.add(nextIndex);
                    } else if (mediaPlayer == null || startTime < 30 * 1000) {
                        if (mView.mPastSongs.size() > 1) {
                            nextIndex = mView.mPastSongs.get(mView.mPastSongs.size() - 2);
                            mView.mPastSongs.remove(mView.mPastSongs.size() - 1);
                        }
                    } else {
                        mediaPlayer.seekTo(0);
                        return;
                    }
                }
                // Guards against an index past the end of the list before curSong is changed.
                if (mSongList.size() > nextIndex) {
                    curSong = nextIndex;
                    updatePlayer(true);
                }
            }
        }
    }

    private void initData() {
        InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "ACTION_STOP"});
        InterfaceUtils.mListener2 = MusicActivity.this;
        String filePath = ExplorerUtils.getPathFromIntent(getIntent(), getApplicationContext());

        //get list song
        mSongList = ExplorerUtils.getListSameFolderFromIntent(filePath, true);
        curSong = ExplorerUtils.getCurItem(mSongList, filePath);

        if (mSongList.size() > 0) {
            myHandler = new Handler();
            // Reposts itself every 100 ms while a player exists and only refreshes the view while
            // playing; once releaseMusic sets mediaPlayer to null, the chain stops. playMusic
            // removes pending posts before adding one, so a single chain runs.
            UpdateSongTime = new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            startTime = mediaPlayer.getCurrentPosition();
                            mView.tvTime.setText(Utils.convertMilisecondToHours(startTime));
                            mView.sbMain.setProgress(startTime);
                            mView.rotateImage();
                        }
                        myHandler.postDelayed(this, 100);
                    }
                }
            };

            //Init song list
            initListSong();

            updatePlayer(true);

            initService();
            InterstitialAds.LoadInterstitial(getApplicationContext());
            // Set only after a successful load, so releaseMusic skips the notification and player
            // work when the list was empty.
            isLoadDataDone = true;
        } else {
            // With no playable songs the file is handed to another app and this activity closes.
            OpenFileUtils.openWith(MusicActivity.this, filePath);
            Toast.makeText(getApplicationContext(), getString(R.string.Can_not_play_this_song), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initService() {
        // The call listener is registered only below Android S, and onDestroy unregisters it under
        // the same condition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mTelephonyMgr != null) {
                try {
                    mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (mTelephonyMgr != null) {
                mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.showBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        clickSelect(v);
    }

    private void clickSelect(View v) {
        // Toggles the favourite state of the current song by its path. An
        // IndexOutOfBoundsException, thrown when curSong is not a valid index, is caught and only
        // logged.
        if (v == mView.imgLove) {
            try {
                if (Globals.mDatabase.isFavExist(mSongList.get(curSong).mDir)) {
                    Globals.mDatabase.deleteFavPath(mSongList.get(curSong).mDir);
                    mView.imgLove.setImageResource(R.drawable.ic_love);
                } else {
                    Globals.mDatabase.insertFav(mSongList.get(curSong).mDir, mSongList.get(curSong).mDir);
                    mView.imgLove.setImageResource(R.drawable.ic_love_press);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        // Checked separately from the favourite block above, so these branches do not depend on
        // it.
        if (v == mView.imgPlay) {
            if (mediaPlayer != null) {
                playMusic(!mediaPlayer.isPlaying());
            }
        } else if (v == mView.imgNext) {
            backAndNext(true);
        } else if (v == mView.imgPre) {
            backAndNext(false);
        }
    }

    @Override
    public void event2Completed(Object obj) {
        // action[0] names the event and action[1] carries its argument.
        String[] action = (String[]) obj;
        switch (action[0]) {
            case "OPTION_MEDIA_ACTIVITY":
                DetailUtils.deleteFile(MusicActivity.this, action[1]);
                break;
            case "PLAY_SONG":
                // Integer.parseInt throws NumberFormatException for a non-numeric argument, and
                // the index is used without a range check.
                int pos = Integer.parseInt(action[1]);
                curSong = pos;
                if (mView.mPastSongs.size() >= mSongList.size()) {
                    mView.mPastSongs = new ArrayList<>();
                }

                // A song not yet in the history is appended; one already there is moved to the end
                // by swapPos, so the history keeps its most recent order.
                if (!mView.mPastSongs.contains(pos)) {
                    mView.mPastSongs.add(pos);
                } else {
                    swapPos(pos);
                }
                updatePlayer(true);
                break;
            case "NOTI_EVENT":
                if (mediaPlayer != null) {
                    switch (action[1]) {
                        case "ACTION_STOP":
                            myHandler.removeCallbacks(UpdateSongTime);
                            mView.imgPlay.setImageResource(R.drawable.ic_play);
                            releaseMusic();
                            finish();
                            break;
                        case "action_play":
                            playMusic(!mediaPlayer.isPlaying());
                            break;
                        case "action_next":
                            backAndNext(true);
                            break;
                        case "action_previous":
                            backAndNext(false);
                            break;
                        case "action_pause":
                            playMusic(false);
                            break;
                    }
                } else {
                    // Without a player, any action other than ACTION_STOP relaunches this activity
                    // with the same intent and closes the current instance.
                    if (!action[1].equals("ACTION_STOP")) {
                        try {
                            startActivity(getIntent());
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }
                }
                break;
            case "SEEK_TO":
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(Utils.getNumber(action[1]));
                }
                break;
            case "CHANGE_SPEED":
                if (mediaPlayer != null) {
                    try {
                        // A speed that cannot be parsed, or a player that rejects the new
                        // parameters, only logs the exception.
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(action[1])));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Moves the first occurrence of pos to the end of the history. Example: [2, 5, 7] with pos 5
     * becomes [2, 7, 5]. remove(i) takes an int, so it removes by index, not by value.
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

    private void playMusic(boolean isPlay) {
        // Globals.isPlaying is updated even when there is no player.
        Globals.isPlaying = isPlay;
        if (mediaPlayer != null) {
            //stop handle
            myHandler.removeCallbacks(UpdateSongTime);

            //set icon
            if (isPlay) {
                if (!mediaPlayer.isPlaying()) {
                    // start and pause are only called when the state actually differs, so repeated
                    // calls with the same value are harmless.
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

            // When this runs after the activity was destroyed, for example from the call listener
            // or a notification event, UPDATE_UI is sent for other screens.
            if (isDestroyed()) {
                InterfaceUtils.sendEvent(new String[]{"UPDATE_UI"});
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seeks to the bar's current progress on every touch event it receives. Returning false
        // lets the seek bar handle the event as usual.
        if (v == mView.sbMain) {
            startTime = mView.sbMain.getProgress();
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(startTime);
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The saved position is reset so the finished song starts from the beginning next time.
        Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, 0);

        startTime = 0;

        //repeat mode
        int repeat = Utils.getIntPreferences(getApplicationContext(), "REPEAT");
        // REPEAT 2 reloads the same song paused, 1 reloads and plays it, 0 moves to the next song;
        // any other value leaves playback stopped.
        if (repeat == 2) {
            updatePlayer(false);
        } else if (repeat == 1) {
            updatePlayer(true);
        } else if (repeat == 0) {
            backAndNext(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Saves the current position under "VIDEO_POS" plus the song path before releasing, then sets
     * the field to null, which ends the UpdateSongTime chain and makes later playMusic calls do
     * nothing. UPDATE_UI is sent even when loading never finished.
     */
    private void releaseMusic() {
        if (isLoadDataDone) {
            mView.stopNotification();
            if (mediaPlayer != null) {
                Globals.isShowMedia = false;
                Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, mediaPlayer.getCurrentPosition());
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (myHandler != null) {
                myHandler.removeCallbacks(UpdateSongTime);
            }
        }
        InterfaceUtils.sendEvent(new String[]{"UPDATE_UI"});
    }
}
