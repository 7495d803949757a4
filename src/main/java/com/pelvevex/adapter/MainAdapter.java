/*
 * Feeds a RecyclerView with ItemModel rows, picking the row layout from a mode string that is
 * either passed in or read from the "view" preference. In the default mode, picture and video
 * items get a separate full-image layout. The list and mode are replaced together through either
 * swap, and single entries are removed or redrawn by path with position-specific notifications.
 * Binding is handed to GroupMainView, and fast-scroll section titles come from the first letter of
 * the name or from the modified date, depending on mIsDate.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.view.GroupMainView;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    /**
     * View type that getItemViewType reports for "Pictures" and "Videos" items; every other item
     * reports 0.
     */
    public int TYPE_FULL_IMAGE = 2;

    /**
     * Selects the row layout in onCreateViewHolder and is passed to every GroupMainView. Values
     * other than "Detail", "List", "PLAYER" and "RECENT" fall to the default layout.
     */
    private String mType;
    private final LayoutInflater mInflater;
    private ArrayList<ItemModel> mData;
    /**
     * Passed to each row on bind; the adapter itself only ever sets it to false.
     */
    public boolean mIsSelect;
    /**
     * Only the date-based constructor sets this, so the mode-parameter constructor always titles
     * sections by name.
     */
    private boolean mIsDate;
    private final Activity mContext;

    public MainAdapter(Activity context, ArrayList<ItemModel> data, String type) {
        this.mType = type;
        // A null list becomes an empty one, so getItemCount and the lookups never dereference
        // null.
        if (data == null)
            data = new ArrayList<>();

        mInflater = LayoutInflater.from(context);
        mIsSelect = false;
        mData = data;
        mContext = context;
    }

    public MainAdapter(AppCompatActivity context, ArrayList<ItemModel> data, boolean isDate) {
        mContext = context;
        // Unlike the other constructor, the mode comes from the stored "view" preference.
        mType = Utils.getStringPreferences(mContext.getApplicationContext(), "view");
        if (data == null)
            data = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mIsSelect = false;
        mData = data;
        mIsDate = isDate;
    }

    public void swap(ArrayList<ItemModel> data) {
        // Re-reading the preference lets a layout choice saved elsewhere apply on this full
        // rebind.
        mType = Utils.getStringPreferences(mContext.getApplicationContext(), "view");
        if (data == null)
            data = new ArrayList<>();
        mData = data;
        notifyDataSetChanged();
    }

    public void notiDeleteItem(String dir) {
        // Acts only on the first item whose mDir matches. Returning right after the removal avoids
        // the index shift that continuing the loop would cause, and no match leaves the list
        // untouched.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mDir.equals(dir)) {
                mData.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void notiChangeItem(String dir, String newName) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).mDir.equals(dir)) {
                // Only cloud items get the new name stored here; other matching items are just
                // rebound at their position.
                if (Globals.isCloud(mData.get(i)))
                    mData.get(i).mName = newName;
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void swap(ArrayList<ItemModel> data, String type) {
        // Same as the other swap, but with the mode given by the caller instead of read from
        // preferences.
        mType = type;
        if (data == null)
            data = new ArrayList<>();
        mData = data;
        notifyDataSetChanged();
    }

    private ItemModel getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The mode is checked before viewType, so the full-image layout is only reachable in the
        // default branch. For example, a "Pictures" item in "List" mode still gets
        // group_list_main.
        switch (mType) {
            case "Detail": {
                View view = mInflater.inflate(R.layout.group_detail_main, parent, false);
                return new GroupMainView(view, mType);
            }
            case "List": {
                View view = mInflater.inflate(R.layout.group_list_main, parent, false);
                return new GroupMainView(view, mType);
            }
            case "PLAYER": {
                View view = mInflater.inflate(R.layout.group_player, parent, false);
                return new GroupMainView(view, mType);
            }
            case "RECENT": {
                View view = mInflater.inflate(R.layout.group_recent, parent, false);
                return new GroupMainView(view, mType);
            }
            default: {
                if (viewType == TYPE_FULL_IMAGE) {
                    View view = mInflater.inflate(R.layout.group_main_full_image, parent, false);
                    // This holder receives an empty mode string instead of mType.
                    return new GroupMainView(view, "");
                }
                View view = mInflater.inflate(R.layout.group_main, parent, false);
                return new GroupMainView(view, mType);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Player rows bind from the item alone; every other mode also gets the whole list, the
        // position, the selection flag, the activity and the mode.
        if (mType.equals("PLAYER"))
            ((GroupMainView) holder).setPlayer(getItem(position));
        else
            ((GroupMainView) holder).setItem(mData, getItem(position), position, mIsSelect, mContext, mType);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check makes out-of-range positions report type 0 instead of throwing.
        if (position < mData.size() && (mData.get(position).mType.equals("Pictures") || mData.get(position).mType.equals("Videos")))
            return TYPE_FULL_IMAGE;
        return 0;
    }

    @NonNull
    @Override
    public String getSectionTitle(int position) {
        // An empty name, or any exception such as a bad position, yields "#". For example, the
        // name "photo.jpg" with mIsDate false gives "P".
        try {
            if (!mData.get(position).mName.isEmpty()) {
                String title = mIsDate ? Utils.convertMilisecondToSortDate(mData.get(position).mModifiedDate) : mData.get(position).mName.substring(0, 1);
                return title.toUpperCase();
            }
        } catch (Exception ignored) {
        }
        return "#";
    }
}
