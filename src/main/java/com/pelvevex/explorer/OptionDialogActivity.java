/*
 * Shows an options sheet for the file-system item held in Globals.sItem and turns a tapped option
 * into a string-array event sent through InterfaceUtils.sendEvent, then closes. Each event's first
 * element names the action and its second is the item's path. onCreate must read the item and the
 * "mType" extra before initData runs, because both the listeners and the row-visibility rules use
 * them. Rows are hidden in three steps: first by whether the item is cloud, then by the caller's
 * mType, then by the item's own type. An interstitial is loaded while the view is built and shown
 * when the activity is destroyed.
 */
package com.pelvevex.explorer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.dialog.CustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;

public class OptionDialogActivity extends AppCompatActivity {

    /**
     * The item this sheet acts on. It comes from the shared Globals.sItem rather than the intent,
     * so the caller must set that field before starting the activity.
     */
    private ItemModel mItem;
    /**
     * The caller tag from the "mType" extra, compared with "RECENT", "OPTION_IMAGE_ACTIVITY" and
     * "OPTION_MEDIA_ACTIVITY". The extra must be present, since equals is called on this value.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_dialog);
        // mItem must be set before initData, which reads it for the title, the icon and every
        // listener.
        mItem = Globals.sItem;
        mType = getIntent().getStringExtra("mType");
        initData();
        new BannerAds(this).showBanner();
    }

    private void initData() {
        // Loads the interstitial here so that onDestroy has one to show.
        InterstitialAds.LoadInterstitial(this);
        ImageView imgDialog = findViewById(R.id.imgDialog);
        TextView tvOpenWith = findViewById(R.id.tvOpenWith);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvCopy = findViewById(R.id.tvCopy);
        TextView tvCut = findViewById(R.id.tvCut);
        TextView tvDelete = findViewById(R.id.tvDelete);
        TextView tvRename = findViewById(R.id.tvRename);
        TextView tvAddToFavorite = findViewById(R.id.tvAddToFavorite);
        TextView tvAddToDesktop = findViewById(R.id.tvAddToDesktop);
        TextView tvExtractTo = findViewById(R.id.tvExtractTo);
        TextView tvZipTo = findViewById(R.id.tvZipTo);
        TextView tvShare = findViewById(R.id.tvShare);
        TextView tvProperties = findViewById(R.id.tvProperties);
        RelativeLayout rlExtractTo = findViewById(R.id.rlExtractTo);
        RelativeLayout rlPatse = findViewById(R.id.rlPatse);
        RelativeLayout rlNewFolder = findViewById(R.id.rlNewFolder);
        Button btnCancel = findViewById(R.id.btnCancel);
        RelativeLayout rlCopyFileToComputer = findViewById(R.id.rlCopyFileToComputer);
        tvTitle.setText(mItem.mName);
        // Loads the item's icon through ExplorerUtils with Glide's automatic disk-cache strategy.
        ExplorerUtils.setIcon(imgDialog, mItem, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));

        tvOpenWith.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"OPEN_WITH", mItem.mDir});
            finish();
        });
        tvCopy.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Copy", mItem.mDir});
            finish();
        });
        tvCut.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Cut", mItem.mDir});
            finish();
        });
        tvDelete.setOnClickListener(v -> {
            // For image and media callers, CustomDialog asks for confirmation here, passing mType
            // and the path. Other callers get a CONFIRM_DELETE event for its listener to handle.
            // In both cases the sheet finishes at once.
            if (mType.equals("OPTION_IMAGE_ACTIVITY") || mType.equals("OPTION_MEDIA_ACTIVITY")) {
                CustomDialog.showConfirmDialog(this, mType, mItem.mDir, getString(R.string.WARNING), getString(R.string.Do_you_want_to_delete_your_file) + "?");
            } else {
                InterfaceUtils.sendEvent(new String[]{"CONFIRM_DELETE", mItem.mDir});
            }
            finish();
        });
        tvRename.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"Rename", mItem.mDir});
            finish();
        });
        tvAddToFavorite.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"AddToFavorite", mItem.mDir});
            finish();
        });
        tvAddToDesktop.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"AddToDesktop", mItem.mDir});
            finish();
        });
        tvExtractTo.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"ExtractTo", mItem.mDir});
            finish();
        });
        tvZipTo.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"Zip", mItem.mDir});
            finish();
        });
        tvProperties.setOnClickListener(view -> {
            // This is the only event with a third element, which is the item's type.
            InterfaceUtils.sendEvent(new String[]{"Properties", mItem.mDir, mItem.mType});
            finish();
        });
        tvShare.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"Share", mItem.mDir});
            finish();
        });
        rlCopyFileToComputer.setOnClickListener(view -> {
            // Tries the item's own path first. If that file is missing and the item is an "App
            // manager" entry, it falls back to mImageString as a path when that file exists. If
            // neither path exists, nothing is copied, but the sheet still closes.
            if (new File(mItem.mDir).exists()) {
                ReplaceTo.copyFileToPCPage(view.getContext(), mItem.mDir);
            } else if (mItem.mType.equals("App manager") && new File(mItem.mImageString).exists()) {
                ReplaceTo.copyFileToPCPage(view.getContext(), mItem.mImageString);
            }
            finish();
        });

        File file = new File(mItem.mDir);
        // The Paste row is made visible and given a listener only when the item is a directory and
        // Globals.sCopyPaths holds two or more entries. For example, with one entry the row keeps
        // its layout state and gets no click handler.
        if (file.isDirectory() && Globals.sCopyPaths.size() >= 2) {
            rlPatse.setVisibility(View.VISIBLE);
            rlPatse.setOnClickListener(view -> {
                InterfaceUtils.sendEvent(new String[]{"PASTE", mItem.mDir});
                finish();
            });
        }

        rlNewFolder.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"NEW_FOLDER", mItem.mDir});
            finish();
        });

        // The cloud check wins over mType, so a cloud item opened from a RECENT caller only has
        // the cloud rows hidden. The item-type block below runs in every case and adds to whatever
        // this chain hid.
        if (Globals.isCloud(mItem)) {
            rlExtractTo.setVisibility(View.GONE);
            rlCopyFileToComputer.setVisibility(View.GONE);
            findViewById(R.id.rlZipTo).setVisibility(View.GONE);
            findViewById(R.id.rlAddToDesktop).setVisibility(View.GONE);
            findViewById(R.id.rlAddToFavorite).setVisibility(View.GONE);
        } else if (mType.equals("RECENT")) {
            findViewById(R.id.rlCopy).setVisibility(View.GONE);
            findViewById(R.id.rlCut).setVisibility(View.GONE);
            findViewById(R.id.rlRename).setVisibility(View.GONE);
            findViewById(R.id.rlDelete).setVisibility(View.GONE);
            findViewById(R.id.rlZipTo).setVisibility(View.GONE);
            findViewById(R.id.rlNewFolder).setVisibility(View.GONE);
            rlExtractTo.setVisibility(View.GONE);
        } else if (mType.equals("OPTION_IMAGE_ACTIVITY") || mType.equals("OPTION_MEDIA_ACTIVITY")) {
            findViewById(R.id.rlCopy).setVisibility(View.GONE);
            findViewById(R.id.rlCut).setVisibility(View.GONE);
            findViewById(R.id.rlRename).setVisibility(View.GONE);
            findViewById(R.id.rlZipTo).setVisibility(View.GONE);
            findViewById(R.id.rlNewFolder).setVisibility(View.GONE);
            rlExtractTo.setVisibility(View.GONE);
        }

        // "App manager" items also lose the editing, open and shortcut rows. A "Zip" or "APK" item
        // gets Extract To forced back to visible, which overrides the GONE set above for cloud,
        // RECENT or image/media callers.
        if (mItem.mType.equals("App manager")) {
            findViewById(R.id.rlCopy).setVisibility(View.GONE);
            findViewById(R.id.rlCut).setVisibility(View.GONE);
            findViewById(R.id.rlRename).setVisibility(View.GONE);
            findViewById(R.id.rlZipTo).setVisibility(View.GONE);
            findViewById(R.id.rlNewFolder).setVisibility(View.GONE);
            findViewById(R.id.rlOpenWith).setVisibility(View.GONE);
            findViewById(R.id.rlAddToDesktop).setVisibility(View.GONE);
            findViewById(R.id.rlAddToFavorite).setVisibility(View.GONE);
            rlExtractTo.setVisibility(View.GONE);
        } else if (mItem.mType.equals("Zip") || mItem.mType.equals("APK")) {
            rlExtractTo.setVisibility(View.VISIBLE);
        }

        btnCancel.setOnClickListener(v -> finish());
    }

    @Override
    public void onDestroy() {
        // Shows the preloaded interstitial each time the activity is destroyed, including after
        // any option or Cancel calls finish.
        InterstitialAds.ShowInterstitial(this);
        super.onDestroy();
    }
}
