/*
 * Holds one thumbnail in an image strip. Cloud items load from their image string and others from
 * their directory path, and a tap sends "UPDATE_SELECT_SUB" with the holder's adapter position
 * through both sendEvent3 and sendEvent2.
 */
package com.pelvevex.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.ViewUtils;

class GroupImageView extends RecyclerView.ViewHolder {
    private final ImageView imgIcon;

    public GroupImageView(@NonNull View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
    }

    public void setItem(ItemModel item) {
        String path = Globals.isCloud(item) ? item.mImageString : item.mDir;
        ViewUtils.loadImage(imgIcon, path);
        imgIcon.setOnClickListener((v) -> {
            // The position is read when the tap happens, not at bind time, so it reflects any move
            // since binding.
            InterfaceUtils.sendEvent3(new String[]{"UPDATE_SELECT_SUB", String.valueOf(getAdapterPosition())});
            InterfaceUtils.sendEvent2(new String[]{"UPDATE_SELECT_SUB", String.valueOf(getAdapterPosition())});
        });
    }
}
