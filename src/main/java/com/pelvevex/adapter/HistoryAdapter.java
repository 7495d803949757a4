/*
 * Lists history entries in a RecyclerView with HistoryView rows that are bound together with the
 * activity. swap replaces the list wholesale, and deletePos removes an entry from both the
 * database and the list.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.view.HistoryView;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private ArrayList<HistoryModel> mData;
    private Activity mActivity;

    public void swap(ArrayList<HistoryModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public HistoryAdapter(Activity activity, ArrayList<HistoryModel> data) {
        this.mInflater = LayoutInflater.from(activity);
        this.mData = data;
        this.mActivity = activity;
    }

    public void deletePos(int position) {
        // Positions at or beyond the list size are ignored.
        if (position < mData.size()) {
            // The database row is deleted by the entry's mDir before the entry leaves the list,
            // since the entry supplies that key.
            Globals.mDatabase.deleteWebHistory(mData.get(position).mDir);
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View mItemView = mInflater.inflate(R.layout.group_history_search, viewGroup, false);
        return new HistoryView(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((HistoryView) holder).setItem(mActivity, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
