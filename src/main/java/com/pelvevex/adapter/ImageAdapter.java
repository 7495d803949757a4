/*
 * Shows item thumbnails in a RecyclerView with GroupImageView rows. The list is kept by reference,
 * so changes the caller makes to it are what the adapter shows.
 */
package com.pelvevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.model.ItemModel;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private final ArrayList<ItemModel> mData;

    public ImageAdapter(Context context, ArrayList<ItemModel> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public void deletePos(int position) {
        // Only notifies; the caller must already have removed the item from the list it passed in,
        // or the count and the rows disagree.
        notifyItemRemoved(position);
    }

    private ItemModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than items.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mItemView = mInflater.inflate(R.layout.group_image, viewGroup, false);
        return new GroupImageView(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder groupView, final int position) {
        ((GroupImageView) groupView).setItem(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
