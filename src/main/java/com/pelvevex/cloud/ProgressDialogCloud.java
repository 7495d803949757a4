/*
 * Drives a download dialog that lists entries through a DownloadAdapter, with a size summary and a
 * native ad; touching outside does not close it. showDialog must run first, because it creates the
 * adapter used by updateProgress, removeProgress, addItem and cancelAll. Those methods leave the
 * adapter alone while the dialog is hidden, and otherwise post their work to the UI thread. Cancel
 * clears all entries, closes the dialog and sends a REFRESH event, while Hide only closes it.
 */
package com.pelvevex.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.adapter.DownloadAdapter;
import com.pelvevex.ads.NativeDialogAds;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.DownloadModel;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.util.ArrayList;

public class ProgressDialogCloud {
    private final Dialog dialog;
    private final Activity mActivity;
    private final TextView tvItemSize;
    private final RecyclerView rvMain;
    private DownloadAdapter mAdapter;
    private ArrayList<DownloadModel> mData;

    public ProgressDialogCloud(Activity activity) {
        mActivity = activity;
        dialog = new Dialog(activity, R.style.RoundedCornersDialog);
        dialog.setContentView(R.layout.list_dialog);
        dialog.setCanceledOnTouchOutside(false);

        // Stretches the dialog to the full screen width while its height follows the content.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            }
        }

        tvItemSize = dialog.findViewById(R.id.tvItemSize);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnHide = dialog.findViewById(R.id.btnHide);
        rvMain = dialog.findViewById(R.id.rvMain);
        rvMain.setLayoutManager(new LinearLayoutManager(activity));
        btnCancel.setOnClickListener(v -> {
            cancelAll();
            dialog.dismiss();
            InterfaceUtils.sendEvent(new String[]{"REFRESH"});
        });
        btnHide.setOnClickListener(v -> dialog.dismiss());
        // An empty list lets isFinish run before showDialog; showDialog replaces it with the
        // caller's list.
        mData = new ArrayList<>();
    }

    private void updateSize() {
        tvItemSize.setText(mAdapter.getSizeDownloaded());
    }

    /**
     * isFinish reads this stored list rather than asking the adapter.
     */
    public void showDialog(ArrayList<DownloadModel> data) {
        this.mData = data;
        mAdapter = new DownloadAdapter(dialog.getContext(), mData);
        rvMain.setAdapter(mAdapter);
        updateSize();
        // cvMain in list_dialog hosts the dialog ad, which NativeDialogAds reloads at most once a
        // minute.
        NativeDialogAds.getView(dialog.findViewById(R.id.cvMain));
        dialog.show();
    }

    public void updateProgress(String id, String size, String percent) {
        if (dialog != null && dialog.isShowing()) {
            mActivity.runOnUiThread(() -> {
                // percent is treated as a fraction: 0.5 gives 50 and 0.999 truncates to 99, so
                // only a value that yields exactly 100 scrolls to the next entry.
                float n = Utils.getFloat(percent);
                int progress = (int) (n * 100);
                mAdapter.updateItem(id, Utils.getLong(size), progress);
                if (progress == 100) {
                    rvMain.smoothScrollToPosition(mAdapter.getNextPos(id));
                }
                updateSize();
            });
        }
    }

    public void removeProgress(String id, boolean isError) {
        if (dialog != null && dialog.isShowing()) {
            mActivity.runOnUiThread(() -> {
                int sizeLeft = mAdapter.deletePos(id, isError);
                // Closes the dialog only when removing a failed item leaves nothing; a normal
                // removal of the last item keeps it open and refreshes the size.
                if (sizeLeft == 0 && isError) {
                    cancelDialog();
                } else {
                    updateSize();
                }
            });
        }
    }

    /**
     * Without an adapter, that is before showDialog, every id is reported as present.
     */
    public boolean isHasItem(String id) {
        if (mAdapter != null) {
            return mAdapter.isHasId(id);
        }
        return true;
    }

    /**
     * True only when id matches the last element of mData; a match anywhere else, or an empty
     * list, gives false.
     */
    public boolean isFinish(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id) && i == mData.size() - 1) {
                return true;
            }
        }
        return false;
    }

    public void addItem(ItemModel itemModel, String path) {
        File parent = new File(path);
        DownloadModel model = new DownloadModel();
        // Uses mDir as the key when the item has no id.
        model.id = itemModel.mId != null ? itemModel.mId : itemModel.mDir;
        // The label prefixes the item with the destination folder's last path segment; for
        // example, path /sdcard/Download and name a give Download/a.
        model.name = parent.getName() + "/" + itemModel.mName;
        model.img = itemModel.mImageString;
        // An extension derived from the mime type is appended to the name to form the target file
        // path.
        model.desPath = new File(path, itemModel.mName + Utils.getExtension(itemModel.mMimeType)).getPath();
        // The model is built even while the dialog is hidden, but in that case it is never added.
        if (dialog != null && dialog.isShowing()) {
            mActivity.runOnUiThread(() -> {
                mAdapter.addItem(model);
                updateSize();
            });
        }
    }

    public void cancelAll() {
        if (dialog != null && dialog.isShowing()) {
            mActivity.runOnUiThread(() -> mAdapter.deleteAll());
        }
    }

    public void cancelDialog() {
        dialog.dismiss();
    }
}
