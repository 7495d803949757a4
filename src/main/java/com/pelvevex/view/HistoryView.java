/*
 * Binds one history record to a list row (name, display name, elapsed-time text, directory string
 * and icon) and makes a tap on the row open that directory string in a web view page.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.utils.ViewUtils;

public class HistoryView extends RecyclerView.ViewHolder {
    private final TextView tvName;
    private final ImageView imgIcon;
    private final TextView tvLink, tvRoot, tvTime;
    private final View mView;

    public HistoryView(@NonNull View view) {
        super(view);
        tvName = view.findViewById(R.id.tvName);
        imgIcon = view.findViewById(R.id.imgIcon);
        tvLink = view.findViewById(R.id.tvLink);
        tvRoot = view.findViewById(R.id.tvRoot);
        tvTime = view.findViewById(R.id.tvTime);
        mView = view;
    }

    public void setItem(Activity mActivity, final HistoryModel item) {
        tvName.setText(item.mName);
        tvRoot.setText(item.mDisplayName);
        // mTime must be a decimal number string; Long.parseLong throws NumberFormatException on
        // null or non-numeric text, and the bind fails.
        tvTime.setText(Utils.toDuration(Long.parseLong(item.mTime)));
        tvLink.setText(item.mDir);
        // mIcon is used as the icon source, and ic_web is the fallback image.
        ViewUtils.loadImage(imgIcon, item.mIcon, true, R.drawable.ic_web);
        // The listener is set again on every bind, so a recycled row opens the link of the item it
        // now shows, not the one it showed before.
        mView.setOnClickListener(v -> ReplaceTo.webViewPage(mActivity, item.mDir));
    }

}
