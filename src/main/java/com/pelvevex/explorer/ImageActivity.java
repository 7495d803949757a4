/*
 * Shows the images from the opened file's folder, or for a cloud path the list held in
 * Globals.sPhotoItems, in a ViewPager paired with a RecyclerView strip inside ImageMainView.
 * scrollListener keeps the two in step in both directions. Each listener has its own isFromUser
 * flag, so only a user drag on one view moves the other, and a move made by code doesn't bounce
 * back. updateItem keeps curSong and the page counter current. Events through event3Completed
 * select an item, delete a file or toggle full screen.
 */
package com.pelvevex.explorer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.ImagePagerAdapter;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.view.ImageMainView;

import java.util.ArrayList;

public class ImageActivity extends AppCompatActivity implements InterfaceUtils.Event3Listener {
    private int curSong;
    private ArrayList<ItemModel> mSongList;
    private ImageMainView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_viewpager);
            initData();
            // The view is built after initData so it receives the loaded list.
            mView = new ImageMainView(this, false, mSongList);
            if (mSongList.size() > 0) {
                initUI();
                // The listeners are added after initUI has set the first page, so that initial
                // selection doesn't trigger them.
                scrollListener();
                InterstitialAds.LoadInterstitial(getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.cant_view_this_image), Toast.LENGTH_LONG).show();
                finish();
            }
            InterfaceUtils.mListener3 = this;
        } catch (Exception e) {
            if (savedInstanceState != null) savedInstanceState.clear();
            finish();
        }
        new BannerAds(this).showBanner();
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mView.backPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void scrollListener() {
        mView.rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True from the start of a drag until the strip settles, so scrolls made by code don't
            // move the pager.
            boolean isFromUser;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only horizontal movement counts; getPosImage returns -1 when there is no
                // position, and the pager is moved only to a different item.
                if (dx != 0) {
                    int pos = mView.getPosImage();
                    if (pos != -1 && pos != curSong && isFromUser)
                        mView.vpMain.setCurrentItem(pos);
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isFromUser = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFromUser = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mView.vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            boolean isFromUser;

            @Override
            public void onPageSelected(int i) {
                // The direction is computed before updateItem changes curSong; for example, moving
                // from 3 to 4 passes true.
                if (isFromUser)
                    mView.scrollTo(i, i > curSong, true);
                updateItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFromUser = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFromUser = false;
                }
            }
        });
    }

    private void initData() {
        String path = ExplorerUtils.getPathFromIntent(getIntent(), getApplicationContext());
        // Cloud paths take the list prepared in the shared static field, while local paths list
        // the folder's images.
        mSongList = Globals.isCloud(path) ? Globals.sPhotoItems : ExplorerUtils.getListSameFolderFromIntent(path, false);
        curSong = ExplorerUtils.getCurItem(mSongList, path);
    }

    private void initUI() {
        mView.mFragmentAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), mSongList, "Pictures");
        mView.vpMain.setAdapter(mView.mFragmentAdapter);
        mView.vpMain.setCurrentItem(curSong);
        updateItem(curSong);
    }

    private void updateItem(int position) {
        // For example, position 0 in a list of 12 shows "1/12".
        mView.tvPageCount.setText((position + 1) + "/" + mSongList.size());
        curSong = position;
    }

    @Override
    public void onDestroy() {
        try {
            // super.onDestroy is wrapped so the cleanup below still runs if it throws.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InterfaceUtils.mListener3 = null;
        // A rotation's new instance reads the list again, so it is kept then.
        if (!isChangingConfigurations()) Globals.sPhotoItems = null;
        InterstitialAds.ShowInterstitial(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception | Error e) {
            return true;
        }
    }

    @Override
    public void event3Completed(Object o) {
        String[] param = (String[]) o;
        // param[0] is the action tag and param[1] its argument.
        switch (param[0]) {
            case "UPDATE_SELECT_SUB":
                int pos = Utils.getNumber(param[1]);
                // The direction is compared with the old curSong, so updateItem has to come after
                // this call.
                mView.scrollTo(pos, pos > curSong, true);
                updateItem(pos);
                // The pager's isFromUser flag is false here, so the page change this causes
                // doesn't scroll the strip a second time.
                mView.vpMain.setCurrentItem(pos);
                break;
            case "OPTION_IMAGE_ACTIVITY":
                DetailUtils.deleteFile(getApplicationContext(), param[1]);
                break;
            case "FULL_SCREEN":
                mView.clickFullScreen(true);
                break;
        }
    }
}
