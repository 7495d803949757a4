/*
 * Builds the explorer's option dialogs: a note-list grid, theme mode, color, view style, item
 * properties and exit confirmation. Most methods create a local dialog and wire each row to an
 * InterfaceUtils.sendEvent call with a {key, value} pair. The dialog closes after any choice, so
 * results reach the app only as events. showNoteList and showConfirmExit instead share the static
 * mAdDialog: each first calls hide_ads to dismiss whatever that field holds, then stores its own
 * dialog there. Properties are read from an ItemModel, with fallbacks when the MIME type or the
 * type text is missing.
 */
package com.pelvevex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.adapter.SearchHomePageAdapter;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;

public class ViewDialog {
    /**
     * Holds the most recent note-list or exit dialog; hide_ads dismisses it if it is showing, and
     * each of those two methods overwrites it.
     */
    private static Dialog mAdDialog;

    public static void showNoteList(Activity activity) {
        //Modal chuyen mode search sang note list
        try {
            // Closes the previous note-list or exit dialog before the field is reassigned, so the
            // old one is not left open with no reference to it.
            hide_ads();
            mAdDialog = new Dialog(activity, R.style.RoundedCornersDialog);
            mAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mAdDialog.setContentView(R.layout.group_grid_list);
            mAdDialog.setCanceledOnTouchOutside(true);

            // Spans the screen width; the height wraps the grid.
            if (mAdDialog.getWindow() != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(mAdDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (mAdDialog.getWindow() != null) {
                    mAdDialog.getWindow().setLayout(lp.width, lp.height);
                }
            }
            RecyclerView rvMain = mAdDialog.findViewById(R.id.rvMain);

            // Lays the items out in three vertical staggered columns.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

            SearchHomePageAdapter adapter = new SearchHomePageAdapter();
            rvMain.setLayoutManager(staggeredGridLayoutManager);
            rvMain.setAdapter(adapter);

            mAdDialog.show();
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is only logged, and the caller gets
            // no signal.
            ex.printStackTrace();
        }
    }

    public static void showChangeModeDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_change_mode);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvAuto = dialog.findViewById(R.id.tvAuto);
        TextView tvDark = dialog.findViewById(R.id.tvDark);
        TextView tvLight = dialog.findViewById(R.id.tvLight);

        // Each mode row applies its night mode at once and saves the same constant as an int
        // preference under "THEME_MODE". It then restarts the activity by relaunching its own
        // intent and finishing itself, so the screen is rebuilt with the new mode.
        tvAuto.setOnClickListener(view -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            Utils.setIntPreferences(view.getContext(), "THEME_MODE", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            activity.startActivity(activity.getIntent());
            activity.finish();

            dialog.dismiss();
        });

        tvDark.setOnClickListener(view -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            Utils.setIntPreferences(view.getContext(), "THEME_MODE", AppCompatDelegate.MODE_NIGHT_YES);

            activity.startActivity(activity.getIntent());
            activity.finish();

            dialog.dismiss();
        });

        tvLight.setOnClickListener(view -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Utils.setIntPreferences(view.getContext(), "THEME_MODE", AppCompatDelegate.MODE_NIGHT_NO);

            activity.startActivity(activity.getIntent());
            activity.finish();

            dialog.dismiss();
        });

        dialog.show();
    }

    public static void showColorDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_color_dialog);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rl1 = dialog.findViewById(R.id.rl1);
        RelativeLayout rl2 = dialog.findViewById(R.id.rl2);
        RelativeLayout rl3 = dialog.findViewById(R.id.rl3);
        RelativeLayout rl4 = dialog.findViewById(R.id.rl4);
        RelativeLayout rl5 = dialog.findViewById(R.id.rl5);
        RelativeLayout rl6 = dialog.findViewById(R.id.rl6);

        // The six swatches, rl1 to rl6, send "color" with the indexes "0" through "5" in that
        // order; the event carries only the index as a string, not a color value.
        rl1.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "0"});
            dialog.dismiss();
        });
        rl2.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "1"});
            dialog.dismiss();
        });
        rl3.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "2"});
            dialog.dismiss();
        });
        rl4.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "3"});
            dialog.dismiss();
        });
        rl5.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "4"});
            dialog.dismiss();
        });
        rl6.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"color", "5"});
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void showViewDialog(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_view_dialog);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout largeIconLayout = dialog.findViewById(R.id.rlLargeIcon);
        RelativeLayout mediumIconLayout = dialog.findViewById(R.id.rlMediumIcon);
        RelativeLayout smallIconLayout = dialog.findViewById(R.id.rlSmallIcon);
        RelativeLayout list = dialog.findViewById(R.id.rlList);
        RelativeLayout detail = dialog.findViewById(R.id.rlDetail);

        // Each row sends a "view" event whose value names the layout style: LargeIcon, MediumIcon,
        // SmallIcon, List or Detail.
        largeIconLayout.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"view", "LargeIcon"});
            dialog.dismiss();
        });

        mediumIconLayout.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"view", "MediumIcon"});
            dialog.dismiss();
        });

        smallIconLayout.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"view", "SmallIcon"});
            dialog.dismiss();
        });

        list.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"view", "List"});
            dialog.dismiss();
        });

        detail.setOnClickListener(view -> {
            InterfaceUtils.sendEvent(new String[]{"view", "Detail"});
            dialog.dismiss();
        });

        dialog.show();
    }

    public static void showPropertiesDialog(Activity activity, ItemModel model) {
        final Dialog dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_properties_dialog);
        dialog.setCanceledOnTouchOutside(true);

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(lp.width, lp.height);
            }
        }
        ImageView imgDialog = dialog.findViewById(R.id.imgDialog);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvType = dialog.findViewById(R.id.tvType);
        TextView tvPath = dialog.findViewById(R.id.tvPath);
        TextView tvSize = dialog.findViewById(R.id.tvSize);
        TextView tvCreated = dialog.findViewById(R.id.tvCreated);
        TextView tvModified = dialog.findViewById(R.id.tvModified);
        TextView tvOK = dialog.findViewById(R.id.tvOK);
        TextView tvDetailTitle = dialog.findViewById(R.id.tvDetailTitle);
        TextView tvDetail = dialog.findViewById(R.id.tvDetail);

        tvTitle.setText(model.mName);

        //Gán more detail
        if (model.mMimeType == null) {
            // Reached only when mMimeType is null. Videos, Music and Pictures get their detail
            // text from DetailUtils using the item path. "" and "None" are relabelled and hide the
            // section, and every other type hides it too.
            switch (model.mType) {
                case "Videos":
                case "Music":
                    tvDetailTitle.setText(activity.getString(R.string.Detail));
                    tvDetail.setText(DetailUtils.getMediaDetail(model.mDir));
                    break;
                case "":
                case "None":
                    // Writes the label back into the passed model, so a directory typed "None" now
                    // reads "Folder". That value also feeds the type line below and any later use
                    // of the same object.
                    model.mType = model.mIsDirectory ? "Folder" : "File";
                    tvDetailTitle.setVisibility(View.GONE);
                    tvDetail.setVisibility(View.GONE);
                    break;
                case "Pictures":
                    tvDetailTitle.setText(activity.getString(R.string.Detail));
                    tvDetail.setText(DetailUtils.getImageDetail(model.mDir));
                    break;
                default:
                    tvDetailTitle.setVisibility(View.GONE);
                    tvDetail.setVisibility(View.GONE);
                    break;
            }
        } else {
            // When a MIME type is present, mMoreDetail is shown whatever mType is.
            tvDetailTitle.setText(activity.getString(R.string.Detail));
            tvDetail.setText(model.mMoreDetail);
        }

        //Gán mime type
        String mime = model.mMimeType;
        // With no MIME type on the model, it is looked up from the path instead.
        if (mime == null) {
            mime = Utils.getMimeType(model.mDir);
        }
        // An empty MIME string shows mType instead, for example "Folder" after the relabelling
        // above. The relative "created" text and the modified timestamp below are both derived
        // from mModifiedDate.
        tvType.setText(mime.equals("") ? model.mType : mime);
        //Gán directory path
        tvPath.setText(model.mDir);
        //Gán file size
        tvSize.setText(model.mSize);
        //Gán text date timeline from now
        tvCreated.setText(Utils.milisecondToNow(model.mModifiedDate));
        //gán ngày tháng và giờ sửa
        tvModified.setText(Utils.convertMilisecondToDateTime(model.mModifiedDate));
        //Gán icon
        ExplorerUtils.setIcon(imgDialog, model, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
        tvOK.setOnClickListener(view -> dialog.dismiss());
        // If the activity's window is gone, show() throws BadTokenException and a toast is shown
        // in place of the dialog.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the shared mAdDialog only if it exists and is showing; errors are printed and
     * ignored, so the call does nothing when no dialog was opened.
     */
    public static void hide_ads() {
        try {
            if (mAdDialog != null && mAdDialog.isShowing()) {
                mAdDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showConfirmExit(Activity activity) {
        //Modal xác nhận thoát app
        try {
            hide_ads();
            mAdDialog = new Dialog(activity, R.style.RoundedCornersDialog);
            mAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mAdDialog.setContentView(R.layout.custom_confirm_exit_dialog);
            mAdDialog.setCanceledOnTouchOutside(true);

            Button btnOK = mAdDialog.findViewById(R.id.btnOK);
            Button btnCancel = mAdDialog.findViewById(R.id.btnCancel);
            // These listeners read the static mAdDialog when clicked, so they dismiss whatever
            // dialog the field holds at that moment. OK finishes the activity before dismissing.
            btnOK.setOnClickListener(view -> {
                activity.finish();
                mAdDialog.dismiss();
            });
            btnCancel.setOnClickListener(view -> mAdDialog.dismiss());

            mAdDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
