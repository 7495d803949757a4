/*
 * Binds the main explorer screen's widgets from the activity layout and handles their clicks,
 * search bar, path breadcrumb, item-count label, loading indicator, document tabs and recent-items
 * strip. The constructor must run after the activity's layout is set, because every widget is
 * looked up by id there; it also applies the saved theme mode, wallpaper and accent color, and
 * builds the recent strip, search text listeners and slide menu. Several actions read the saved
 * "HOME_SEARCH" position on each use to pick a row of KeyUtils.search_list, so changeHomeSearch
 * affects them at once. Selected items are filtered into path lists, which feed the favorites
 * insert or a background TransferToPCTask that copies files into a download folder while a loading
 * dialog shows progress.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.dialog.LoadingDialog;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.ReplaceTo;

import java.io.File;
import java.util.ArrayList;

/**
 * Itself the click listener for the buttons wired in the constructor, so onClick tells them apart
 * by comparing the view against each field.
 */
public class MainView implements View.OnClickListener {
    private final FloatingActionButton imgChangeTheme;
    public TextView tvSize;
    public RecyclerView gridView;
    public AutoCompleteTextView etSearch;
    public ImageView tvEdit;
    public FloatingActionButton imgSelect;
    public ImageView imgCloseSelect;
    public Button btnSearchWeb;
    public FrameLayout flSearchHome;
    public LinearLayout llSetting;
    public FloatingActionButton rlNew, rlWallpaper, rlView;
    public TextView tvNoteSearch;
    public ImageView imgBackground;
    public ImageView imgMenu;
    public ImageView imgVoice;
    public HorizontalScrollView horizontalScrollView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public final ProgressBar pbLoading;
    public LinearLayout llPaste;
    public FloatingActionButton rlPaste;
    public LinearLayout llSelect;
    public LinearLayout llCheckAll, llCopy, llCut, llDelete, llRename, llShare;
    public FastScroller fastscroll;
    public LinearLayout llZip, llAddToFavorite, llTransferToPC;
    public TabLayout tabs;
    public GroupSlideMenuView mSlideMenu;
    /**
     * True between showLoading and hideLoading, so other code can read whether a load indicator is
     * showing.
     */
    public boolean mIsLoading;
    private final FloatingActionButton rlColor;
    private final LinearLayout llSearch;
    private final ImageView imgClear, imgSearch, imgSetting;
    private final FloatingActionButton rlCancel;
    private final RecyclerView rlRecent;
    /**
     * Created in initRecent, so refreshRecent must only be called after the constructor has
     * finished.
     */
    private MainAdapter fRecentAdapter;
    private final Activity mActivity;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the last count given to updateSize.
     */
    private int totalItemCount, lastVisibleItem;

    public MainView(Activity c) {
        mActivity = c;
        // Only an exact night-yes or night-no value is applied; any other stored value leaves the
        // app's default night mode as it is.
        int themeMode = Utils.getIntPreferences(c.getApplicationContext(), "THEME_MODE");
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES || themeMode == AppCompatDelegate.MODE_NIGHT_NO)
            AppCompatDelegate.setDefaultNightMode(themeMode);
        imgChangeTheme = mActivity.findViewById(R.id.imgChangeTheme);
        tvSize = mActivity.findViewById(R.id.tvSize);
        gridView = mActivity.findViewById(R.id.gridView);
        etSearch = mActivity.findViewById(R.id.etSearch);
        llSearch = mActivity.findViewById(R.id.llSearch);
        tvEdit = mActivity.findViewById(R.id.tvEdit);
        imgSelect = mActivity.findViewById(R.id.imgSelect);
        rlRecent = mActivity.findViewById(R.id.rlRecent);
        imgCloseSelect = mActivity.findViewById(R.id.imgCloseSelect);
        imgClear = mActivity.findViewById(R.id.imgClear);
        btnSearchWeb = mActivity.findViewById(R.id.btnSearchWeb);
        flSearchHome = mActivity.findViewById(R.id.flSearchHome);
        imgSearch = mActivity.findViewById(R.id.imgSearch);
        llSetting = mActivity.findViewById(R.id.llSetting);
        imgSetting = mActivity.findViewById(R.id.imgSetting);

        rlNew = mActivity.findViewById(R.id.imgNew);
        rlWallpaper = mActivity.findViewById(R.id.imgWallpaper);
        rlView = mActivity.findViewById(R.id.imgView);
        rlColor = mActivity.findViewById(R.id.imgColor);

        tvNoteSearch = mActivity.findViewById(R.id.tvNoteSearch);
        imgBackground = mActivity.findViewById(R.id.imgBackground);
        imgMenu = mActivity.findViewById(R.id.imgMenu);
        imgVoice = mActivity.findViewById(R.id.imgVoice);
        horizontalScrollView = mActivity.findViewById(R.id.horizontalScrollView);
        mSwipeRefreshLayout = mActivity.findViewById(R.id.swipeRefreshLayout);
        pbLoading = mActivity.findViewById(R.id.pbLoading);
        llPaste = mActivity.findViewById(R.id.llPaste);
        rlPaste = mActivity.findViewById(R.id.imgPaste);
        rlCancel = mActivity.findViewById(R.id.imgCancel);
        llSelect = mActivity.findViewById(R.id.llSelect);

        llCheckAll = mActivity.findViewById(R.id.llCheckAll);
        llCopy = mActivity.findViewById(R.id.llCopy);
        llCut = mActivity.findViewById(R.id.llCut);
        llDelete = mActivity.findViewById(R.id.llDelete);
        llRename = mActivity.findViewById(R.id.llRename);
        llShare = mActivity.findViewById(R.id.llShare);

        fastscroll = mActivity.findViewById(R.id.fastscroll);
        llZip = mActivity.findViewById(R.id.llZip);
        llAddToFavorite = mActivity.findViewById(R.id.llAddToFavorite);
        llTransferToPC = mActivity.findViewById(R.id.llTransferToPC);
        tabs = mActivity.findViewById(R.id.tabs);

        // Posted with a 100 ms delay instead of run at once, so the scroll to the right end
        // happens after this constructor returns rather than during it.
        horizontalScrollView.postDelayed(() -> horizontalScrollView.fullScroll(View.FOCUS_RIGHT), 100L);

        rlColor.setOnClickListener(this);

        imgMenu.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        btnSearchWeb.setOnClickListener(this);
        imgChangeTheme.setOnClickListener(this);

        imgVoice.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgSearch.setOnClickListener(this);

        TouchEffectUtils.attach(imgSearch);
        TouchEffectUtils.attach(tvNoteSearch);
        TouchEffectUtils.attach(imgSetting);
        TouchEffectUtils.attach(imgClear);
        TouchEffectUtils.attach(tvEdit);
        TouchEffectUtils.attach(imgMenu);

        // A saved wallpaper path is loaded with Glide into the background image; a null or empty
        // preference leaves the layout's own background.
        String wallpaper = Utils.getStringPreferences(c, "wallpaper");
        if (wallpaper != null && !wallpaper.isEmpty())
            Glide.with(mActivity.getApplicationContext()).load(new File(wallpaper)).into(imgBackground);

        String cl = Utils.getStringPreferences(mActivity.getApplicationContext(), "color");
        // An empty color preference is turned into "0" before parsing, so a first run gives
        // Globals.sColor the value 0 instead of a parse failure.
        if (cl.isEmpty()) cl = "0";
        Globals.sColor = Integer.parseInt(cl);
        // The slide menu must exist before onClick or addToFavorite run, as both open its drawer.
        mSlideMenu = new GroupSlideMenuView(c);
        initRecent();
        initAutoText();
        // Column 1 of the chosen search_list row is parsed as an int and used as the icon resource
        // for the search button.
        imgSearch.setImageResource(Integer.parseInt(KeyUtils.search_list[
                Utils.getIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH")][1]));
        BannerAds bannerAds = new BannerAds(mActivity);
        bannerAds.showBanner();
    }

    private void initRecent() {
        // Starts with an empty list; refreshRecent later fills it from the database history.
        fRecentAdapter = new MainAdapter(mActivity, new ArrayList<>(), "RECENT");
        rlRecent.setAdapter(fRecentAdapter);

        // One span in horizontal orientation makes a single-row strip that scrolls sideways.
        GridLayoutManager recentLayoutManager = new GridLayoutManager(mActivity, 1);
        recentLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rlRecent.setLayoutManager(recentLayoutManager);
    }

    public void refreshRecent() {
        ArrayList<ItemModel> mData = Globals.mDatabase.getHistory(mActivity, "RECENT", "");
        fRecentAdapter.swap(mData, "RECENT");
        // Scrolls only when there are at least two items, to the last index; with 5 items it moves
        // to position 4.
        if (mData.size() > 1) {
            rlRecent.smoothScrollToPosition(mData.size() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rlColor) {
            ViewDialog.showColorDialog(mActivity);
        } else if (view == imgMenu) {
            mSlideMenu.drawer.openDrawer(GravityCompat.START);
        } else if (view == rlCancel) {
            // Cancelling paste hides the paste bar and replaces the shared copy list with a new
            // empty one, dropping any pending copy or cut.
            llPaste.setVisibility(View.GONE);
            Globals.sCopyPaths = new ArrayList<>();
        } else if (view == imgChangeTheme) {
            ViewDialog.showChangeModeDialog(mActivity);
        } else if (view == imgSetting) {
            // Each tap toggles the settings panel between GONE and VISIBLE.
            if (llSetting.getVisibility() == View.GONE) {
                llSetting.setVisibility(View.VISIBLE);
            } else {
                llSetting.setVisibility(View.GONE);
            }
        } else if (view == imgClear) {
            // Column 4 of the current search engine's row is opened in the web view page.
            String hotLink = KeyUtils.search_list[
                    Utils.getIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH")][4];
            ReplaceTo.webViewPage(mActivity, hotLink);
        } else if (view == imgSearch) {
            ViewDialog.showNoteList(mActivity);
        } else if (view == btnSearchWeb) {
            String mSearchLink = etSearch.getText().toString();
            // Text already recognized as a URL is opened as typed; anything else becomes a search
            // query for the saved engine.
            if (!KeyUtils.isURL(mSearchLink)) {
                int search = Utils.getIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH");
                // Text that is not a URL is URL-encoded and appended to the prefix, so "cats &
                // dogs" becomes the prefix followed by "cats%20%26%20dogs".
                mSearchLink = KeyUtils.search_list[search][2] + Uri.encode(mSearchLink);
            }
            // After opening the page the field is cleared and updateSearchUI toggles the bar,
            // which closes search mode when the field was visible.
            ReplaceTo.webViewPage(mActivity, mSearchLink);
            etSearch.setText("");
            updateSearchUI();
        } else if (view == imgVoice) {
            Utils.record(mActivity);
        }
    }

    /**
     * Returns the span count for the main grid as columns times rows, where rows is 2 in landscape
     * and 1 in portrait.
     */
    private int getNumColumn() {
        boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int row = isLandscape ? 2 : 1, column = 4;

        String mViewMode = Utils.getStringPreferences(mActivity.getApplicationContext(), "view");
        // Any view mode not listed keeps the default 4 columns; for example "SmallIcon" in
        // landscape gives 6 × 2 = 12, and "List" in portrait gives 1.
        switch (mViewMode) {
            case "MediumIcon":
                column = 5;
                break;
            case "SmallIcon":
                column = 6;
                break;
            case "List":
            case "Detail":
                column = 1;
                break;
        }
        return column * row;
    }

    /**
     * Only the "App manager" type hides copy, cut, rename and favorite; other types leave these
     * options as they already are.
     */
    public void hideAppOption(String type) {
        if (type.equals("App manager")) {
            llCopy.setVisibility(View.GONE);
            llCut.setVisibility(View.GONE);
            llRename.setVisibility(View.GONE);
            llAddToFavorite.setVisibility(View.GONE);
        }
    }

    public void resetColum(MainAdapter a, int itemCount) {
        // A new layout manager is built on each call so a changed view mode or orientation takes
        // effect, then the item count label is updated.
        gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), getNumColumn());
        gridView.setLayoutManager(gridLayoutManager);
        refreshAdsLayout(a, itemCount);
    }

    /**
     * Parameter a is not used here. itemCount is passed on as the count shown in tvSize.
     */
    public void refreshAdsLayout(MainAdapter a, int itemCount) {
        updateSize(itemCount);
    }

    public void updateSize(int itemCount) {
        // Zero or negative counts blank the label; 1 gives "1 item" and 3 gives "3 items".
        if (itemCount <= 0) {
            tvSize.setText("");
        } else if (itemCount == 1) {
            String s = itemCount + " item";
            tvSize.setText(s);
        } else {
            String s = itemCount + " items";
            tvSize.setText(s);
        }
        totalItemCount = itemCount;
    }

    /**
     * Appends one arrow icon and one underlined, clickable label to llSearch per non-empty segment
     * of mDir, each label opening the main page at the path up to that segment.
     */
    public void addPath(String mDir) {
        try {
            // A leading slash yields an empty first element that is skipped; "/storage/emulated"
            // splits to "", "storage", "emulated".
            String[] ar = mDir.split("/");
            StringBuilder cur = new StringBuilder();
            for (String item : ar) {
                if (!item.isEmpty()) {
                    // With at least two elements every segment gets a "/" first, so the labels
                    // lead to "/storage" and "/storage/emulated"; a lone "abc" splits to one
                    // element and builds "abc" with no slash.
                    if (ar.length >= 2) {
                        cur.append("/");
                    }
                    cur.append(item);
                    int imageSize = mActivity.getResources().getDimensionPixelSize(R.dimen.margin_panding_super_large);
                    LayoutParams params = new LayoutParams(imageSize, LayoutParams.MATCH_PARENT);
                    ImageView img = new ImageView(mActivity.getApplicationContext());
                    img.setLayoutParams(params);
                    img.setImageResource(R.drawable.ic_arrow_right);
                    llSearch.addView(img);
                    TextView tv = new TextView(mActivity.getApplicationContext());
                    tv.setTextColor(mActivity.getResources().getColor(R.color.white));
                    SpannableString content = new SpannableString(item);
                    content.setSpan(new UnderlineSpan(), 0, item.length(), 0);
                    tv.setText(content);
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(params1);
                    llSearch.addView(tv);
                    // Copied into a final string because the lambda cannot capture the builder,
                    // which keeps changing as later segments are appended.
                    String finalCur = cur.toString();
                    tv.setOnClickListener(view -> ReplaceTo.mainPage(mActivity, finalCur));
                    TouchEffectUtils.attach(tv);
                }
            }
        } catch (Exception ignored) {

        }

    }

    public void addToFavorite(ArrayList<String> selectedData) {
        for (String path : selectedData) {
            // The path is passed as both arguments of the favorite insert.
            Globals.mDatabase.insertFav(path, path);
        }
        Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.Added_to_favourite),
                Toast.LENGTH_LONG).show();
        mSlideMenu.drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Collects paths of checked items: cloud items are kept without a local file check, while
     * others need an existing file or the "App manager" type.
     */
    public ArrayList<String> getSelectedData(ArrayList<ItemModel> list) {
        ArrayList<String> selected = new ArrayList<>();
        for (ItemModel item : list) {
            if (item.mIsCheck) {
                if (Globals.isCloud(item)) {
                    selected.add(item.mDir);
                } else if (new File(item.mDir).exists() || item.mType.equals("App manager"))
                    selected.add(item.mDir);
            }
        }
        return selected;
    }

    /**
     * Like getSelectedData but only for local files: an existing mDir is used, otherwise an "App
     * manager" item contributes its mImageString path if that file exists.
     */
    private ArrayList<String> getTranferSelectedData(ArrayList<ItemModel> list) {
        ArrayList<String> mPaths = new ArrayList<>();
        for (ItemModel item : list) {
            if (item.mIsCheck) {
                if (new File(item.mDir).exists()) {
                    mPaths.add(item.mDir);
                } else if (item.mType.equals("App manager") && new File(item.mImageString).exists()) {
                    mPaths.add(item.mImageString);
                }
            }
        }
        return mPaths;
    }

    public void transferToPC(ArrayList<ItemModel> Data) {
        // Checked items are turned into paths when the task is built, before any background work
        // starts.
        new TransferToPCTask(Data).execute();
    }

    private void initAutoText() {
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ExplorerUtils.showAutoTest(mActivity.getApplicationContext(), etSearch);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The web search button shows only for non-empty text with no "/" that is not a
                // URL; typing "cats" shows "Find: 'cats' on website" followed by column 0 of the
                // engine row.
                if (s.length() > 0 && !s.toString().contains("/") && !KeyUtils.isURL(s.toString())) {
                    btnSearchWeb.setVisibility(View.VISIBLE);
                    int search = Utils.getIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH");
                    String d = "Find: '" + s + "' on website" + "\n" + KeyUtils.search_list[search][0];
                    btnSearchWeb.setText(d);
                } else {
                    btnSearchWeb.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Saves the engine position and updates the icon; the click handler and text watcher read the
     * saved position on every use, so they follow the change.
     */
    public void changeHomeSearch(int position) {
        Utils.setIntPreferences(mActivity.getApplicationContext(), "HOME_SEARCH", position);
        imgSearch.setImageResource(Integer.parseInt(KeyUtils.search_list[position][1]));
    }

    /**
     * Toggles between search mode and breadcrumb mode, deciding by whether the search field is
     * currently visible.
     */
    public void updateSearchUI() {
        if (etSearch.getVisibility() == View.VISIBLE) {
            Utils.hideKeyboard(mActivity);
            tvEdit.setImageResource(R.drawable.ic_search);
            horizontalScrollView.setVisibility(View.VISIBLE);
            etSearch.setVisibility(View.GONE);
            tvNoteSearch.setVisibility(View.VISIBLE);
            flSearchHome.setVisibility(View.GONE);
            imgVoice.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setImageResource(R.drawable.ic_check_2);
            horizontalScrollView.setVisibility(View.GONE);
            etSearch.setVisibility(View.VISIBLE);
            flSearchHome.setVisibility(View.VISIBLE);
            tvNoteSearch.setVisibility(View.GONE);
            imgVoice.setVisibility(View.GONE);
            // Focus, selection and keyboard are set only when entering search mode, so typing
            // replaces the old text.
            etSearch.setFocusable(true);
            etSearch.requestFocus();
            etSearch.selectAll();
            Utils.showKeyboard(mActivity);
        }
    }

    public void showLoading() {
        try {
            // The animation resource is set as the menu image and cast to AnimationDrawable to
            // start it.
            imgMenu.setImageResource(R.anim.progress_bg);
            Drawable pd = imgMenu.getDrawable();
            ((AnimationDrawable) pd).start();
            // If the OutOfMemoryError is thrown earlier in this block, the flag and progress bar
            // are left unchanged.
            mIsLoading = true;
            pbLoading.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError ignored) {

        }
    }

    public void hideLoading() {
        // Restores the static menu icon that showLoading replaced with the animation.
        imgMenu.setImageResource(R.drawable.ic_menu);
        pbLoading.setVisibility(View.GONE);
        mIsLoading = false;
    }

    /**
     * For the "Documents" type shows six file-kind tabs and restores the saved tab; every other
     * type hides the tab bar.
     */
    public void initDocumentUI(String type) {
        if (type.equals("Documents")) {
            tabs.setVisibility(View.VISIBLE);
            tabs.addTab(tabs.newTab().setText("TEXT"));
            tabs.addTab(tabs.newTab().setText("PDF"));
            tabs.addTab(tabs.newTab().setText("WORD"));
            tabs.addTab(tabs.newTab().setText("EXCEL"));
            tabs.addTab(tabs.newTab().setText("PPT"));
            tabs.addTab(tabs.newTab().setText("ACCESS"));
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab t) {
                    // Because type is always "Documents" here, the preference key is
                    // "DocumentsDocuments"; the saved tab index is stored before the REFRESH event
                    // is sent.
                    Utils.setIntPreferences(mActivity, type + "Documents", t.getPosition());
                    InterfaceUtils.sendEvent(new String[]{"REFRESH"});
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // The restore runs after the listener is attached, so selecting a tab other than the
            // current one saves it again and sends REFRESH; an index with no tab returns null and
            // is skipped.
            TabLayout.Tab tab = tabs.getTabAt(Utils.getIntPreferences(mActivity, type + "Documents"));
            if (tab != null) tab.select();
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the selected files into an "ExplorerDownload" folder under KeyUtils.SDCARD_PATH off
     * the UI thread, showing each file name in the loading dialog, then opens the page for that
     * folder.
     */
    public class TransferToPCTask extends AsyncTask<Void, String, String> {
        private final ArrayList<String> mData;
        File mDes;
        private final String loadingText;

        TransferToPCTask(ArrayList<ItemModel> Data) {
            mData = getTranferSelectedData(Data);
            mDes = new File(KeyUtils.SDCARD_PATH + "/ExplorerDownload");
            // Built once so the progress updates can append the current file name under the same
            // text.
            loadingText = mActivity.getResources().getString(R.string.Loading) + ". Please, don't close this app";
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showDialog(mActivity, loadingText);
        }

        @Override
        protected String doInBackground(Void... params) {
            // deleteFiles is called on the destination before mkdir recreates the folder.
            FileUtils.deleteFiles(mDes);
            mDes.mkdir();
            for (String path : mData) {
                // Files are checked again here because the path list was built earlier, in the
                // constructor, and a file may be gone by now.
                if (!new File(path).exists()) {
                    continue;
                }
                File mFile = new File(path);
                publishProgress(mFile.getName());
                FileUtils.copyFile(mFile, mDes);
                // Cancellation is checked only after each copy finishes, so a copy in progress
                // always completes.
                if (isCancelled()) {
                    break;
                }
            }
            // The folder path is returned even if the loop stopped early, so onPostExecute still
            // opens it.
            return mDes.getPath();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the file name published just before that file's copy.
            LoadingDialog.updateDialog(mActivity, loadingText + "\n" + values[0]);
        }


        @Override
        protected void onPostExecute(String folderPath) {
            // Exceptions here are ignored. The loading dialog is cancelled whether or not the copy
            // page call throws.
            try {
                ReplaceTo.copyFileToPCPage(mActivity.getApplicationContext(), folderPath);
            } catch (Exception ignored) {

            } finally {
                LoadingDialog.cancelDialog();
            }
        }
    }
}
