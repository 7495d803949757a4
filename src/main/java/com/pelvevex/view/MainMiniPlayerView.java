/*
 * Runs the small player card on the main screen. Each button tap sends a two-element event array,
 * "NOTI_EVENT" plus an action name, through InterfaceUtils.sendEvent2. initMiniPlay refreshes the
 * card from the song path saved under the NOTI_SAVE_SONG preference and from Globals.isShowMedia
 * and Globals.isPlaying; it hides the card when media is off or the path gives no item. Tapping
 * the card itself opens the full player page for that saved song.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;

public class MainMiniPlayerView implements View.OnClickListener {
    private final Activity mActivity;

    private final CardView cvMiniPlayer;
    private final ImageView imgMain, imgDelete, imgPre, imgPlay, imgNext;
    private final TextView tvSongName, tvSongArtist;

    public MainMiniPlayerView(Activity activity) {
        mActivity = activity;
        cvMiniPlayer = mActivity.findViewById(R.id.cvMiniPlayer);
        imgMain = mActivity.findViewById(R.id.imgMain);
        imgDelete = mActivity.findViewById(R.id.imgDelete);
        tvSongName = mActivity.findViewById(R.id.tvSongName);
        tvSongArtist = mActivity.findViewById(R.id.tvSongArtist);
        imgPre = mActivity.findViewById(R.id.imgPre);
        imgPlay = mActivity.findViewById(R.id.imgPlay);
        imgNext = mActivity.findViewById(R.id.imgNext);

        imgDelete.setOnClickListener(this);
        imgPre.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        cvMiniPlayer.setOnClickListener(this);

        TouchEffectUtils.attach(imgDelete);
        TouchEffectUtils.attach(imgPre);
        TouchEffectUtils.attach(imgPlay);
        TouchEffectUtils.attach(imgNext);
        TouchEffectUtils.attach(cvMiniPlayer);
    }

    @Override
    public void onClick(View v) {
        if (v == imgDelete) {
            // Sends stop and hides the card at once, without waiting for anything to confirm the
            // stop.
            InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "ACTION_STOP"});
            cvMiniPlayer.setVisibility(View.GONE);
        } else if (v == imgPre) {
            InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "action_previous"});
            // Refreshes the card right after sending, from the preference value at that moment.
            initMiniPlay();
        } else if (v == imgPlay) {
            // With media off, play only hides the card. Otherwise it sends pause or play based on
            // Globals.isPlaying, but the icon changes only on a later initMiniPlay call.
            if (!Globals.isShowMedia) {
                cvMiniPlayer.setVisibility(View.GONE);
            } else {
                InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", Globals.isPlaying ? "action_pause" : "action_play"});
            }
        } else if (v == imgNext) {
            InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "action_next"});
            initMiniPlay();
        } else if (v == cvMiniPlayer) {
            if (!Globals.isShowMedia) {
                cvMiniPlayer.setVisibility(View.GONE);
            } else {
                // The saved path is turned into a File directly; if the preference returns null,
                // the File constructor throws NullPointerException.
                String p = Utils.getStringPref(mActivity, "NOTI_SAVE_SONG");
                ItemModel item = ExplorerUtils.getItemFromFile(new File(p));

                if (item != null) {
                    // Uses the application context, not the activity, to start the player page.
                    ReplaceTo.mainMiniPlayerPage(mActivity.getApplicationContext(), item);
                }
            }
        }
    }

    public void initMiniPlay() {
        // The card is visible only when isShowMedia is true and the saved path resolves to an
        // item; every other case hides it.
        if (Globals.isShowMedia) {
            String p = Utils.getStringPref(mActivity, "NOTI_SAVE_SONG");
            ItemModel item = ExplorerUtils.getItemFromFile(new File(p));

            if (item != null) {
                cvMiniPlayer.setVisibility(View.VISIBLE);
                ExplorerUtils.setIcon(imgMain, item, new RequestOptions().centerCrop());
                tvSongName.setText(item.mName);
                // The second text line shows the item's mType.
                tvSongArtist.setText(item.mType);
                // The icon shows pause while playing and play otherwise, read from
                // Globals.isPlaying at refresh time.
                imgPlay.setImageResource(Globals.isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
            } else {
                cvMiniPlayer.setVisibility(View.GONE);
            }
        } else {
            cvMiniPlayer.setVisibility(View.GONE);
        }
    }


}
