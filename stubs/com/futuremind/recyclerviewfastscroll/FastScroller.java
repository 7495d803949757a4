// Stand-in for the futuremind recyclerviewfastscroll library, which cannot be had here.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle at the right edge that follows the list's scroll. Dragging it scrolls the list to the
 * same fraction and shows the adapter's section title (SectionTitleProvider) in a bubble beside it.
 * Touches away from the handle pass through to the views below.
 */
public class FastScroller extends FrameLayout {
    private final View mHandle;
    private final TextView mBubble;
    private RecyclerView mRecyclerView;
    private boolean mIsDragging;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int handleWidth = (int) (8 * density);
        mHandle = new View(context);
        mHandle.setBackgroundColor(Color.GRAY);
        addView(mHandle, new LayoutParams(handleWidth, (int) (48 * density), Gravity.END));
        mBubble = new TextView(context);
        mBubble.setBackgroundColor(Color.DKGRAY);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(24);
        mBubble.setPadding(handleWidth * 2, handleWidth, handleWidth * 2, handleWidth);
        mBubble.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        bubbleParams.rightMargin = handleWidth * 2;
        addView(mBubble, bubbleParams);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // While dragging, the handle follows the finger instead.
                if (!mIsDragging) {
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    moveHandle(range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch in the handle's column starts a drag.
                if (mRecyclerView == null || event.getX() < mHandle.getLeft()) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mIsDragging = true;
                mBubble.setVisibility(VISIBLE);
                // Falls through: the touch that starts the drag also moves the list.
            case MotionEvent.ACTION_MOVE:
                float fraction = (event.getY() - mHandle.getHeight() / 2f) / (getHeight() - mHandle.getHeight());
                fraction = Math.max(0, Math.min(1, fraction));
                moveHandle(fraction);
                RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
                if (adapter != null && adapter.getItemCount() > 0) {
                    int position = Math.round(fraction * (adapter.getItemCount() - 1));
                    mRecyclerView.scrollToPosition(position);
                    if (adapter instanceof SectionTitleProvider) {
                        mBubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mBubble.setVisibility(GONE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Puts the handle, and the bubble beside it, at that fraction of this view's height.
     */
    private void moveHandle(float fraction) {
        float y = fraction * (getHeight() - mHandle.getHeight());
        mHandle.setY(y);
        mBubble.setY(Math.max(0, y + mHandle.getHeight() - mBubble.getHeight()));
    }
}
