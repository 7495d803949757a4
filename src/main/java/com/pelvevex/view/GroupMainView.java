/*
 * Binds one row or cell of the main file list, whose layouts differ: some have tvName and others
 * only a full-image caption, and the constructor sizes the icon for the chosen grid style. setItem
 * fills in text, the icon, folder previews through setSubIcon and selection marks. It then
 * installs a long-click options handler and a click handler. The click handler toggles selection
 * in multi-choice mode; otherwise it opens the item by type, returns it to a picking caller, or
 * navigates into folders. setPlayer rebinds the holder as a playlist entry, and selections and
 * plays are reported as InterfaceUtils events that carry the position.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class GroupMainView extends RecyclerView.ViewHolder {
    /**
     * Some of these views are optional: findViewById returns null when the inflated layout lacks
     * them, which is why tvName, tvFullImageName, imgPlay and llDir are null-checked before use.
     */
    private final TextView tvName;
    private final TextView tvFullImageName;
    private final ImageView imgIcon;
    private final ImageView imgPlay;
    private final TextView tvSize;
    private final TextView tvDate;
    private final TextView tvPath;
    private final ImageView imgCheck;
    private final View mView;
    private final RequestOptions icOption;
    private final LinearLayout llDir;
    private final ImageView imgDir1;
    private final ImageView imgDir2;
    private final ImageView imgDir3;

    public GroupMainView(View view, String viewType) {
        super(view);
        mView = view;
        tvName = view.findViewById(R.id.tvName);
        tvFullImageName = view.findViewById(R.id.tvFullImageName);
        imgIcon = view.findViewById(R.id.imgIcon);
        imgPlay = view.findViewById(R.id.imgPlay);
        tvSize = view.findViewById(R.id.tvSize);
        tvDate = view.findViewById(R.id.tvDate);
        tvPath = view.findViewById(R.id.tvPath);
        imgCheck = view.findViewById(R.id.imgCheck);
        llDir = view.findViewById(R.id.llDir);
        imgDir1 = view.findViewById(R.id.imgDir1);
        imgDir2 = view.findViewById(R.id.imgDir2);
        imgDir3 = view.findViewById(R.id.imgDir3);

        int iconHeight;
        // Any other viewType leaves the icon's layout params as they were inflated.
        switch (viewType) {
            case "SmallIcon":
                iconHeight = view.getResources().getDimensionPixelOffset(R.dimen.width_height_medium);
                imgIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iconHeight));
                break;
            case "MediumIcon":
                iconHeight = view.getResources().getDimensionPixelOffset(R.dimen.width_height_medium_large);
                imgIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iconHeight));
                break;
            case "LargeIcon":
                iconHeight = view.getResources().getDimensionPixelOffset(R.dimen.width_height_large);
                imgIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, iconHeight));
                break;
        }
        // Glide's centerCrop() changes an instance in place, so setSubIcon and setPlayer
        // center-crop a copy and leave this one as it is for the icons bound later.
        icOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public void setItem(ArrayList<ItemModel> allItemModels, ItemModel itemModel, int pos, boolean isMultiChoice, Activity mActivity, String from) {
        // Every view is set on each bind because holders are reused for different items.
        tvDate.setText(Utils.milisecondToNow(itemModel.mModifiedDate));
        tvPath.setText(itemModel.mDir);
        tvSize.setText(itemModel.mSize);
        // An empty size string hides the view instead of leaving a blank gap.
        tvSize.setVisibility("".equals(itemModel.mSize) ? View.GONE : View.VISIBLE);
        // The play badge starts hidden, and only the Videos case below shows it again.
        if (imgPlay != null) imgPlay.setVisibility(View.GONE);
        // tvName takes priority when the layout has it; the full-image caption is used only in
        // layouts without tvName.
        if (tvName != null) tvName.setText(itemModel.mName);
        else if (tvFullImageName != null) {
            tvFullImageName.setText(itemModel.mName);
            tvFullImageName.setVisibility(View.VISIBLE);
            tvFullImageName.setBackground(null);

            // In full-image layouts, pictures and videos hide the name and size so only the
            // thumbnail shows. A video also shows the play badge. Other items show the name as
            // the layout does, also in a cell that showed a picture or video before.
            if (!itemModel.mIsDirectory)
                switch (itemModel.mType) {
                    case "Pictures":
                        tvFullImageName.setBackgroundColor(Color.parseColor(mActivity.getString(R.color.blue)));
                        tvFullImageName.setVisibility(View.GONE);
                        tvSize.setVisibility(View.GONE);
                        break;
                    case "Videos":
                        tvFullImageName.setBackgroundColor(Color.parseColor(mActivity.getString(R.color.red)));
                        tvFullImageName.setVisibility(View.GONE);
                        tvSize.setVisibility(View.GONE);
                        if (imgPlay != null) imgPlay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
        }

        ExplorerUtils.setIcon(imgIcon, itemModel, icOption);

        setSubIcon(itemModel);
        // In multi-choice mode the check icon mirrors mIsCheck; otherwise it is hidden.
        if (isMultiChoice) {
            imgCheck.setVisibility(View.VISIBLE);
            if (itemModel.mIsCheck) {
                imgCheck.setImageResource(R.drawable.ic_check);
            } else {
                imgCheck.setImageResource(R.drawable.ic_un_check);
            }
        } else {
            imgCheck.setVisibility(View.GONE);
        }

        // Menu entries get no options dialog, and the listener is cleared so a reused holder
        // doesn't keep an old one.
        if (!itemModel.mType.equals("MENU_LIST")) {
            mView.setOnLongClickListener(v -> {
                ReplaceTo.optionDialogActivity(mActivity, itemModel, from);
                if (!from.equals("RECENT")) {
                    // Outside the recent list, a long press also sends SELECT_ALL with this row's
                    // pos as a string.
                    InterfaceUtils.sendEvent(new String[]{"SELECT_ALL", pos + ""});
                }
                return true;
            });
        } else mView.setOnLongClickListener(null);

        // pos and isMultiChoice are captured at bind time, so a click acts on the state the row
        // was bound with.
        mView.setOnClickListener(v -> {
            if (isMultiChoice) {
                imgCheck.setVisibility(View.VISIBLE);
                if (itemModel.mIsCheck) {
                    imgCheck.setImageResource(R.drawable.ic_un_check);
                    itemModel.mIsCheck = false;
                } else {
                    imgCheck.setImageResource(R.drawable.ic_check);
                    itemModel.mIsCheck = true;
                }
                // Writes the toggled model back at pos, then reports UPDATE_SELECT with that
                // position so the owner can react.
                allItemModels.set(pos, itemModel);
                InterfaceUtils.sendEvent(new String[]{"UPDATE_SELECT", pos + ""});
            } else {
                if (itemModel.mIsDirectory) {
                    // Cloud folders are opened by id, and a flag plus the folder name are stored
                    // in preferences under keys built from 'CLOUD' and the id.
                    if (itemModel.mType.equals("CLOUD")) {
                        ReplaceTo.mainPage(mActivity, itemModel.mId);
                        Utils.setBooleanPreferences(mActivity, "CLOUD" + itemModel.mId, true);
                        Utils.setStringPref(mActivity, "CLOUD" + itemModel.mId + "name", itemModel.mName);
                    } else {
                        StringBuilder path = new StringBuilder();
                        // Builds '/a/b' from an mPath of {x, a, b}, skipping index 0; a null mPath
                        // gives an empty path.
                        if (itemModel.mPath != null)
                            for (int i = 1; i < itemModel.mPath.length; i++)
                                path.append("/").append(itemModel.mPath[i]);

                        ReplaceTo.mainPage(mActivity, path.toString());
                    }
                } else {
                    // In pick mode, menu entries and apps still open normally; any other file is
                    // returned to sPickActivity and the pick flow ends.
                    if (Globals.sIsPickup) {
                        if ("MENU_LIST".equals(itemModel.mType)) {
                            ReplaceTo.mainPage(mActivity, itemModel.mDir);
                        } else if ("App manager".equals(itemModel.mType)) {
                            IntentUtils.openApp(v.getContext(), itemModel.mDir);
                        } else {
                            // The pick flag is cleared before the data is returned, so later
                            // clicks open files normally.
                            Globals.sIsPickup = false;
                            IntentUtils.backData(Globals.sPickActivity, itemModel.mDir);
                            try {
                                // Closes the whole task; if that throws, only this activity is
                                // finished.
                                mActivity.finishAffinity();
                            } catch (Exception e) {
                                mActivity.finish();
                            }
                            Globals.sPickActivity = null;
                        }
                    } else {
                        // Cloud items that aren't media are first offered to
                        // isOpenWithGoogleDrive; when it returns false, the web opener is used.
                        if (Globals.isCloud(itemModel) && !Globals.isMedia(itemModel)) {
                            if (!OpenFileUtils.isOpenWithGoogleDrive(mActivity, itemModel.mDir))
                                OpenFileUtils.openWeb(mActivity, itemModel.mDir, false);
                        } else {
                            switch (itemModel.mType) {
                                case "MENU_LIST":
                                    switch (itemModel.mDir) {
                                        case "GOOGLE DRIVE":
                                            // These three cloud shortcuts hand off to the named
                                            // package and show a notice instead of browsing in the
                                            // app.
                                            OpenFileUtils.openApp(mActivity, "com.google.android.apps.docs");
                                            Toast.makeText(mActivity.getApplicationContext(), "In development, please try using the main app", Toast.LENGTH_LONG).show();
                                            break;
                                        case "DROPBOX":
                                            OpenFileUtils.openApp(mActivity, "com.dropbox.android");
                                            Toast.makeText(mActivity.getApplicationContext(), "In development, please try using the main app", Toast.LENGTH_LONG).show();
                                            break;
                                        case "ONE DRIVE":
                                            OpenFileUtils.openApp(mActivity, "com.microsoft.skydrive");
                                            Toast.makeText(mActivity.getApplicationContext(), "In development, please try using the main app", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            ReplaceTo.mainPage(mActivity, itemModel.mDir);
                                            break;
                                    }
                                    break;
                                case "App manager":
                                    IntentUtils.openApp(v.getContext(), itemModel.mDir);
                                    break;
                                case "BROWSER":
                                    // Reopens the last stored history link; if none is stored, the
                                    // URL is taken from column 4 of the search_list row chosen by
                                    // the HOME_SEARCH preference.
                                    String url = Utils.getStringPreferences(mActivity.getApplicationContext(), "HISTORY_LINK");
                                    if (url.equals(""))
                                        url = KeyUtils.search_list[Utils.getIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH")][4];
                                    ReplaceTo.webViewPage(mActivity, url);
                                    break;
                                case "Pictures":
                                    ReplaceTo.imagePage(mActivity.getApplicationContext(), itemModel.mDir, allItemModels);
                                    break;
                                case "Videos":
                                    if (Globals.isCloud(itemModel.mDir)) {
                                        // Cloud videos under 50 MB are played in-app, larger ones are opened externally
                                        if (itemModel.mSizeValue > 0L && itemModel.mSizeValue < 50 * 1024 * 1024) {
                                            // The position is read with getAdapterPosition at
                                            // click time, not taken from the bound pos.
                                            InterfaceUtils.sendEvent(new String[]{"OPEN_CLOUD_MEDIA", "Videos",
                                                    itemModel.mId, itemModel.mMimeType, itemModel.mDir, itemModel.mName, String.valueOf(getAdapterPosition())});
                                        } else {
                                            if (!OpenFileUtils.isOpenWithGoogleDrive(mActivity, itemModel.mDir))
                                                OpenFileUtils.openWeb(mActivity, itemModel.mDir, false);
                                        }
                                    } else {
                                        ReplaceTo.videoPage(mActivity.getApplicationContext(), itemModel.mDir, allItemModels);
                                    }
                                    break;
                                case "Music":
                                    ReplaceTo.musicPage(mActivity.getApplicationContext(), itemModel.mDir, allItemModels);
                                    break;
                                case "Text":
                                    ReplaceTo.documentPage(mActivity.getApplicationContext(), itemModel.mDir, allItemModels);
                                    break;
                                case "CLOUD":
                                    // Cloud files with an audio MIME type go to in-app playback as
                                    // Music; any other or null MIME type opens in the web opener
                                    // with its flag set to true.
                                    if (itemModel.mMimeType != null && itemModel.mMimeType.startsWith("audio"))
                                        InterfaceUtils.sendEvent(new String[]{"OPEN_CLOUD_MEDIA", "Music",
                                                itemModel.mId, itemModel.mMimeType, itemModel.mDir, itemModel.mName, String.valueOf(getAdapterPosition())});
                                    else OpenFileUtils.openWeb(mActivity, itemModel.mDir, true);
                                    break;
                                default:
                                    OpenFileUtils.open(mActivity, itemModel);
                                    break;
                            }
                        }
                    }
                }

                // Recording runs after every click outside selection mode, including the pick
                // path. A file is always added to recent, while a folder is added only when
                // listing it yields at least one entry, so empty or unreadable folders are
                // skipped.
                File dir = new File(itemModel.mDir);
                if (!itemModel.mIsDirectory || (dir.list() != null && Objects.requireNonNull(dir.list()).length > 0))
                    Globals.mDatabase.insertRecent(itemModel);
            }
        });
    }

    public void setPlayer(ItemModel itemModel) {
        // Only the name, icon and click handler are rebound; date, size and check views keep
        // whatever was last set.
        if (tvName != null) tvName.setText(itemModel.mName);
        else if (tvFullImageName != null) tvFullImageName.setText(itemModel.mName);
        ExplorerUtils.setIcon(imgIcon, itemModel, icOption.clone().centerCrop());
        // The playlist click replaces the file click with PLAY_SONG. Its position comes from
        // getLayoutPosition when the row is clicked, so it follows the row if the list has
        // shifted.
        mView.setOnClickListener(v -> InterfaceUtils.sendEvent2(new String[]{"PLAY_SONG", getLayoutPosition() + ""}));
    }

    private void setSubIcon(ItemModel itemModel) {
        try {
            if (llDir != null) {
                // The preview strip starts hidden on every bind and is shown only when a folder
                // has previews or an app icon.
                if (llDir.getVisibility() == View.VISIBLE) llDir.setVisibility(View.GONE);
                if (itemModel.mIsDirectory) {
                    File file = new File(itemModel.mDir);
                    File[] files = file.listFiles();
                    // Folders that list no entries, or can't be listed, keep the strip hidden.
                    if (files != null && files.length > 0) {
                        // Emptied first, so a slot this folder does not fill keeps no icon of the
                        // folder the row showed before.
                        imgDir2.setImageDrawable(null);
                        imgDir3.setImageDrawable(null);
                        // Preview icons of up to the first three entries
                        for (int i = 0; i < files.length; i++) {
                            // An entry that getItemFromFile maps to null leaves its slot as it was
                            // but still counts toward the three.
                            ItemModel subItem = ExplorerUtils.getItemFromFile(files[i]);
                            if (subItem != null) {
                                if (i == 0) {
                                    ExplorerUtils.setIcon(imgDir1, subItem, icOption.clone().centerCrop());
                                } else if (i == 1) {
                                    ExplorerUtils.setIcon(imgDir2, subItem, icOption.clone().centerCrop());
                                } else if (i == 2) {
                                    ExplorerUtils.setIcon(imgDir3, subItem, icOption.clone().centerCrop());
                                }
                            }
                            // Stops after index 2, so a large folder isn't walked past its third
                            // entry.
                            if (i == 2) break;
                        }
                        llDir.setVisibility(View.VISIBLE);
                    }
                    // A folder whose grandparent is DATA_FOLDER_PATH is looked up as an app by its
                    // folder name. If an icon is found, it replaces the main icon, and the
                    // folder's own icon is shown in imgDir2.
                    if (file.getParentFile() != null && file.getParentFile().getParent() != null && file.getParentFile().getParent().equals(KeyUtils.DATA_FOLDER_PATH)) {
                        Drawable drawable = ExplorerUtils.getAppIcon(mView.getContext(), file.getName());
                        if (drawable != null) {
                            llDir.setVisibility(View.VISIBLE);
                            ViewUtils.loadImage(imgIcon, drawable);
                            ExplorerUtils.setIcon(imgDir2, itemModel, icOption);
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            // Any failure, including an Error, is only logged, and the strip stays as far as it
            // had been filled.
            e.printStackTrace();
        }
    }
}
