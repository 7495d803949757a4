/*
 * Binds one download entry to its row: the name, progress bar, percent text, downloaded size and
 * icon, plus two click handlers. The delete icon sends a cancel event that carries the entry's id.
 * Tapping the row opens the image page for whichever of the id path or destination path exists on
 * disk. Listeners are set again on each bind, so they refer to the entry bound last.
 */
package com.pelvevex.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.DownloadModel;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.utils.ViewUtils;

import java.io.File;

class DownloadView extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final ImageView imgDelete;
    private final TextView tvPercent;
    private final TextView tvByteDownloaded;
    private final ProgressBar pbLoading;
    private final ImageView imgIcon;
    private final View vMain;

    public DownloadView(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        imgDelete = itemView.findViewById(R.id.imgDelete);
        tvPercent = itemView.findViewById(R.id.tvPercent);
        tvByteDownloaded = itemView.findViewById(R.id.tvByteDownloaded);
        pbLoading = itemView.findViewById(R.id.pbLoading);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        vMain = itemView;
    }

    public void setItem(DownloadModel model) {
        tvName.setText(model.name);
        pbLoading.setProgress(model.percent);

        // A byte count of exactly 1 is shown as a green "Done"; any other value is formatted as a
        // size in gray.
        if (model.byteDownloaded == 1L) {
            tvByteDownloaded.setTextColor(Color.GREEN);
            tvByteDownloaded.setText("Done");
        } else {
            tvByteDownloaded.setTextColor(Color.GRAY);
            tvByteDownloaded.setText(Utils.convertByte(model.byteDownloaded));
        }
        tvPercent.setText(model.percent + "%");


        // With an empty image string, the icon is loaded from the id; otherwise it is loaded from
        // the image string with ic_web passed along.
        if (model.img.equals("")) {
            ViewUtils.loadImage(imgIcon, model.id);
        } else {
            ViewUtils.loadImage(imgIcon, model.img, true, R.drawable.ic_web);
        }

        imgDelete.setOnClickListener((v) -> {
            InterfaceUtils.sendEvent(new String[]{"CANCEL_DOWNLOAD", model.id});
        });

        vMain.setOnClickListener((v) -> {
            if(model.id != null && model.desPath != null) {
                // The id is tried as a file path first and the destination path second; if neither
                // exists, the tap does nothing.
                if (new File(model.id).exists()) {
                    ReplaceTo.imagePage(v.getContext(), model.id, null);
                } else if (new File(model.desPath).exists()) {
                    ReplaceTo.imagePage(v.getContext(), model.desPath, null);
                }
            }
        });
    }
}
