/*
 * Shows the fixed search shortcuts from KeyUtils.search_list as icon cards, one per array entry.
 * Each entry is a String[] whose index 0 is the label, index 1 is an integer drawable resource,
 * and index 3 is a colour string for the card background. Clicking a card hides ads through
 * ViewDialog and sends a "HOME_SEARCH" event carrying the card's position through InterfaceUtils.
 * The adapter has no state of its own; its count and contents come straight from the static array.
 */
package com.pelvevex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.utils.KeyUtils;

public class SearchHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_icon, parent, false);
        return new SearchHomePage(view);
    }

    public static class SearchHomePage extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final ImageView imgIcon;
        private final CardView cvIcon;
        private final View mView;

        /**
         * Looks up the three views once per holder so that rebinding only updates their contents.
         */
        SearchHomePage(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            cvIcon = itemView.findViewById(R.id.cvIcon);
            mView = itemView;
        }

        public void setItem(final String[] item) {
            // item[3] must be a format Color.parseColor accepts, such as "#RRGGBB", and item[1]
            // must be an integer string; otherwise the parse calls throw while binding.
            cvIcon.setCardBackgroundColor(Color.parseColor(item[3]));
            tvName.setText(item[0]);
            Glide.with(imgIcon.getContext()).load(Integer.parseInt(item[1])).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(imgIcon);
            // The listener is replaced on every bind, and getLayoutPosition is read at click time,
            // so a recycled holder reports the card it currently shows.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewDialog.hide_ads();
                    InterfaceUtils.sendEvent(new String[]{"HOME_SEARCH", getLayoutPosition() + ""});
                }
            });
        }
    }

    /**
     * The adapter position indexes search_list directly, so row n shows entry n.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SearchHomePage) holder).setItem(KeyUtils.search_list[position]);
    }

    @Override
    public int getItemCount() {
        // Tying the count to the array length gives every entry exactly one card.
        return KeyUtils.search_list.length;
    }
}
