/*
 * RecyclerView row holder that keeps its item view and passes it to MainNativeAds.getView when
 * bound.
 */
package com.pelvevex.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.ads.MainNativeAds;

public class NativeAdsView extends RecyclerView.ViewHolder {

    private final View mView;

    public NativeAdsView(View view) {
        super(view);
        mView = view;
    }

    /**
     * Takes no item data; only the view given at construction is passed on.
     */
    public void setItem() {
        MainNativeAds.getView(mView);
    }
}
