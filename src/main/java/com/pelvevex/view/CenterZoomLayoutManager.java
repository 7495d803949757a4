/*
 * Scales each child of this linear list by how far its center sits from the list's horizontal
 * center, so the centered item is full size and its neighbours shrink. The scale is reapplied
 * after every layout pass and after every horizontal scroll step. A vertical layout takes no
 * horizontal scroll at all.
 */
package com.pelvevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Layout manager that scales children down by their distance from the horizontal center.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterZoomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Rescales right after layout, so freshly placed children get their size before any scroll
        // happens.
        scaleChild();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            // Scaling runs after the scroll is applied, so it reflects child positions after
            // this dx.
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            scaleChild();
            return scrolled;
        }
        // In vertical orientation no horizontal scroll is consumed, so the list does not move
        // sideways and no rescale runs.
        return 0;
    }

    private void scaleChild() {
        float midpoint = getWidth() / 2.f;
        float d1 = 2.f * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint = (getDecoratedRight(Objects.requireNonNull(child)) + getDecoratedLeft(child)) / 2.f;
            // Distance is capped at the full width, so the scale never drops below 0. Example: a
            // width of 1000 gives midpoint 500 and cap 1000; a child centered at 750 is 250 away
            // and scales to 0.75, while a centered child scales to 1.0.
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            // Scale falls off linearly with the distance from the center
            float scale = 1.0f - d / d1;

            try {
                child.setScaleY(scale);
                child.setScaleX(scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
