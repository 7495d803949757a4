/*
 * Shows favourite items in a RecyclerView, where each row is a GroupFavView created with the
 * activity. swap replaces the whole list and redraws every row, and binding hands each holder both
 * its item and the full list.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.model.ItemModel;
import com.pelvevex.view.GroupFavView;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private final Activity mContext;
    private ArrayList<ItemModel> mData;

    public void swap(ArrayList<ItemModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public FavouriteAdapter(Activity activityContext, ArrayList<ItemModel> items) {
        this.mData = items;
        this.mContext = activityContext;
        mInflater = LayoutInflater.from(activityContext);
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
        View mItemView = mInflater.inflate(R.layout.group_favourite, viewGroup, false);
        return new GroupFavView(mItemView, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder groupView, final int position) {
        ((GroupFavView) groupView).setItem(getItem(position), mData);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
