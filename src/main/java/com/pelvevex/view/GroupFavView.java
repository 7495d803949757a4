/*
 * Binds one cell of a grid that shows two kinds of item: fixed menu entries, matched by their
 * English name, and saved favourite files or folders. setItem loads the icon, installs click and
 * long-click handlers and sets the style, and it calls setName. setName picks a translated label
 * and appends per-entry detail such as storage use or an item count. Holders are reused, so every
 * bind sets listeners, typeface and card colour again rather than relying on what the previous
 * item left.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.dialog.CustomDialog;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

public class GroupFavView extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final ImageView imgIcon;
    private final CardView cvGroupMain;
    private final Activity mActivity;
    private final View mView;
    /**
     * Shared by every icon load of this holder: automatic disk caching plus center cropping.
     */
    private final RequestOptions icOpttion;

    public GroupFavView(View view, Activity activity) {
        super(view);
        mActivity = activity;
        mView = view;
        tvName = view.findViewById(R.id.tvName);
        imgIcon = view.findViewById(R.id.imgIcon);
        cvGroupMain = view.findViewById(R.id.cvGroupMain);
        icOpttion = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop();
    }

    public void setName(ItemModel itemModel) {
        tvName.setText(itemModel.mName);

        // Names not listed below keep mName as their label, so unknown entries show their stored
        // name.
        String label = itemModel.mName;
        switch (itemModel.mName) {
            case "Internal Storage":
                label = mView.getContext().getString(R.string.Internal_Storage);
                break;
            case "Copy PC to phone":
                label = mView.getContext().getString(R.string.Copy_PC_to_phone);
                break;
            case "Music":
                label = mView.getContext().getString(R.string.Audio);
                break;
            case "Video":
                label = mView.getContext().getString(R.string.Video);
                break;
            case "Document":
                label = mView.getContext().getString(R.string.Document);
                break;
            case "Picture":
                label = mView.getContext().getString(R.string.Picture);
                break;
            case "Download":
                label = mView.getContext().getString(R.string.Download);
                break;
        }

        // Names with no case here, such as Browser history, keep the raw mName set at the top of
        // the method.
        switch (itemModel.mName) {
            case "Internal Storage":
            case "Copy PC to phone":
                tvName.setText(label);
                break;
            case "SD Card":
                long sdcardFree = Utils.getFreeExternalStorage();
                long sdcardTotal = Utils.getTotalExternalStorage();

                DecimalFormat df = new DecimalFormat("0");
                // Used share is (total - free) / total as a whole percent, truncated by the int
                // cast. Example: total 64 and free 16 give 48/64 = 0.75, shown as 'Use: 75%' under
                // the label and the converted total.
                String sdCardInformation = Utils.convertKBToGB(sdcardTotal) + "\nUse: " + df.format((int) (((float) (sdcardTotal - sdcardFree) / sdcardTotal) * 100)) + "%";
                sdCardInformation = label + "\n" + sdCardInformation;
                tvName.setText(sdCardInformation);
                break;
            case "Ext Card":
                // Ext Card measures the card at mDir. It also forces bold text, a blue card and
                // the model's own image resource, which replaces the icon that setItem loaded.
                sdcardFree = Utils.getFreeExtSdCard(itemModel.mDir);
                sdcardTotal = Utils.getTotalExtSdCard(itemModel.mDir);

                DecimalFormat df2 = new DecimalFormat("0");
                String text = Utils.convertKBToGB(sdcardTotal) + "\nUse: " + df2.format((int) (((float) (sdcardTotal - sdcardFree) / sdcardTotal) * 100)) + "%";
                text = label + "\n" + text;
                tvName.setText(text);
                tvName.setTypeface(Typeface.DEFAULT_BOLD);
                cvGroupMain.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(mActivity.getString(R.color.blue))));
                imgIcon.setImageResource(itemModel.mImageId);
                break;
            case "Document":
            case "Music":
            case "Video":
            case "Picture":
            case "App manager":
                // Appends the stored int preference 'COUNT' plus the name only when it is above
                // zero. For example, 'COUNTMusic' = 12 gives the label plus a line '(12)', while 0
                // adds nothing.
                String count = Utils.getIntPreferences(mView.getContext(), "COUNT" + itemModel.mName) > 0 ? "\n(" + Utils.getIntPreferences(mView.getContext(), "COUNT" + itemModel.mName) + ")" : "";
                tvName.setText(label + count);
                break;
            case "Download":
                // listFiles returns null when the download folder can't be listed, and then no
                // count is shown; otherwise the number of entries in that folder is appended.
                count = new File(KeyUtils.DOWNLOAD_PATH).listFiles() == null ? ""
                        : "\n(" + Objects.requireNonNull(new File(KeyUtils.DOWNLOAD_PATH).listFiles()).length + ")";
                tvName.setText(label + count);
                break;
        }
    }

    public void setItem(ItemModel itemModel, ArrayList<ItemModel> list) {
        // The icon is set first for both branches; setName's Ext Card case may later replace it.
        ExplorerUtils.setIcon(imgIcon, itemModel, icOpttion);

        // MENU_LIST items are the fixed shortcuts; every other type is handled as a stored
        // favourite.
        if (itemModel.mType.equals("MENU_LIST")) {
            setName(itemModel);
            // Routes by display name; names without a case, such as Ext Card, do nothing on click.
            mView.setOnClickListener(view -> {
                switch (itemModel.mName) {
                    case "Internal Storage":
                        ReplaceTo.mainPage(mActivity, KeyUtils.ROOT_PATH);
                        break;
                    case "SD Card":
                        ReplaceTo.mainPage(mActivity, KeyUtils.SDCARD_PATH);
                        break;
                    case "Download":
                        ReplaceTo.mainPage(mActivity, KeyUtils.DOWNLOAD_PATH);
                        break;
                    case "Picture":
                        ReplaceTo.mainPage(mActivity, "Pictures");
                        break;
                    case "Music":
                        ReplaceTo.mainPage(mActivity, "Music");
                        break;
                    case "Document":
                        ReplaceTo.mainPage(mActivity, "Documents");
                        break;
                    case "Video":
                        ReplaceTo.mainPage(mActivity, "Videos");
                        break;
                    case "Copy PC to phone":
                        ReplaceTo.copyFileToPCPage(mActivity.getApplicationContext(), "Copy PC to phone");
                        break;
                    case "App manager":
                        ReplaceTo.mainPage(mActivity, "App manager");
                        break;
                    case "Browser history":
                        ReplaceTo.historyPage(mActivity);
                        break;
                    case "GOOGLE DRIVE":
                        ReplaceTo.mainPage(mActivity, "GOOGLE DRIVE");
                        break;
                    default:
                        break;

                }
            });

            // Cleared so that a reused holder which last showed a favourite can't open the remove
            // dialog on a menu entry.
            mView.setOnLongClickListener(null);
            tvName.setTypeface(Typeface.DEFAULT_BOLD);
            // This runs after setName, so the bold text and card colour set here are what every
            // menu entry ends with; only Copy PC to phone gets the accent colour.
            if (itemModel.mName.equals("Copy PC to phone"))
                cvGroupMain.setCardBackgroundColor(
                        ColorStateList.valueOf(Color.parseColor(mActivity.getString(R.color.colorAccent))));
            else
                cvGroupMain.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(mActivity.getString(R.color.blue))));
        } else {
            // Reset to normal weight because a reused holder may still be bold from a menu entry.
            tvName.setTypeface(Typeface.DEFAULT);
            mView.setOnClickListener(v -> {
                if (itemModel.mIsDirectory) {
                    StringBuilder path = new StringBuilder();
                    // Rebuilds an absolute path from mPath, skipping index 0: for example, {x,
                    // storage, Music} becomes '/storage/Music'.
                    for (int i = 1; i < itemModel.mPath.length; i++)
                        path.append("/").append(itemModel.mPath[i]);

                    ReplaceTo.mainPage(mActivity, path.toString());
                } else {
                    // Files open in the viewer matching their type, which is handed the whole
                    // favourites list; any other type goes to the generic opener.
                    switch (itemModel.mType) {
                        case "Pictures":
                            ReplaceTo.imagePage(mActivity.getApplicationContext(), itemModel.mDir, list);
                            break;
                        case "Videos":
                            ReplaceTo.videoPage(mActivity.getApplicationContext(), itemModel.mDir, list);
                            break;
                        case "Music":
                            ReplaceTo.musicPage(mActivity.getApplicationContext(), itemModel.mDir, list);
                            break;
                        case "Text":
                            ReplaceTo.documentPage(mActivity.getApplicationContext(), itemModel.mDir, list);
                            break;
                        default:
                            OpenFileUtils.open(mActivity, itemModel);
                            break;
                    }
                }
                // Each click on a favourite, whether folder or file, is recorded as recent after
                // it is opened.
                Globals.mDatabase.insertRecent(itemModel);
            });

            mView.setOnLongClickListener(v -> {
                // Asks for confirmation under the 'delete fav' key with the item's mId. Returning
                // true consumes the long press, so no click follows it.
                CustomDialog.showConfirmDialog(mActivity, "delete fav", itemModel.mId, v.getContext().getString(R.string.REMOVE_FROM_FAVORITES), v.getContext().getString(R.string.Do_you_want_to_remove) + " " + itemModel.mName + " ?");
                return true;
            });

            cvGroupMain.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(mActivity.getString(R.color.colorPrimary))));
            // setName runs after the background is set, so an Ext Card favourite ends with its
            // blue card and bold text.
            setName(itemModel);
        }
    }
}
