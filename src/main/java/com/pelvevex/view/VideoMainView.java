/*
 * Builds and runs the video player screen inside a given activity. The constructor inflates the
 * layout, sets the window flags, finds the controls and routes their clicks to onClick. For each
 * item, initOrientation picks an orientation, fills the title and seek bar, and calls
 * changeVideoSize, which fits the SurfaceView to the area according to the stored "VideoView" crop
 * mode. visibleLayout shows the controls and schedules hideControls on a shared Handler; timeCount
 * is shared by that runnable, isHideVideoController and showWard. Shuffle, repeat, crop and
 * per-file orientation are int preferences that are reread on each use, and notification actions
 * go to MediaPlayerService as foreground-service intents.
 */
package com.pelvevex.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevex.adapter.ImageAdapter;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.notification.MediaPlayerService;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;
import java.util.ArrayList;

/**
 * Public fields such as holder, sbMain, tvTime, mIsLock, gestureScale and isScaling are open to
 * outside code; changeVideoSize does nothing until holder is non-null.
 */
public class VideoMainView implements View.OnClickListener {
 private final AppCompatActivity mActivity;
 private final RecyclerView rvMiniList;
 public SurfaceHolder holder;
 public SurfaceView mVideoView;
 private final LinearLayout llTopBar;
 private final LinearLayout rlController;
 public RelativeLayout rlClick;
 private final TextView tvTittle;
 public TextView tvTime;
 public SeekBar sbMain;
 private final TextView tvTotalTime;
 public TextView tvStatus;
 private final ImageView imgBack;
 private final ImageView imgSwap;
 private final ImageView imgLock2;
 private final ImageView imgRandom;
 private final ImageView imgRepeat;
 private final ImageView imgLock;
 public ImageView imgPre;
 public ImageView imgPlay;
 public ImageView imgNext;
 public ImageView imgScrop;
 private final LinearLayout llAds;
 private final ImageView imgFullScreen;
 private final ImageView imgOption;
 private final ImageView imgCast;
 private final TextView tvSlow;
 private final ImageView imgSlow;
 private final ImageView imgFast;
 private final TextView tvFast;
 private final LinearLayout llBotton;
 /**
  * Holds a Configuration.ORIENTATION_* value captured once at construction, not an ActivityInfo
  * constant; outside full screen it decides between landscape and portrait.
  */
 private final int defaultOrient;
 public boolean isFullScreen;
 /**
  * Half of a screen side, or a quarter of the width in non-full-screen landscape; changeVideoSize
  * does not read it because it declares a local of the same name.
  */
 public int screenWidth;
 private View adVideo;
 private View adIcon;
 private final Handler handler;
 /**
  * Counts consecutive showWard steps in one direction; hideControls, isHideVideoController and a
  * change of direction reset it to 0.
  */
 private int timeCount;
 private final Runnable hideControls;
 /**
  * Labels indexed by the "VideoView" crop preference 0..3, kept parallel to CROP_SCREENS_ID and to
  * the switch cases in changeVideoSize.
  */
 private final String[] CROP_SCREENS = {"FIT TO SCREEN", "STRETCH", "CROP", "100%"};
 public int[] CROP_SCREENS_ID = {R.drawable.ic_scale_screen, R.drawable.ic_stretch, R.drawable.ic_crop, R.drawable.ic_100};
 public boolean mIsLock;
 /**
  * Direction of the previous showWard call, used to detect a reversal.
  */
 private boolean mIsBackWard;
 public ArrayList<Integer> mPastSongs;
 /**
  * Last requested ActivityInfo orientation; changeVideoSize reads it to decide whether to size for
  * portrait.
  */
 private int mScreenOrientation;
 private ItemModel mItem;
 private ArrayList<ItemModel> mData;
 private float speed;
 public ScaleGestureDetector gestureScale;
 public boolean isScaling;
 /**
  * Native video size from the MediaPlayer; stays 0 until initOrientation receives a non-null
  * player, and changeVideoSize and changeVideoScale skip work while it is 0.
  */
 private int mVideoWidth;
 private int mVideoHeight;
 /**
  * Zoom percent relative to the native video pixel size, where 100 means 1:1.
  */
 private float scaleFactor;

 @SuppressLint("ClickableViewAccessibility")
 public VideoMainView(AppCompatActivity mActivity) {
  this.mActivity = mActivity;
  mActivity.setContentView(R.layout.activity_video);
  // Hides the status bar and keeps the screen awake while the player is open.
  mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  // On Android 9 and later, content is also drawn into the display cutout along the short edges.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
   mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
   mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode =
       WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
  }
  // Passing 0, 0 suppresses the activity transition animation.
  mActivity.overridePendingTransition(0, 0);
  rvMiniList = mActivity.findViewById(R.id.rvMiniList);
  mVideoView = mActivity.findViewById(R.id.videoView);
  llTopBar = mActivity.findViewById(R.id.llTopBar);
  rlController = mActivity.findViewById(R.id.rlController);
  rlClick = mActivity.findViewById(R.id.rlClick);
  tvTittle = mActivity.findViewById(R.id.tvTittle);
  tvTime = mActivity.findViewById(R.id.tvTime);
  sbMain = mActivity.findViewById(R.id.sbMain);
  tvTotalTime = mActivity.findViewById(R.id.tvTotalTime);
  tvStatus = mActivity.findViewById(R.id.tvStatus);
  imgBack = mActivity.findViewById(R.id.imgBack);
  imgSwap = mActivity.findViewById(R.id.imgSwap);
  imgRandom = mActivity.findViewById(R.id.imgRandom);
  imgRepeat = mActivity.findViewById(R.id.imgRepeat);
  imgLock = mActivity.findViewById(R.id.imgLock);
  imgLock2 = mActivity.findViewById(R.id.imgLock2);
  imgPre = mActivity.findViewById(R.id.imgPre);
  imgPlay = mActivity.findViewById(R.id.imgPlay);
  imgNext = mActivity.findViewById(R.id.imgNext);
  imgScrop = mActivity.findViewById(R.id.imgScrop);
  llAds = mActivity.findViewById(R.id.llAds);
  imgFullScreen = mActivity.findViewById(R.id.imgFullScreen);
  imgOption = mActivity.findViewById(R.id.imgOption);
  imgCast = mActivity.findViewById(R.id.imgCast);
  tvSlow = mActivity.findViewById(R.id.tvSlow);
  imgSlow = mActivity.findViewById(R.id.imgSlow);
  imgFast = mActivity.findViewById(R.id.imgFast);
  tvFast = mActivity.findViewById(R.id.tvFast);
  llBotton = mActivity.findViewById(R.id.llBotton);

  // Effect
  TouchEffectUtils.attach(imgBack);
  TouchEffectUtils.attach(imgSwap);
  TouchEffectUtils.attach(imgLock);
  TouchEffectUtils.attach(imgPre);
  TouchEffectUtils.attach(imgPlay);
  TouchEffectUtils.attach(imgNext);
  TouchEffectUtils.attach(imgScrop);
  TouchEffectUtils.attach(imgLock2);
  TouchEffectUtils.attach(imgRandom);
  TouchEffectUtils.attach(imgRepeat);
  TouchEffectUtils.attach(imgOption);
  TouchEffectUtils.attach(imgCast);
  TouchEffectUtils.attach(imgSlow);
  TouchEffectUtils.attach(imgFast);
  TouchEffectUtils.attach(imgFullScreen);
  // Only these twelve views are routed to onClick; imgPre, imgPlay and imgNext get the touch
  // effect but no listener here.
  imgFullScreen.setOnClickListener(this);
  imgCast.setOnClickListener(this);
  imgLock.setOnClickListener(this);
  imgLock2.setOnClickListener(this);
  imgBack.setOnClickListener(this);
  imgRandom.setOnClickListener(this);
  imgRepeat.setOnClickListener(this);
  imgSwap.setOnClickListener(this);
  imgOption.setOnClickListener(this);
  imgScrop.setOnClickListener(this);
  imgSlow.setOnClickListener(this);
  imgFast.setOnClickListener(this);

  screenWidth = Utils.getScreenWidth() / 2;
  defaultOrient = mActivity.getResources().getConfiguration().orientation;
  handler = new Handler();
  // Always hides the unlock button and the status text; the top and bottom bars are hidden only
  // when imgPlay's tag is null or false, and that tag is set outside this class.
  hideControls =
      () -> {
       timeCount = 0;
       imgLock2.setVisibility(View.GONE);
       tvStatus.setVisibility(View.GONE);
       if (imgPlay.getTag() == null || !(boolean) imgPlay.getTag()) {
        llBotton.setVisibility(View.GONE);
        llTopBar.setVisibility(View.GONE);
       }
      };
  mIsLock = false;
  // Sets the shuffle and repeat icons from the stored preferences before any click.
  intSongRand();
  mPastSongs = new ArrayList<>();
  scaleFactor = 100;
 }

 /**
  * mp may be null, as clickFullScreen passes, and then the seek bar, total time and video size
  * keep their previous values; item must be non-null because its path is read directly.
  */
 @SuppressLint({"InlinedApi"})
 public void initOrientation(ItemModel item, MediaPlayer mp) {
  initSpeed();
  this.mItem = item;
  scrollTo(item.mDir);
  if (isFullScreen) {
   // The preference stores the orientation plus 100, so that 0 means no saved choice; for example,
   // portrait (1) is saved as 101 and read back as 101 - 100 = 1.
   int scrOri = Utils.getIntPreferences(mActivity.getApplicationContext(), this.mItem.mDir + "CHANGE_SCREEN");
   if (scrOri != 0) {
    scrOri = scrOri - 100;
    if (scrOri == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
     screenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
    } else {
     screenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
    }
    mActivity.setRequestedOrientation(scrOri);
    mScreenOrientation = scrOri;
   } else {
    // With no saved choice, the shape of one decoded frame decides: taller than wide gives
    // portrait, otherwise sensor landscape. A null frame or a decode error leaves the orientation
    // unchanged.
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
     retriever.setDataSource(item.mDir);
     Bitmap bitmap = retriever.getFrameAtTime();
     if (bitmap != null) {
      if (bitmap.getWidth() < bitmap.getHeight()) {
       screenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
       mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      } else {
       screenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
       mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
       mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      }
     }
    } catch (Exception e) {
     e.printStackTrace();
    } finally {
     // Released on every call, also after an error, so no decoder is left open.
     try {
      retriever.release();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   }
  }
  tvTittle.setText(this.mItem.mName);
  if (mp != null) {
   // The seek bar range is the duration in milliseconds, so progress maps directly to the player
   // position.
   this.sbMain.setMax(mp.getDuration());
   this.sbMain.setProgress(0);
   this.tvTotalTime.setText(Utils.convertMilisecondToHours(mp.getDuration()));
   mVideoWidth = mp.getVideoWidth();
   mVideoHeight = mp.getVideoHeight();
  }
  // Outside full screen, the orientation follows the device orientation at construction, and any
  // saved per-file choice is ignored.
  if (!isFullScreen) {
   if (defaultOrient == Configuration.ORIENTATION_LANDSCAPE) {
    mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    screenWidth = Utils.getScreenWidth() / 4;
   } else {
    mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    screenWidth = Utils.getScreenWidth() / 2;
   }
   mActivity.setRequestedOrientation(mScreenOrientation);
  }
  // This call returns early until holder is set and the video size is known.
  changeVideoSize();
 }

 /**
  * Locked mode shows only the unlock button for 2000 ms; unlocked mode shows both bars for 3000
  * ms. The timer is removed before reposting, so repeated calls extend the delay instead of
  * queuing several hides.
  */
 public void visibleLayout() {
  int time;
  if (mIsLock) {
   this.imgLock2.setVisibility(View.VISIBLE);
   this.llTopBar.setVisibility(View.GONE);
   this.llBotton.setVisibility(View.GONE);
   time = 2000;
  } else {
   imgLock2.setVisibility(View.GONE);
   llTopBar.setVisibility(View.VISIBLE);
   llBotton.setVisibility(View.VISIBLE);
   showAds();
   time = 3000;
  }
  handler.removeCallbacks(hideControls);
  handler.postDelayed(hideControls, time);
 }

 @Override
 public void onClick(View view) {
  // Locking hides both bars and leaves only imgLock2 to tap, which unlocks.
  if (view.equals(imgLock)) {
   mIsLock = true;
   visibleLayout();
  } else if (view.equals(imgLock2)) {
   mIsLock = false;
   visibleLayout();
  } else if (view.equals(imgBack)) {
   // Finishes this activity and then asks Globals to show an ad and open the main screen.
   mActivity.finish();
   Globals.showAdAndOpenMain(mActivity);
  } else if (view == imgRandom) {
   // Clears the played-item history each time shuffle is toggled.
   mPastSongs = new ArrayList<>();
   // RANDOM toggles between 0 and 1; any other stored value is left unchanged.
   if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0) {
    Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 1);
   } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1) {
    Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 0);
   }
   intSongRand();
  } else if (view == imgRepeat) {
   // REPEAT cycles 0 to 1, 1 to 2, and 2 to 0; because of the else-if chain, only one step happens
   // per click even though each branch rereads the preference.
   if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 0) {
    Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 1);
   } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 1) {
    Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 2);
   } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 2) {
    Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 0);
   }
   intSongRand();
  } else if (view == imgSwap) {
   try {
    // Portrait switches to sensor landscape, and any other requested orientation, including
    // unspecified, switches to portrait.
    if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
     screenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
     mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
     mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    } else {
     screenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
     mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    if (this.mItem != null) {
     // Saves the new orientation plus 100 under the file path, so initOrientation restores it in
     // full screen; without a current item, nothing is saved and the view is not resized.
     Utils.setIntPreferences(mActivity.getApplicationContext(),
         this.mItem.mDir + "CHANGE_SCREEN",
         mActivity.getRequestedOrientation() + 100);
     changeVideoSize();
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  } else if (view.equals(imgOption)) {
   if (mItem != null) {
    ReplaceTo.optionDialogActivity(mActivity, mItem, "OPTION_MEDIA_ACTIVITY");
   }
  } else if (view.equals(imgScrop)) {
   // Shows the status text so the new crop label is visible; changeLayout then restarts the hide
   // timer.
   tvStatus.setVisibility(View.VISIBLE);
   changeLayout();
  } else if (view.equals(imgCast)) {
   IntentUtils.enablingWiFiDisplay(mActivity);
  } else if (view == imgFast) {
   changeSpeed(true);
  } else if (view == imgSlow) {
   changeSpeed(false);
  } else if (view == imgFullScreen) {
   clickFullScreen();
  }
 }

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
  * Loads the path stored under NOTI_SAVE_SONG as a 512x512 bitmap into Globals.mMusicAva, then
  * starts the notification; nothing happens if that file does not exist. On success and on failure
  * the notification starts, and a failure converts the error drawable. The file is checked again
  * in each callback because the load finishes later.
  */
 public void showNotification(final boolean isPlay) {
  final File file = new File(Utils.getStringPreferences(mActivity.getApplicationContext(),
      "NOTI_SAVE_SONG"));
  if (file.exists()) {
   Glide.with(mActivity.getApplicationContext())
       .asBitmap()
       .load(Utils.getStringPreferences(mActivity.getApplicationContext(), "NOTI_SAVE_SONG"))
       .apply(new RequestOptions().centerCrop().error(R.drawable.ic_intent_video).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).timeout(3000).priority(Priority.HIGH))
       .into(new SimpleTarget<Bitmap>(512, 512) {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
         Globals.mMusicAva = bitmap;
         if (file.exists()) {
          startNoti(isPlay);
         }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
         Globals.mMusicAva = FileUtils.drawableToBitmap(errorDrawable);
         if (file.exists()) {
          startNoti(isPlay);
         }
        }
       });
  }
 }

 /**
  * On Android 13 and later, nothing is sent unless Globals.isGrandPermissions reports
  * POST_NOTIFICATIONS as granted (request code 456); isPlay only chooses the action string.
  */
 private void startNoti(boolean isPlay) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
   if (!Globals.isGrandPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
    return;
   }
  }
  Intent i = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
  if (isPlay) {
   i.setAction("ACTION_PLAY_FROM_ACTIVITY");
  } else {
   i.setAction("ACTION_PAUSE_FROM_ACTIVITY");
  }
  ContextCompat.startForegroundService(mActivity.getApplicationContext(), i);
 }

 /**
  * Uses the same permission gate as startNoti, and any exception from starting the service is
  * caught and printed.
  */
 public void stopNotification() {
  if (mActivity != null) {
   try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
     if (!Globals.isGrandPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
      return;
     }
    }
    Intent i = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
    i.setAction("ACTION_STOP_FROM_ACTIVITY");
    ContextCompat.startForegroundService(mActivity.getApplicationContext(), i);
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 /**
  * Example: a 1080x2340 decor in portrait, not full screen, with 206 dp taken as 618 px gives an
  * area of 1080x1722 (ratio 0.627). A 1920x1080 video (aspect 1.778) is wider, so the fit size is
  * 1080 x 607.
  */
 private void changeVideoSize() {
  boolean isPortrait = mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  // Nothing to size until the surface and the video dimensions are known
  if (holder == null || (mVideoWidth * mVideoHeight <= 1)) {
   return;
  }
  // Reads the decor size at call time, so a decor that has not been laid out yet yields 0.
  int screenWidth = mActivity.getWindow().getDecorView().getWidth();
  int screenHeight = mActivity.getWindow().getDecorView().getHeight();
  // Swap the sizes so they match the requested orientation
  if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
   int tmp = screenHeight;
   screenHeight = screenWidth;
   screenWidth = tmp;
  }
  // Outside full screen, leave room for the controls and the list
  if (!this.isFullScreen) {
   if (isPortrait) {
    // Portrait reserves 206 dp of height for the controls and the list; landscape gives the video
    // half the width.
    screenHeight -= Utils.convertDpToPixels(206, mActivity);
   } else {
    screenWidth /= 2;
   }
  }
  int crop = Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView");
  int w = mVideoWidth;
  int h = mVideoHeight;
  float aspectRatio = (float) w / h;
  float screenRatio = (float) screenWidth / screenHeight;
  int width;
  int height;
  if (screenRatio < aspectRatio) {
   height = (int) (screenWidth / aspectRatio);
   width = screenWidth;
  } else {
   width = (int) (aspectRatio * screenHeight);
   height = screenHeight;
  }
  // Sets the surface buffer to the native video size; only the view's layout size changes per crop
  // mode.
  holder.setFixedSize(w, h);
  ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
  // Mode 0 fits inside and keeps the ratio, 1 stretches to the area, 2 fills the area and keeps
  // the ratio, and 3 uses native pixels; any other value leaves the layout size unchanged.
  switch (crop) {
   case 0:
    lp.width = width;
    lp.height = height;
    break;
   case 1:
    lp.width = screenWidth;
    lp.height = screenHeight;
    break;
   case 2:
    // In the 1080x1722 example with a 1920x1080 video, the screen ratio is smaller, so the height
    // is 1722 and the width is 1722 / 1080 * 1920 = 3061, which overflows horizontally.
    if (screenRatio > aspectRatio) {
     lp.width = screenWidth;
     lp.height = (int) ((float) screenWidth / w * h);
    } else {
     lp.width = (int) ((float) screenHeight / h * w);
     lp.height = screenHeight;
    }
    break;
   case 3:
    lp.width = mVideoWidth;
    lp.height = mVideoHeight;
    break;
  }
  mVideoView.setLayoutParams(lp);
  mVideoView.invalidate();
  // The zoom percent restarts at 100 after every resize.
  scaleFactor = 100;
  // Portrait gives the controller the full width with a vertical bottom bar; landscape gives it a
  // weight-1 share of a horizontal bar.
  if (isPortrait) {
   rlController.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   llBotton.setOrientation(LinearLayout.VERTICAL);
  } else {
   rlController.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
   llBotton.setOrientation(LinearLayout.HORIZONTAL);
  }
 }

 /**
  * Cycles the crop mode 0, 1, 2, 3, back to 0, saves it, updates the label and icon, restarts the
  * hide timer and resizes.
  */
 private void changeLayout() {
  int mCrop = Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView") + 1;
  if (mCrop > 3) mCrop = 0;
  tvStatus.setText(CROP_SCREENS[mCrop]);

  Utils.setIntPreferences(mActivity.getApplicationContext(), "VideoView", mCrop);

  imgScrop.setImageResource(CROP_SCREENS_ID[Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView")]);
  visibleLayout();
  changeVideoSize();
 }

 /**
  * Returns true only when it hid the controls, meaning the bottom bar was visible; otherwise it
  * changes nothing and returns false.
  */
 public boolean isHideVideoController() {
  if (llBotton.getVisibility() == View.VISIBLE) {
   llTopBar.setVisibility(View.GONE);
   llBotton.setVisibility(View.GONE);
   tvStatus.setVisibility(View.GONE);
   timeCount = 0;
   return true;
  } else {
   return false;
  }
 }

 /**
  * Returns a signed step that grows by 5 per call in the same direction. The first call gives
  * timeCount 1, so 15, then 20, 25 and so on. On a reversal timeCount is reset after incrementing,
  * so the result is 10 or -10.
  */
 public int showWard(boolean isBackWard) {
  timeCount++;
  tvStatus.setVisibility(View.GONE);
  if (isBackWard) {
   if (!mIsBackWard) {
    timeCount = 0;
   }
   mIsBackWard = true;
   return -(timeCount * 5 + 10);
  } else {
   if (mIsBackWard) {
    timeCount = 0;
   }
   mIsBackWard = false;
   return timeCount * 5 + 10;
  }
 }

 /**
  * Multiplies the zoom percent by the gesture factor and clamps it to 20..1000, truncating to two
  * decimals. For example, 100 * 1.5 = 150 sizes a 1920x1080 video to 2880x1620. isScaling is set
  * here and never cleared in this class.
  */
 public void changeVideoScale(float scale) {
  if (mVideoHeight == 0 || mVideoWidth == 0) return;
  isScaling = true;
  scaleFactor *= scale;
  scaleFactor = scaleFactor < 20 ? 20 : scaleFactor;
  scaleFactor = (int) ((scaleFactor > 1000 ? 1000 : scaleFactor) * 100) / 100F;
  tvStatus.setText((int) scaleFactor + "%");
  visibleLayout();
  ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
  lp.height = (int) (mVideoHeight * scaleFactor / 100);
  lp.width = (int) (mVideoWidth * scaleFactor / 100);
  mVideoView.setLayoutParams(lp);
 }

 /**
  * Resets the rate to 1.0 and clears the labels for each new item; no CHANGE_SPEED event is sent
  * here.
  */
 private void initSpeed() {
  tvStatus.setText("");
  speed = 1.0f;
  tvFast.setText("");
  tvSlow.setText("");
 }

 /**
  * The fast button steps 1.0 to 1.5 and on up to 4.0, then one more press goes back to 1.0.
  * Pressing it while slowed also returns to 1.0, with no label shown.
  */
 private void changeSpeed(boolean fast) {
  tvFast.setText("");
  tvSlow.setText("");
  if (fast) {
   if (speed < 1.0f || speed > 3.5f) {
    speed = 1.0f;
   } else {
    speed += 0.5f;
    tvFast.setText(speed + "x");
   }
  } else {
   // The slow button steps 1.0 to 0.75, 0.5, 0.25, then by 0.05 down to about 0.1; at 0.12 or
   // below, or when sped up, a press resets to 1.0. The event is sent even when the rate is reset.
   if (speed > 1.0f || speed <= 0.12f) {
    speed = 1.0f;
   } else {
    if (speed <= 0.25f) speed -= 0.05f;
    else speed -= 0.25f;
    tvSlow.setText(speed + "x");
   }
  }
  InterfaceUtils.sendEvent2(new String[]{"CHANGE_SPEED", String.valueOf(speed)});
 }

 /**
  * Keeps mData for scrollTo and hides the horizontal list when it has exactly one item; an empty
  * list stays visible.
  */
 public void initVideoList(ArrayList<ItemModel> mData) {
  ImageAdapter mAdapter = new ImageAdapter(mActivity, mData);
  rvMiniList.setAdapter(mAdapter);
  LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
  layoutManager.setOrientation(RecyclerView.HORIZONTAL);
  rvMiniList.setLayoutManager(layoutManager);
  this.mData = mData;
  if (mData.size() == 1) {
   rvMiniList.setVisibility(View.GONE);
  }
 }

 /**
  * Scrolls to the first entry whose path equals key; it does nothing before initVideoList or when
  * no entry matches.
  */
 private void scrollTo(String key) {
  if (mData != null) {
   for (int i = 0; i < mData.size(); i++) {
    if (key.equals(mData.get(i).mDir)) {
     rvMiniList.smoothScrollToPosition(i);
     return;
    }
   }
  }
 }

 /**
  * Hides the ad container and shows the swap button in full screen, then reruns initOrientation
  * with a null player so the current item's orientation and size are applied; mItem must already
  * be set.
  */
 public void clickFullScreen() {
  isFullScreen = !isFullScreen;
  llAds.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
  imgSwap.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
  imgFullScreen.setImageResource(isFullScreen ? R.drawable.ic_un_fullscreen : R.drawable.ic_fullscreen);
  initOrientation(this.mItem, null);
 }

 /**
  * visibleLayout calls this each time the unlocked controls are shown; the body is empty.
  */
 private void showAds() {
 }
}
