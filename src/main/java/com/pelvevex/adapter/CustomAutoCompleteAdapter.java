/*
 * Backs an auto-complete field with a list of strings that a case-insensitive prefix filter
 * narrows. getCount, getItem and getView read dataList, which is the list currently shown. The
 * inner filter keeps the full list in dataListAllItems, copied from dataList the first time
 * filtering runs, and publishResults swaps dataList for each result. Each row is inflated from the
 * given layout, and its tvTitle text is set to the item.
 */
package com.pelvevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvevex.explorer.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteAdapter extends ArrayAdapter {
    private final int itemLayout;
    private final ListFilter listFilter = new ListFilter();
    private List<String> dataListAllItems;
    private ArrayList<String> dataList;

    /**
     * The list is never passed to the superclass, so the base adapter's own storage stays empty
     * and every count and item comes from the overrides below.
     */
    public CustomAutoCompleteAdapter(Context context, int itemLayout, ArrayList<String> list) {
        super(context, itemLayout);
        dataList = list;
        this.itemLayout = itemLayout;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int i) {
        return dataList.get(i);
    }


    @Override
    @NonNull
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        String item = getItem(i);
        if (item != null) {
            // A fresh row is inflated on every call and the passed view is not reused; for a null
            // item the passed view is returned unchanged.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);

            TextView itemText = view.findViewById(R.id.tvTitle);
            itemText.setText(item);
        }
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return listFilter;
    }


    public class ListFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The full list is copied once, on the first filter pass, before any result has
            // replaced dataList; later passes filter that copy, not the narrowed list.
            if (CustomAutoCompleteAdapter.this.dataListAllItems == null) {
                synchronized (lock) {
                    CustomAutoCompleteAdapter.this.dataListAllItems = new ArrayList<>(CustomAutoCompleteAdapter.this.dataList);
                }
            }

            // A null or empty prefix restores the whole copied list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = CustomAutoCompleteAdapter.this.dataListAllItems;
                    results.count = CustomAutoCompleteAdapter.this.dataListAllItems.size();
                }
            } else {
                // Both the prefix and each value are lowercased with the default locale, so "ab"
                // matches "Abc" and "ABD" but not "cab".
                String prefixString = prefix.toString().toLowerCase();

                List<String> values = CustomAutoCompleteAdapter.this.dataListAllItems;
                List<String> newValues = new ArrayList<>();

                for (String value : values) {
                    String valueText = value.toLowerCase();

                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                CustomAutoCompleteAdapter.this.dataList = (ArrayList<String>) results.values;
            } else {
                CustomAutoCompleteAdapter.this.dataList = new ArrayList<>();
            }
            // A result with no items signals the data set as invalidated instead of changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
