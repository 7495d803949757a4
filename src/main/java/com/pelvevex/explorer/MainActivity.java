/*
 * Shows one folder or media category as a list, and lets the user search it, select items and run
 * file operations on them. Each instance pushes its path onto the shared Globals.sRoot stack in
 * onCreate. Back either pops that path and closes the screen, or, on the last screen, exits after
 * a second press. Loading runs in TaskItem (cached history first, then a fresh list), searching in
 * TaskSearch, and copy, cut, delete, rename, zip, extract and share in OptionTask, each on an
 * AsyncTask whose results are applied on the UI thread. Dialogs and other screens report back
 * through eventCompleted, which onResume registers as InterfaceUtils.mListener, while copy and cut
 * go through the shared Globals.sCopyPaths clipboard, whose first entry names the operation and
 * whose other entries are paths.
 */
package com.pelvevex.explorer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.dialog.CustomDialog;
import com.pelvevex.dialog.LoadingDialog;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ConsentUtils;
import com.pelvevex.utils.DetailUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.RealPathUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.utils.ZipHelper;
import com.pelvevex.view.MainMiniPlayerView;
import com.pelvevex.view.MainView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterfaceUtils.EventListener {
    /**
     * Set by the first back press on the last screen and cleared by a delayed runnable 2000 ms
     * later, so only a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;
    private MainAdapter mAdapter;
    /**
     * Value that the next check-all press writes to every item. It flips after each press, so
     * presses alternate between checking all and unchecking all.
     */
    private boolean mIsAll;
    private MainView mView;
    /**
     * The list the adapter shows. Background tasks replace it with a new list, and many handlers
     * read mIsCheck on its items to find the current selection.
     */
    private ArrayList<ItemModel> mData;
    /**
     * mPathString is either a filesystem path or one of the category names "Pictures", "Videos",
     * "App manager", "Music" and "Documents" that TaskItem and other handlers switch on.
     * mNewNameTemp holds the name typed in the rename dialog until OptionTask reads it.
     */
    private String mPathString = "", mNewNameTemp;
    private MainMiniPlayerView mainMiniPlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Global data is set up before anything below reads from Globals.
        Globals.initData(getApplicationContext());

        Intent intent = getIntent();
        String action = intent.getAction();

        // The screen is closed when the running package name differs from the expected one.
        if (!getPackageName().equals("com.pelvevex.explorer")) {
            finish();
        }
        // Any platform intent action other than MAIN, such as a pick request, puts the app in pick
        // mode and records this screen as the one that answers it. onDestroy undoes this only
        // while it is still this screen.
        if (action != null && action.startsWith("android.intent.action.") && !action.equals(Intent.ACTION_MAIN)) {
            Globals.sIsPickup = true;
            Globals.sPickActivity = this;
        }
        // A missing or empty "path" extra falls back to the storage root, and only the root screen
        // creates the consent helper.
        mPathString = intent.getStringExtra("path");
        if (mPathString == null || mPathString.isEmpty()) {
            mPathString = KeyUtils.SDCARD_PATH;
        }
        if (mPathString.equals(KeyUtils.SDCARD_PATH)) {
            new ConsentUtils(this, true);
        }

        if (Globals.sRoot == null) {
            Globals.sRoot = new ArrayList<>();
        }
        // Pushes this screen's path. The stack depth later tells the back handler whether this is
        // the last screen.
        Globals.sRoot.add(mPathString);
        mView = new MainView(this);
        mainMiniPlayerView = new MainMiniPlayerView(this);
        mView.hideAppOption(mPathString);
        overridePendingTransition(0, 0);
        mView.tvEdit.setOnClickListener(this);
        mView.tvNoteSearch.setOnClickListener(this);
        mView.rlNew.setOnClickListener(this);
        mView.rlView.setOnClickListener(this);
        mView.rlWallpaper.setOnClickListener(this);
        mView.rlPaste.setOnClickListener(this);
        mView.imgCloseSelect.setOnClickListener(this);
        mView.imgSelect.setOnClickListener(this);
        mView.llCopy.setOnClickListener(this);
        mView.llCut.setOnClickListener(this);
        mView.llDelete.setOnClickListener(this);
        mView.llRename.setOnClickListener(this);
        mView.llShare.setOnClickListener(this);
        mView.llCheckAll.setOnClickListener(this);
        mView.llAddToFavorite.setOnClickListener(this);
        mView.llZip.setOnClickListener(this);
        mView.llTransferToPC.setOnClickListener(this);
        mData = new ArrayList<>();
        Globals.isMainActivityOn = true;
        // The third argument is false only for the "Music" category.
        mAdapter = new MainAdapter(this, mData, !"Music".equals(mPathString));
        mView.gridView.setAdapter(mAdapter);
        mView.fastscroll.setRecyclerView(mView.gridView);
        mView.resetColum(mAdapter, mData.size());
        // The first check-all press checks every item.
        mIsAll = true;
        // The swipe spinner is stopped at once, because the reload shows its own loading view
        // through showLoading and hideLoading.
        mView.mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refresh();
            mView.mSwipeRefreshLayout.setRefreshing(false);
        });
        // The editor listener is set before the first load. With an empty search box,
        // refreshSearch starts TaskItem, and the back callback is registered last.
        enterSearch();
        refreshSearch();
        mView.addPath(mPathString);
        mView.initDocumentUI(mPathString);
        backPress();
    }

    /**
     * Registers one back callback that closes one open state per press, in a fixed order: search
     * text, search bar, settings panel, side drawer, selection mode, and finally the screen stack.
     */
    private void backPress() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Text that is not an existing path came from a search, so clearing it also
                // reloads the folder through refreshSearch. Text that is an existing path was
                // prefilled by clickEdit and never changed the list, so only the text is cleared.
                if (!mView.etSearch.getText().toString().isEmpty()) {
                    File file = new File(mView.etSearch.getText().toString());
                    if (!file.exists()) {
                        mView.etSearch.setText("");
                        refreshSearch();
                        return;
                    } else {
                        mView.etSearch.setText("");
                        return;
                    }
                }
                if (mView.etSearch.getVisibility() == View.VISIBLE) {
                    mView.tvEdit.setImageResource(R.drawable.ic_search);
                    mView.horizontalScrollView.setVisibility(View.VISIBLE);
                    mView.etSearch.setVisibility(View.GONE);
                    mView.tvNoteSearch.setVisibility(View.VISIBLE);
                    mView.imgVoice.setVisibility(View.VISIBLE);
                    mView.flSearchHome.setVisibility(View.GONE);

                    return;
                }
                if (mView.llSetting.getVisibility() == View.VISIBLE) {
                    mView.llSetting.setVisibility(View.GONE);
                    return;
                }
                if (mView.mSlideMenu.drawer.isDrawerOpen(Gravity.START)) {
                    mView.mSlideMenu.drawer.closeDrawer(Gravity.START);
                    return;
                }
                if (mView.llSelect.getVisibility() != View.GONE) {
                    resetSelect();
                    return;
                }

                // The last screen on the stack needs two presses within 2000 ms to exit.
                if (Globals.sRoot.size() <= 1) {
                    if (doubleBackToExitPressedOnce) {
                        // Saves the storage root as the history path and closes the task, falling
                        // back to finish() if finishAffinity throws. The stack is then emptied so
                        // the next launch starts from an empty list.
                        Utils.setStringPref(getApplicationContext(), "HISTORY_PATH", KeyUtils.SDCARD_PATH);
                        try {
                            finishAffinity();
                        } catch (IllegalStateException e) {
                            finish();
                        }
                        Globals.sRoot = new ArrayList<>();
                    }
                    doubleBackToExitPressedOnce = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.Please_tap_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
                    // The Handler is created on the main thread, so the flag is reset on that
                    // thread after 2000 ms.
                    new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                } else {
                    // With more than one screen open, this pops the path so the stack matches the
                    // screen that becomes visible, then closes without an animation.
                    Globals.sRoot.remove(Globals.sRoot.size() - 1);
                    finish();
                    overridePendingTransition(0, 0);

                }

            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void refresh() {
        refreshSearch();
    }

    @Override
    public void onResume() {
        // Makes this screen the receiver of dialog and cross-screen events, so when several are
        // stacked, the one in front gets them.
        InterfaceUtils.mListener = this;
        // Saves the path so it can be restored later as history.
        Utils.setStringPref(getApplicationContext(), "HISTORY_PATH", mPathString);
        // The clipboard's first entry is the operation name, so paths are pending only at size 2
        // or more. For example, ["Copy", "/sdcard/a.txt"] shows the paste bar.
        if (Globals.sCopyPaths.size() >= 2) {
            mView.llPaste.setVisibility(View.VISIBLE);
        } else {
            mView.llPaste.setVisibility(View.GONE);
        }
        mView.refreshRecent();
        mainMiniPlayerView.initMiniPlay();
        Utils.alertRating(this, getString(R.string.Rating), getString(R.string.If_you_like_this_app));
        super.onResume();
    }

    private void enterSearch() {
        // event is null when the soft keyboard sends the action. A hardware key sends down and up
        // events, and only the down event is handled, so one press runs clickEdit once here.
        mView.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickEdit();
                    return true;
                } else {
                    return false;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickEdit();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        });
    }

    /**
     * Searches the current path for the search box text off the UI thread.
     */
    private class TaskSearch extends AsyncTask<Void, Void, String> {
        String txt = "";
        ArrayList<ItemModel> result;

        @Override
        protected void onPreExecute() {
            mView.showLoading();
            // The text is read on the UI thread before the work starts, and doInBackground
            // searches for exactly that text.
            txt = mView.etSearch.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {

            result = DetailUtils.getSearchList(getApplicationContext(), mPathString, txt);
            return txt;
        }

        @Override
        protected void onPostExecute(String s) {
            mView.hideLoading();
            // Results apply only if the box still holds the searched text. If "ab" was searched
            // and the user typed "abc" in the meantime, the "ab" results are dropped and the later
            // "abc" search fills the list.
            if (s.equals(mView.etSearch.getText().toString())) {
                mData = result;
                // With at most one hit for a non-empty query, this also opens a web search. The
                // URL is the third column of the KeyUtils.search_list row chosen by the
                // HOME_SEARCH preference, followed by the encoded query, so "red car" becomes
                // "red%20car". The local result is still shown.
                if (mData.size() <= 1 && !mView.etSearch.getText().toString().equals("")) {
                    ReplaceTo.webViewPage(MainActivity.this, KeyUtils.search_list[(Utils.getIntPreferences(getApplicationContext(), "HOME_SEARCH"))][2] + Uri.encode(txt));
                }
                mAdapter.swap(mData);
                mView.refreshAdsLayout(mAdapter, mData.size());
            }
        }
    }

    /**
     * The single entry point for reloading. An empty box loads the path through TaskItem.
     * Non-empty text is logged to SEARCH_LOG, then opened as a web page and cleared if it is a
     * URL, or otherwise searched through TaskSearch.
     */
    private void refreshSearch() {
        if (!mView.etSearch.getText().toString().equals("")) {
            Utils.setArrayPref(getApplicationContext(), "SEARCH_LOG", mView.etSearch.getText().toString(), false);
            if (KeyUtils.isURL(mView.etSearch.getText().toString())) {
                ReplaceTo.webViewPage(this, mView.etSearch.getText().toString());
                mView.etSearch.setText("");
            } else {
                new TaskSearch().execute();
            }
        } else {
            new TaskItem().execute();

        }
    }

    /**
     * Loads the list in two stages, cached history first and then a fresh read, and shows each
     * stage through onProgressUpdate.
     */
    private class TaskItem extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            mView.showLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The cached list was stored by an earlier load's onPostExecute. publishProgress(0)
            // shows it at once while the fresh load below runs.
            mData = Globals.mDatabase.getHistory(getApplicationContext(), mPathString, mView.etSearch.getText().toString());
            publishProgress(0);
            // Category names take their lists from the media or app helpers, and any other value
            // is read as a folder path. The storage root puts main menu entries before its files
            // and recent files after them.
            switch (mPathString) {
                case "Pictures":
                    mData = ExplorerUtils.getPicture(getApplicationContext());
                    break;
                case "Videos":
                    mData = ExplorerUtils.getVideo(getApplicationContext());
                    break;
                case "App manager":
                    mData = ExplorerUtils.getApps(getApplicationContext(), mView.etSearch.getText().toString());
                    break;
                case "Music":
                    mData = ExplorerUtils.getMusic(getApplicationContext());
                    break;
                case "Documents":
                    mData = ExplorerUtils.getDocument(getApplicationContext());
                    break;
                default:
                    // Filled before it is handed over, as the shown list may be read meanwhile.
                    ArrayList<ItemModel> items = new ArrayList<>();
                    if (!mPathString.equals(KeyUtils.SDCARD_PATH)) {
                        items = ExplorerUtils.getItems(mPathString);
                    } else {
                        items.addAll(DetailUtils.getMainMenu(getApplicationContext()));
                        items.addAll(ExplorerUtils.getItems(mPathString));
                        items.addAll(DetailUtils.getRecentFileList(getApplicationContext()));
                    }
                    mData = items;
                    break;

            }
            publishProgress(1);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... process) {
            super.onProgressUpdate(process);
            // Each stage goes through resetSelect, which clears any selection and hands the
            // current mData to the adapter. Only the final stage hides loading and fits the layout
            // to the new count.
            resetSelect();
            if (process[0] == 1) {
                mView.hideLoading();
                mView.refreshAdsLayout(mAdapter, mData.size());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mView.hideLoading();
            File file = new File(mPathString);
            // A directory that exists but can't be read leads to a permission dialog, whose
            // "CONFIRM_ACCEPT_FOLDER" answer returns to eventCompleted, and the list is not stored
            // then. Otherwise the fresh list becomes the cached one for the next load.
            if (file.isDirectory() && !file.canRead()) {
                CustomDialog.showConfirmDialog(MainActivity.this, "CONFIRM_ACCEPT_FOLDER", mPathString,
                        "Request folder permissions", "This is a system folder, you need to give the app permission to access this folder");
            } else {
                Globals.mDatabase.insertHistory(mPathString, mData);
            }
        }
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        Globals.isMainActivityOn = false;
        // Pick mode is cleared only when this screen owns it, so closing an earlier screen leaves
        // a later one's pick state in place.
        if (Globals.sPickActivity == this) {
            Globals.sIsPickup = false;
            Globals.sPickActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Toggles selection mode. It either turns the mode on and redraws so items show check boxes,
     * or, if the mode is already on, clears it through resetSelect.
     */
    private void showSelectMulti() {
        if (mView.llSelect.getVisibility() == View.GONE) {
            mAdapter.mIsSelect = true;
            mView.llSelect.setVisibility(View.VISIBLE);
            mAdapter.swap(mData);
        } else {
            resetSelect();
        }
    }

    /**
     * Routes each toolbar and selection bar view. File actions go through prepareEditFile or
     * eventCompleted, so buttons and dialogs share the same code paths.
     */
    @Override
    public void onClick(View view) {
        if (view == mView.tvEdit || view == mView.tvNoteSearch) {
            clickEdit();
        } else if (view == mView.rlNew) {
            // Proposes a folder name that is unique against the shown list. The typed name comes
            // back as the "send text" event.
            String name = ExplorerUtils.getNewName(getString(R.string.New_Folder), mData);
            CustomDialog.showEditTextDialog(MainActivity.this, "send text", getString(R.string.Create_New_Folder), name, name);
        } else if (view == mView.rlView) {
            ViewDialog.showViewDialog(MainActivity.this);
        } else if (view == mView.rlWallpaper) {
            // The saved wallpaper and the current background are cleared before the picker opens.
            // A picked image returns in onActivityResult under GALLERY_PICTURE.
            Utils.setStringPreferences(getApplicationContext(), "wallpaper", "");
            mView.imgBackground.setImageDrawable(null);
            IntentUtils.getPhotoPath(this);
        } else if (view == mView.rlPaste) {
            // Pastes into this screen's path, with the clipboard's first entry ("Copy" or "Cut")
            // as the operation.
            if (Globals.sCopyPaths.size() > 1)
                new OptionTask(Globals.sCopyPaths.get(0), mPathString).execute();
            else {
                mView.llPaste.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.cant_copy_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if (view == mView.imgSelect) {
            showSelectMulti();
        } else if (view == mView.imgCloseSelect) {
            resetSelect();
        } else if (view == mView.llCheckAll) {
            // Writes mIsAll to every item and then flips it: the first press checks all items, the
            // second unchecks them.
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).mIsCheck = mIsAll;
            }
            mAdapter.swap(mData);
            mIsAll = !mIsAll;
        } else if (view == mView.llCopy) {
            prepareEditFile("Copy");
        } else if (view == mView.llCut) {
            prepareEditFile("Cut");
        } else if (view == mView.llDelete) {
            // Delete asks first. The confirm dialog answers "Delete", which eventCompleted passes
            // on to prepareEditFile.
            eventCompleted(new String[]{"CONFIRM_DELETE", ""});
        } else if (view == mView.llRename) {
            prepareEditFile("Rename");
        } else if (view == mView.llZip) {
            prepareEditFile("Zip");
        } else if (view == mView.llShare) {
            prepareEditFile("Share");
        } else if (view == mView.llAddToFavorite) {
            mView.addToFavorite(mView.getSelectedData(mData));
            resetSelect();
        } else if (view == mView.llTransferToPC) {
            mView.transferToPC(mData);
            resetSelect();
        }
    }

    /**
     * Does nothing unless isDoEditFile finds an item to act on. Copy and Cut only fill the
     * clipboard. Other types start an OptionTask with this screen's path as the destination, so a
     * zip is written into the current folder.
     */
    private void prepareEditFile(String type) {
        if (isDoEditFile()) {
            switch (type) {
                case "Rename":
                    // the first checked item that still exists is the one renamed
                    for (ItemModel model : mData) {
                        if (model.mIsCheck && (Globals.isCloud(model) || new File(model.mDir).exists())) {
                            CustomDialog.showEditTextDialog(MainActivity.this, "Rename2", getString(R.string.Rename), model.mName, model.mName);
                            break;
                        }
                    }
                    break;
                case "Copy":
                case "Cut":
                    // The clipboard is rebuilt as the type followed by the selected paths. The
                    // paste bar appears here and, through onResume, on any screen that resumes
                    // later.
                    Globals.sCopyPaths = new ArrayList<>();
                    mView.llPaste.setVisibility(View.VISIBLE);
                    Globals.sCopyPaths.add(type);
                    Globals.sCopyPaths.addAll(mView.getSelectedData(mData));
                    resetSelect();
                    break;
                default:
                    new OptionTask(type, mPathString).execute();
                    break;
            }
        }
    }

    /**
     * Leaves selection mode by unchecking every non-null item, updating the count label and
     * redrawing. An IndexOutOfBoundsException thrown during this is printed, and the remaining
     * steps are skipped.
     */
    private void resetSelect() {
        mAdapter.mIsSelect = false;
        mView.llSelect.setVisibility(View.GONE);
        try {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i) != null) {
                    mData.get(i).mIsCheck = false;
                }
            }
            mView.updateSize(mData.size());
            mAdapter.swap(mData);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any checked item is a cloud item or exists on disk. In "App manager" the result is
     * always true. With nothing usable checked elsewhere it is false, and the action is dropped
     * without a message.
     */
    private boolean isDoEditFile() {
        for (ItemModel model : mData) {
            if (model.mIsCheck && (Globals.isCloud(model) || new File(model.mDir).exists())) return true;
        }
        return mPathString.equals("App manager");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, by request code. A non-OK result for code 651 instead shows
        // a login failure toast, hides loading and opens another app by its package name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // Voice input: the first recognized phrase is placed in the search box and run
                    // like a typed query.
                    ArrayList<String> matches = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        mView.etSearch.setText(matches.get(0));
                        refreshSearch();
                    }
                    break;
                case KeyWordUtils.GALLERY_PICTURE:
                    if (data != null && data.getData() != null) {
                        // The Uri is resolved to a file path. The image is shown with Glide and
                        // the path saved as the wallpaper only if that file exists.
                        String path = RealPathUtils.getPathFromUri(getApplicationContext(), data.getData());
                        if (path != null && new File(path).exists()) {
                            Glide.with(getApplicationContext()).load(new File(path)).into(mView.imgBackground);
                            Utils.setStringPref(getApplicationContext(), "wallpaper", path);
                        }
                    }
                    break;
                case 1234:
                    // The list is replaced with items read from the returned Uri and shown through
                    // resetSelect.
                    mData = ExplorerUtils.getItems(getApplicationContext(), data.getData());
                    resetSelect();
                    mView.hideLoading();
                    mView.refreshAdsLayout(mAdapter, mData.size());
                    break;
                default:
                    break;
            }
        } else if (requestCode == 651) {
            Toast.makeText(getApplicationContext(), "Can't login, please try using the main app", Toast.LENGTH_LONG).show();
            mView.hideLoading();
            OpenFileUtils.openApp(getApplicationContext(), "com.google.android.apps.docs");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        // The drawer is closed so that it is not open when the screen comes back.
        mView.mSlideMenu.drawer.closeDrawer(Gravity.START);
        super.onStop();
    }

    @Override
    public void eventCompleted(Object type) {
        String[] text = (String[]) type;
        switch (text[0]) {
            case "Rename":
                prepareEditFile("Rename");
                break;
            case "Rename2":
                // Rename dialog result: the typed name is kept for OptionTask, which reads it in
                // the background.
                mNewNameTemp = text[1];
                prepareEditFile("Rename2");
                break;
            case "Cut":
                prepareEditFile("Cut");
                break;
            case "Zip":
                prepareEditFile("Zip");
                break;
            case "Copy":
                prepareEditFile("Copy");
                break;
            case "ExtractTo":
                prepareEditFile("ExtractTo");
                break;
            case "Delete":
                prepareEditFile("Delete");
                break;
            case "Share":
                OpenFileUtils.shareListMulti(this, text[1], !mPathString.equals("App manager"));
                resetSelect();
                break;
            case "NEW_FOLDER":
                String name = ExplorerUtils.getNewName(getString(R.string.New_Folder), mData);
                CustomDialog.showEditTextDialog(this, "send text", getString(R.string.Create_New_Folder), name, name);
                resetSelect();
                break;
            case "NOTI_EVENT":
                // A stop action from the notification is ignored, and any other action opens the
                // player.
                if ("ACTION_STOP".equals(text[1])) {
                    break;
                }
                ReplaceTo.player(getApplicationContext());
                break;
            case "delete fav":
                Globals.mDatabase.deleteFav(text[1]);
                Toast.makeText(getApplicationContext(), getString(R.string.deleted), Toast.LENGTH_LONG).show();
                mView.mSlideMenu.showFavourites();
                break;
            case "AddToFavorite":
                ArrayList<String> files = new ArrayList<>();
                files.add(text[1]);
                mView.addToFavorite(files);
                break;
            case "send text":
                // Creates the folder under the current path, and a success reloads the list.
                if (Utils.isCreateFolderSuccess(mPathString + "/" + text[1])) {
                    new TaskItem().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                }
                break;
            case "AddToDesktop":
                ReplaceTo.createShortcut(this, text[1]);
                break;
            case "OPEN_WITH":
                OpenFileUtils.openWith(this, text[1]);
                break;
            case "REFRESH":
                refresh();
                break;
            case "CONFIRM_ACCEPT_FOLDER":
                Utils.grandSystemFolder(this, text[1]);
                break;
            case "UPDATE_SELECT":
                // Counts the checked items for the label. For example, three checked items show "3
                // " followed by the items_were_selected string.
                int count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).mIsCheck) {
                        count++;
                    }
                }
                mView.tvSize.setText(count + " " + getString(R.string.items_were_selected));
                mView.tvSize.setVisibility(View.VISIBLE);
                break;
            case "SELECT_ALL":
                // Selects the item at index text[1]. With selection off, that item is checked and
                // selection turns on. With selection on, all checks are cleared first, and
                // showSelectMulti then leaves selection mode. An out-of-range index is printed and
                // skipped.
                if (mView.llSelect.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).mIsCheck = false;
                    }
                }
                int pos = Integer.parseInt(text[1]);
                try {
                    mData.get(pos).mIsCheck = true;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                showSelectMulti();
                break;
            case "PASTE":
                // Pastes into the path carried by the event instead of this screen's path.
                if (Globals.sCopyPaths.size() > 0)
                    new OptionTask(Globals.sCopyPaths.get(0), text[1]).execute();
                break;
            case "Properties":
                resetSelect();
                // Globals.sItem is set before this event arrives. App entries open the system app
                // info screen with their mDir, and other items open the properties dialog.
                if (Globals.sItem.mType.equals("App manager")) {
                    IntentUtils.appInfo(this, Globals.sItem.mDir);
                } else {
                    ViewDialog.showPropertiesDialog(this, ExplorerUtils.getProperty(Globals.sItem));
                }
                break;
            case "color":
                // The color is kept as a number in Globals and as a string preference, and the
                // redraw applies it.
                Globals.sColor = Integer.parseInt(text[1]);
                Utils.setStringPreferences(getApplicationContext(), "color", text[1]);
                mAdapter.swap(mData);
                break;
            case "view":
                // Stores the new view preference, recomputes the columns and creates a new adapter
                // so the layout takes effect.
                Utils.setStringPref(getApplicationContext(), "view", text[1]);
                resetView();
                mAdapter = new MainAdapter(MainActivity.this, mData, !"Music".equals(mPathString));
                mView.gridView.setAdapter(mAdapter);
                break;
            case "UPDATE_UI":
                mainMiniPlayerView.initMiniPlay();
                break;
            case "CONFIRM_DELETE":
                CustomDialog.showConfirmDialog(MainActivity.this, "Delete",
                        "",
                        getString(R.string.WARNING),
                        getString(R.string.Do_you_want_to_delete_your_file) + "?");
                break;
            case "HOME_SEARCH":
                mView.changeHomeSearch(Integer.parseInt(text[1]));
                break;
            case "CLEAR_CACHE":
                Globals.mDatabase.deleteHistory("RECENT", "", false);
                Utils.resetArrayPref(getApplicationContext(), "SEARCH_LOG");
                // Restarts this screen with the same intent, so it is rebuilt after history and
                // the search log are cleared. The new screen pushes its path again, so this one's
                // is popped first.
                Globals.sRoot.remove(Globals.sRoot.size() - 1);
                finish(); // close this activity
                startActivity(getIntent());
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the shared path stack with an empty list and recomputes the columns for the current
     * count.
     */
    private void resetView() {
        Globals.sRoot = new ArrayList<>();
        mView.resetColum(mAdapter, mData.size());
    }

    /**
     * Copies one file or folder into des and returns false when src equals des. Copying into the
     * folder this screen shows picks a name unique against the list, so pasting a.txt where a.txt
     * is shown gets a name from getNewName. For a cut, the source is deleted only after the copy
     * reports success.
     */
    private boolean copyFile(String src, String des, boolean isDelete) {
        File mFile = new File(src);
        File mFileDes = new File(des);
        if (!src.equals(des)) {
            String name = mFile.getName();
            if (mPathString.equals(des))
                name = ExplorerUtils.getNewName(mFile.getName(), mData);

            boolean copyFile = FileUtils.copyFile(mFile, new File(mFileDes, name));
            if (isDelete && copyFile) {
                FileUtils.deleteFiles(mFile);
            }
            return copyFile;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the Enter key runs clickEdit.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            clickEdit();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The column count is recomputed for the new configuration, for example after a rotation.
        mView.resetColum(mAdapter, mData.size());
    }

    /**
     * With the search box open, an existing path opens in a new main screen and clears the box,
     * and any other text is searched. With the box closed, an empty box is prefilled with the
     * current path. updateSearchUI then refreshes the bar either way.
     */
    private void clickEdit() {
        if (mView.etSearch.getVisibility() == View.VISIBLE) {
            if (new File(mView.etSearch.getText().toString()).exists()) {
                ReplaceTo.mainPage(MainActivity.this, mView.etSearch.getText().toString());
                mView.etSearch.setText("");
            } else {
                refreshSearch();
            }
        } else {
            if (mView.etSearch.getText().toString().isEmpty()) {
                mView.etSearch.setText(mPathString);
            }
        }
        mView.updateSearchUI();
    }

    /**
     * Runs one file operation off the UI thread behind a loading dialog. The constructor fixes the
     * file list on the UI thread, and onPostExecute applies the outcome to the list.
     */
    private class OptionTask extends AsyncTask<Void, Void, Integer> {

        private final String mDes;
        private final String mType;
        private final ArrayList<String> mFiles;

        /**
         * Copy and Cut take paths from the clipboard, skipping index 0, and keep only those that
         * still exist or are cloud items. Other types take the current selection.
         */
        OptionTask(String type, String des) {
            this.mType = type;
            this.mDes = des;
            mFiles = new ArrayList<>();
            switch (mType) {
                case "Cut":
                case "Copy":
                    for (int i = 1; i < Globals.sCopyPaths.size(); i++) {
                        if (new File(Globals.sCopyPaths.get(i)).exists() || Globals.isCloud(Globals.sCopyPaths.get(i)))
                            mFiles.add(Globals.sCopyPaths.get(i));
                    }
                    mView.llPaste.setVisibility(View.GONE);
                    break;
                default:
                    mFiles.addAll(mView.getSelectedData(mData));
            }

        }

        @Override
        protected void onPreExecute() {
            String msg = mType;
            // Builds the toast text. For example, deleting three files shows the Delete string
            // followed by "3 items", and a type not listed here shows its raw name.
            switch (mType) {
                case "ExtractTo":
                    if (mFiles.size() > 0) msg = "Extract " + mFiles.get(0);
                    break;
                case "Zip":
                    if (mFiles.size() > 0) msg = "Zip " + mFiles.get(0);
                    break;
                case "Delete":
                    if (mFiles.size() == 1) {
                        msg = getString(R.string.Delete) + " " + mFiles.get(0);
                    } else {
                        msg = getString(R.string.Delete) + " " + mFiles.size() + " items";
                    }
                    break;
                case "Rename2":
                    if (mFiles.size() == 1) {
                        msg = getString(R.string.Rename) + " " + mFiles.get(0);
                    } else {
                        msg = getString(R.string.Rename) + " " + mFiles.size() + " items";
                    }
                    break;
                case "Cut":
                case "Copy":
                    if (mFiles.size() == 1) {
                        msg = mType + " from " + mFiles.get(0) + " to " + mDes;
                    } else
                        msg = mType + " " + mFiles.size() + " items to " + mDes;
                    break;

            }
            LoadingDialog.showDialog(MainActivity.this, getString(R.string.Loading));
            mView.showLoading();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // check holds the result of the steps run. In the loops below it stays true only while
            // every file handled so far succeeded.
            boolean check = false;
            try {
                switch (mType) {
                    case "ExtractTo":
                        if (mFiles.size() > 0) {
                            String name = mDes;
                            // The target folder is mDes. For an archive ending in .apk in any
                            // letter case, it is instead a folder next to the archive named
                            // without the last four characters, so /sdcard/app.apk gives
                            // /sdcard/app. The folder is created if missing.
                            if (mFiles.get(0).toLowerCase().endsWith(".apk")) {
                                name = mFiles.get(0).substring(0, mFiles.get(0).length() - 4);
                            }
                            File file = new File(name);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            ZipHelper.unzip(mFiles.get(0), new File(name));
                            check = true;
                        }
                        break;
                    case "Zip":
                        if (mFiles.size() > 0) {
                            // Only the first path is zipped, into mDes plus its name and ".zip",
                            // so /sdcard/docs becomes docs.zip inside mDes.
                            File file = new File(mFiles.get(0));
                            check = FileUtils.zip(mFiles.get(0), mDes + "/" + file.getName() + ".zip");
                        }
                        break;
                    case "Cut":
                    case "Copy":
                        boolean isDelete = (mType.equals("Cut"));
                        for (int i = 0; i < mFiles.size(); i++) {
                            // The i == 0 term lets the first file's result stand alone and ANDs
                            // each later one with it, so per-file results true, false, true give
                            // check values true, false, false.
                            check = copyFile(mFiles.get(i), mDes, isDelete) && (i == 0 || check);
                        }
                        break;
                    case "Delete":
                        for (int i = 0; i < mFiles.size(); i++) {
                            if (!mPathString.equals("App manager")) {
                                check = FileUtils.deleteFiles(new File(mFiles.get(i))) && (i == 0 || check);
                            } else {
                                // apps are uninstalled once the task finishes
                                check = true;
                            }
                        }
                        break;
                    case "Share":
                        // sharing itself happens once the task finishes
                        check = true;
                        break;
                    case "Rename2":
                        // The unique name is computed once. The first file gets it, and later
                        // files get the part before the first dot, plus their index, plus the last
                        // extension, so photo.jpg over three files gives photo.jpg, photo1.jpg and
                        // photo2.jpg.
                        String newName = ExplorerUtils.getNewName(mNewNameTemp, mData);
                        for (int i = 0; i < mFiles.size(); i++) {
                            File file = new File(mFiles.get(i));
                            if (file.exists()) {
                                String fileName = newName;
                                if (i > 0) {
                                    String[] arr = newName.split("\\.");
                                    fileName = arr[0] + i;
                                    if (arr.length > 1) {
                                        fileName += "." + arr[arr.length - 1];
                                    }
                                }
                                String strNewPath = file.getParent() + "/" + fileName;

                                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                                if (!file.isDirectory() && !fileName.contains(".") && !extension.equals("")) {
                                    strNewPath += "." + extension;
                                }
                                check = FileUtils.renameFile(file, new File(strNewPath));
                                if (check) {
                                    // On success, the matching entry in mData is replaced by a
                                    // model built from the new file, and mFiles gets the new path,
                                    // so the list shows the renamed item.
                                    for (int j = 0; j < mData.size(); j++) {
                                        if (mData.get(j).mDir.equals(mFiles.get(i))) {
                                            ItemModel model = ExplorerUtils.getItemFromFile(new File(strNewPath));
                                            if (model != null) {
                                                mData.set(j, model);
                                                mFiles.set(i, strNewPath);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                check = false;
            }
            // 1 means success and 0 failure. An exception thrown partway is printed and counts as
            // a failure.
            return check ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            LoadingDialog.cancelDialog();
            // Any result other than 1 or 2 shows the error toast and reloads the list, which shows
            // what the steps that succeeded did, and skips the rest, such as clearing the clipboard.
            if (result == 1 || result == 2) {
                if (result == 1) {
                    mView.hideLoading();
                }
            } else {
                mView.hideLoading();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                new TaskItem().execute();
                return;
            }

            // Copy and Cut clear the clipboard and go on to the reload below. Share, Delete and
            // Rename2 update the list in place and return without a reload, while Zip and
            // ExtractTo reload.
            switch (mType) {
                case "Copy":
                case "Cut":
                    Globals.sCopyPaths = new ArrayList<>();
                    break;
                case "Share":
                    OpenFileUtils.shareListMulti(MainActivity.this, mFiles, !mPathString.equals("App manager"));
                    resetSelect();
                    return;
                case "Delete":
                    // In "App manager" each entry also gets an uninstall request, and every path
                    // is removed from the adapter.
                    for (int i = 0; i < mFiles.size(); i++) {
                        if (mPathString.equals("App manager")) {
                            IntentUtils.uninstallApp(getApplication(), mFiles.get(i));
                        }
                        mAdapter.notiDeleteItem(mFiles.get(i));
                    }
                    resetSelect();
                    return;
                case "Rename2":
                    // Recomputed against mData, which now holds the renamed entries.
                    String newName = ExplorerUtils.getNewName(mNewNameTemp, mData);
                    for (int i = 0; i < mFiles.size(); i++) {
                        mAdapter.notiChangeItem(mFiles.get(i), newName);
                    }
                    resetSelect();
                    return;
            }
            if (result == 1) {
                new TaskItem().execute();
            }
        }
    }

}
