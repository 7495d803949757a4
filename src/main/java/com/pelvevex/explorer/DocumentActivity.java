/*
 * Shows the text documents from the opened file's folder in a swipeable pager, with a page
 * counter, a title and a button that copies the current file's text to the clipboard. initData
 * builds the list and the starting index. If the list is empty, it hands the path to another app
 * and closes; otherwise it registers the activity as the shared Event3Listener and calls initUI,
 * which wires up the pager and the copy button. curSong is kept in step with the pager and is read
 * by the copy button. Delete requests that arrive through event3Completed go to DetailUtils.
 */
package com.pelvevex.explorer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.ImagePagerAdapter;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.view.ImageMainView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class DocumentActivity extends AppCompatActivity implements InterfaceUtils.Event3Listener {
    /**
     * Index into mSongList of the page on screen, updated on every page selection.
     */
    private int curSong;
    private ArrayList<ItemModel> mSongList;
    private ImageMainView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen finishes the activity instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_image_viewpager);
            initData();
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

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        String path = ExplorerUtils.getPathFromIntent(getIntent(), getApplicationContext());
        mSongList = ExplorerUtils.getListSameFolderFromIntent(path, false);
        curSong = ExplorerUtils.getCurItem(mSongList, path);
        mView = new ImageMainView(this, true, mSongList);
        if (mSongList.size() > 0) {
            // The listener is one static slot, so the most recently registered screen gets the
            // events; onDestroy clears it.
            InterfaceUtils.mListener3 = this;
            initUI();
            InterstitialAds.LoadInterstitial(getApplicationContext());
        } else {
            // With no readable list, the path is offered to another app and this screen closes.
            OpenFileUtils.openWith(this, path);
            Toast.makeText(getApplicationContext(), getString(R.string.cant_view_this_document), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initUI() {
        // For example, curSong 2 in a list of 5 shows "3/5".
        mView.tvPageCount.setText((curSong + 1) + "/" + mSongList.size());
        mView.tvName.setText(mSongList.get(curSong).mName);
        // The "Text" tag is passed to the adapter, where ImageActivity passes "Pictures" for the
        // same layout.
        mView.mFragmentAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), mSongList, "Text");
        mView.vpMain.setAdapter(mView.mFragmentAdapter);
        mView.vpMain.setCurrentItem(curSong);
        mView.vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                curSong = i;
                mView.tvPageCount.setText((curSong + 1) + "/" + mSongList.size());
                mView.tvName.setText(mSongList.get(curSong).mName);
                mView.changeItem(mSongList.get(i));
            }
        });
        mView.imgCopy.setVisibility(View.VISIBLE);
        mView.imgCopy.setOnClickListener(view -> {
            try {
                StringBuilder text = new StringBuilder();
                // A missing file leaves the builder empty, so an empty string is copied.
                if (new File(mSongList.get(curSong).mDir).exists()) {
                    // 10485760 bytes is 10 MiB; a larger file copies the notice text instead of
                    // its contents.
                    if (new File(mSongList.get(curSong).mDir).length() < 10485760) {
                        BufferedReader br = new BufferedReader(new FileReader(mSongList.get(curSong).mDir));
                        String line;
                        // readLine drops line endings, so each line gets a "\n" again; CRLF files
                        // are copied with LF, and a final newline is always added.
                        while ((line = br.readLine()) != null)
                            text.append(line).append("\n");
                        br.close();
                    } else
                        text.append("Only read files <10MB");
                }

                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", text.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Copy), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // setCurrentItem ran before the listener was added, so the first item is applied to the
        // view here.
        mView.changeItem(mSongList.get(curSong));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown while a touch is dispatched are swallowed and the event is reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InterfaceUtils.mListener3 = null;
        // The interstitial loaded in initData is shown as the screen closes.
        InterstitialAds.ShowInterstitial(this);
    }

    @Override
    public void event3Completed(Object o) {
        // param[0] is an action tag and param[1] its argument; only "OPTION_IMAGE_ACTIVITY" is
        // handled, by deleting the file at param[1].
        String[] param = (String[]) o;
        if ("OPTION_IMAGE_ACTIVITY".equals(param[0]))
            DetailUtils.deleteFile(getApplicationContext(), param[1]);
    }
}
