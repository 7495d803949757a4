/*
 * Lists download entries in a RecyclerView and matches each entry by its id string. Callers add
 * entries, push progress with updateItem, remove one entry (optionally deleting its destination
 * file) or clear all, and query positions and a done/total summary. Each change sends the matching
 * RecyclerView notification. Rows are bound by DownloadView.
 */
package com.pelvevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.explorer.R;
import com.pelvevex.model.DownloadModel;

import java.io.File;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mInflater;
    private ArrayList<DownloadModel> mData;

    public DownloadAdapter(Context context, ArrayList<DownloadModel> items) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = items;
    }

    public void addItem(DownloadModel item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Only the first entry with the id is removed, and an unknown id removes nothing; the
     * remaining count is returned so the caller can see when the list has emptied.
     */
    public int deletePos(String id, boolean deleteFile) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                if (deleteFile) {
                    new File(mData.get(i).desPath).delete();
                }
                mData.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        return mData.size();
    }

    public void deleteAll() {
        // A new list replaces the old one, so the list passed to the constructor is not cleared.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    public boolean isHasId(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the index after the matching entry, clamped to the last index: with 3 entries and the
     * id at 2, 3 becomes 2. An unknown id gives 1, which is also clamped, and an empty list gives
     * -1.
     */
    public int getNextPos(String id) {
        int nextPos = 1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                nextPos = i + 1;
                break;
            }
        }
        if (nextPos > mData.size() - 1) {
            nextPos = mData.size() - 1;
        }
        return nextPos;
    }

    public void updateItem(String id, long len, int percent) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                mData.get(i).byteDownloaded = len;
                mData.get(i).percent = percent;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Counts entries at 100 percent: 2 of 3 gives "2/3 items", while one entry gives "0/1 item" or
     * "1/1 item".
     */
    public String getSizeDownloaded() {
        int size = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).percent == 100) {
                size++;
            }
        }
        String count = size + "/" + getItemCount() + " item";
        if (mData.size() > 1) {
            count += "s";
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View mItemView = mInflater.inflate(R.layout.group_progress_dowload, viewGroup, false);
        return new DownloadView(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((DownloadView) holder).setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
