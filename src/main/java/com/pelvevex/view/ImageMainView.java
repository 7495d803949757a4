/*
 * Controls the image viewer screen: top buttons, a ViewPager, and, outside document mode, a
 * horizontal thumbnail strip that snaps to its centre. The item that the options button acts on is
 * set by scrollTo or by changeItem. clickFullScreen switches between full screen, which hides the
 * button row, menu, ad frame and strip, and the normal view; backPress leaves full screen before
 * it finishes the activity. In document mode the strip is never set up, so snapHelper and
 * linearLayoutManager stay null, and getPosImage and scrollTo may be called only when isDoc is
 * false.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.ImageAdapter;
import com.pelvevex.adapter.ImagePagerAdapter;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ReplaceTo;

import java.util.ArrayList;

public class ImageMainView implements View.OnClickListener {
    private final Activity mActivity;
    public ViewPager vpMain;
    private final boolean mIsDoc;
    public TextView tvPageCount, tvName;
    private final ImageView imgOption;
    /**
     * Target of the options button; it stays null until scrollTo or changeItem sets it, and while
     * it is null the button does nothing.
     */
    private ItemModel mItem;
    private final LinearLayout rlButton;
    public LinearLayout llImageMenu;
    public ImageView imgCopy;
    public final RecyclerView rvMain;
    private SnapHelper snapHelper;
    private CenterZoomLayoutManager linearLayoutManager;
    /**
     * The same list that the thumbnail adapter shows, so strip positions passed to scrollTo index
     * into it directly.
     */
    private final ArrayList<ItemModel> mList;
    public ImagePagerAdapter mFragmentAdapter;

    public ImageMainView(Activity activity, boolean isDoc, ArrayList<ItemModel> list) {
        mActivity = activity;
        mIsDoc = isDoc;
        vpMain = mActivity.findViewById(R.id.vpMain);
        tvPageCount = mActivity.findViewById(R.id.tvPageCount);
        ImageView imgBack = mActivity.findViewById(R.id.imgBack);
        imgOption = mActivity.findViewById(R.id.imgOption);
        tvName = mActivity.findViewById(R.id.tvName);
        ImageView imgCast = mActivity.findViewById(R.id.imgCast);
        ImageView imgFull = mActivity.findViewById(R.id.imgFull);
        rlButton = mActivity.findViewById(R.id.rlButton);
        llImageMenu = mActivity.findViewById(R.id.llImageMenu);
        imgCopy = mActivity.findViewById(R.id.imgCopy);
        rvMain = mActivity.findViewById(R.id.rvMain);
        TouchEffectUtils.attach(imgBack);
        TouchEffectUtils.attach(imgOption);
        TouchEffectUtils.attach(imgCast);

        imgBack.setOnClickListener(v -> mActivity.finish());
        imgCast.setOnClickListener(v -> IntentUtils.enablingWiFiDisplay(mActivity));
        // With isHide true, the call hides the chrome when it is shown and restores it when it is
        // already hidden.
        imgFull.setOnClickListener(v -> clickFullScreen(true));
        mList = list;
        if (!mIsDoc) {
            initImageList(mList);
        }
        imgOption.setOnClickListener(this);
    }

    private void initImageList(ArrayList<ItemModel> list) {
        // Pads the button row down by the status bar height, in image mode only.
        rlButton.setPadding(0, Utils.getStatusBarHeight(mActivity), 0, 0);
        ImageAdapter adapter = new ImageAdapter(mActivity, list);
        rvMain.setAdapter(adapter);
        linearLayoutManager = new CenterZoomLayoutManager(mActivity.getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvMain.setLayoutManager(linearLayoutManager);
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvMain);
        // Waits 300 ms before aligning the strip to the pager's current page; before layout, both
        // visible-position lookups return -1, which would make the jump in scrollTo 0.
        new Handler().postDelayed(() -> scrollTo(vpMain.getCurrentItem(), true, false), 300);
        if (list.size() == 1) {
            rvMain.setVisibility(View.GONE);
        }
    }


    /**
     * While the chrome is hidden, the first back press only restores it; a second press finishes
     * the activity.
     */
    public void backPress() {
        if (rlButton.getVisibility() == View.GONE) {
            clickFullScreen(false);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Full-screen state is read from rlButton's visibility, with no separate flag. When the chrome
     * is hidden it is restored whatever isHide is; when it is shown, only isHide true hides it,
     * and false does nothing.
     */
    public void clickFullScreen(boolean isHide) {
        if (rlButton.getVisibility() == View.GONE) {
            if (!mIsDoc) {
                rvMain.setVisibility(View.VISIBLE);
            }
            rlButton.setVisibility(View.VISIBLE);
            llImageMenu.setVisibility(View.VISIBLE);
            mActivity.findViewById(R.id.flAd).setVisibility(View.VISIBLE);
            if (!mIsDoc) {
                // Reverses the hide branch: the layout-stable flag replaces the hide-navigation
                // flags, and keep-screen-on and translucent status are cleared, so the screen
                // stays on only while in full screen.
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (isHide) {
                rlButton.setVisibility(View.GONE);
                llImageMenu.setVisibility(View.GONE);
                mActivity.findViewById(R.id.flAd).setVisibility(View.GONE);
                if (!mIsDoc) {
                    // The cutout mode field exists only from API 28, so older devices get full
                    // screen without drawing into the cutout area.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    rvMain.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the adapter position of the thumbnail the snap helper would centre, or -1 when it
     * finds no view, for example when the strip is empty.
     */
    public int getPosImage() {
        View centerView = snapHelper.findSnapView(linearLayoutManager);
        if (centerView != null) {
            return linearLayoutManager.getPosition(centerView);
        }
        return -1;
    }

    public void scrollTo(int pos, boolean next, boolean isAnimate) {
        // Half the number of visible positions. For example, if positions 3 to 9 are visible, jump
        // is 3; scrolling forward to pos 12 targets 15, and a minimal scroll to 15 leaves 12
        // toward the middle.
        int jump = (linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition()) / 2;
        int center;
        if (next) {
            center = pos + jump;
        } else {
            center = pos - jump;
        }
        // A target past the end falls back to pos itself, and a negative target clamps to 0.
        if (center >= linearLayoutManager.getItemCount()) {
            center = pos;
        } else if (center < 0) {
            center = 0;
        }

        if (isAnimate) {
            rvMain.smoothScrollToPosition(center);
        } else {
            rvMain.scrollToPosition(center);
        }
        // An out-of-range pos is caught here and leaves mItem unchanged.
        try {
            mItem = mList.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgOption) {
            if (mItem != null) {
                ReplaceTo.optionDialogActivity(mActivity, mItem, "OPTION_IMAGE_ACTIVITY");
            }
        }
    }

    /**
     * Lets callers set the options target directly, without moving the strip.
     */
    public void changeItem(ItemModel item) {
        mItem = item;
    }
}
