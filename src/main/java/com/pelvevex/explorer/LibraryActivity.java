/*
 * Shows one media library (documents, music, videos or pictures), chosen by the KeyUtils.PATH
 * intent extra, as a filterable grid with a selection mode for file actions. TaskItem loads the
 * list in the background through getData into mData. searchData then narrows it into mDataTemp
 * using the text in tvName, and resetSelect pushes that filtered list to the adapter. Selection
 * actions write the checked paths into the shared Globals.sItemPaths list, followed by one action
 * marker as its last element. OptionTask and rename read that list, and resetSelect keeps it only
 * while a copy or cut is pending. Per-item results arrive through eventCompleted once onResume
 * registers this activity as the listener.
 */
package com.pelvevex.explorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.data.Database;
import com.pelvevex.dialog.CustomDialog;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.view.LibraryView;

import java.io.File;
import java.util.ArrayList;

public class LibraryActivity extends AppCompatActivity implements InterfaceUtils.EventListener, View.OnClickListener {

	private MainAdapter mAdapter;
	private ArrayList<ItemModel> mData, mDataTemp;
	private String mKey = "";
	private CustomDialog mCustomDialog;
	private ViewDialog mViewDialog;
	private boolean mIsAll;
	private LibraryView mView;
	ArrayList<File> mFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.initData(getApplicationContext());

		mView = new LibraryView(this);

		mView.imgSelect.setOnClickListener(this);
		mView.imgCopy.setOnClickListener(this);
		mView.imgCut.setOnClickListener(this);
		mView.imgDelete.setOnClickListener(this);
		mView.imgRename.setOnClickListener(this);
		mView.imgShare.setOnClickListener(this);
		mView.imgSelectAll.setOnClickListener(this);

		mCustomDialog = new CustomDialog();
		mViewDialog = new ViewDialog();

		// Zero animation resources turn off the window transition when this screen opens.
		overridePendingTransition(0, 0);
		try {
			mView.resetColum();

			mData = new ArrayList<>();
			mAdapter = new MainAdapter(this, new ArrayList<ItemModel>(), true);
			mView.gridView.setAdapter(mAdapter);

			mKey = getIntent().getStringExtra(KeyUtils.PATH);
			// Loading runs asynchronously, so the grid starts empty with an adapter on an empty
			// list until TaskItem.onPostExecute swaps in the filtered data.
			new TaskItem().execute();

			mView.tvName.setHint("Enter " + mKey + " name...");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mView.tvName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchData();
				resetSelect(true);
			}
		});

		// The first select-all tap checks every visible item, and each later tap flips this so the
		// next one unchecks them.
		mIsAll = true;

		InterstitialAds.LoadInterstitial(getApplicationContext());

		enterSearch();
	}

	private void enterSearch() {
		mView.tvName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action is accepted both from the soft keyboard, which sends no event,
				// and from a key event, which counts only on key-down so one press does not run
				// twice.
				if ((event == null && actionId == EditorInfo.IME_ACTION_DONE) ||
						(event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
								actionId == EditorInfo.IME_ACTION_DONE)) {

					searchData();
					resetSelect(true);
					hidekeyBoard();

					return true;
				}
				return false;
			}
		});
	}

	private void hidekeyBoard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	private boolean isFirst = true;

	@Override
	public void onResume() {
		// Results from dialogs and rows reach eventCompleted only after this registration, which
		// runs on every resume.
		InterfaceUtils.mListener = this;
		// The interstitial is skipped on the first resume, which follows onCreate, and shown on
		// each later return to this screen.
		if (!isFirst) {
			InterstitialAds.ShowInterstitial(this);
		} else {
			isFirst = false;
		}

		super.onResume();

		// Resume the AdView.
		if (mView.ads != null) {
			mView.ads.resume();
		}
	}

	@Override
	public void onDestroy() {
		overridePendingTransition(0, 0);
		super.onDestroy();

		// Destroy the AdView.
		if (mView.ads != null) {
			mView.ads.destroy();
		}
	}

	@SuppressLint("DefaultLocale")
	public void search(File directory, String keyword) {
		// get all the files from a directory
		File[] fList = directory.listFiles();
		if (fList != null) {
			for (int i = 0; i < fList.length; i++) {
				if (fList[i].getName().contains(keyword.toUpperCase()) ||
						fList[i].getName().contains(keyword.toLowerCase())) {
					mFiles.add(fList[i]);
				}
				if (fList[i].isDirectory()) {
					search(fList[i], keyword);
				}
			}
		}
	}

	private void getData() {
		// A key that matches none of these branches leaves mData as it was, so the grid can end up
		// empty.
		if (mKey.equals(KeyUtils.DOCUMENT)) {
			mData = ExplorerUtils.getDocument(this);
		} else if (mKey.equals(KeyUtils.MUSIC)) {
			mData = ExplorerUtils.getMusic(this);
		} else if (mKey.equals(KeyUtils.VIDEOS)) {
			mData = ExplorerUtils.getVideo(this);
		} else if (mKey.equals(KeyUtils.PICTURES)) {
			mData = ExplorerUtils.getPicture(this);
		}
	}

	private void searchData() {
		// The match is a case-insensitive substring test, and empty search text matches every
		// item; for example, "MP" keeps "song.mp3".
		if (mData == null) {
			mData = new ArrayList<>();
		}
		mDataTemp = new ArrayList<>();

		for (int i = 0; i < mData.size(); i++) {
			//search
			if (mData.get(i).mName.toLowerCase().contains(mView.tvName.getText().
					toString().toLowerCase())) {
				mDataTemp.add(mData.get(i));
			}
		}
	}

	/**
	 * Leaves selection mode and shows mDataTemp again; isResetData false keeps the check marks,
	 * which the copy, cut and share paths use.
	 */
	private void resetSelect(boolean isResetData) {
		if (mAdapter != null) {
			mView.imgSelect.setImageResource(R.drawable.ic_check_all);
			mAdapter.mIsSelect = false;
			mView.llSelect.setVisibility(View.GONE);
			mView.imgSelectAll.setVisibility(View.GONE);

			int size = Globals.sItemPaths.size();
			// A pending paste is kept. For example, ["/a/x.txt", COPY] survives because it has at
			// least one path and ends in COPY or CUT, while ["/a/x.txt", DELETE] or a one-element
			// list is discarded.
			if (size < 2 || (!Globals.sItemPaths.get(size - 1).equals(KeyUtils.COPY) &&
					!Globals.sItemPaths.get(size - 1).equals(KeyUtils.CUT))) {
				Globals.sItemPaths = new ArrayList<>();
			}

			if (isResetData && mDataTemp != null) {
				for (int i = 0; i < mDataTemp.size(); i++) {
					if (mDataTemp.get(i) != null) {
						mDataTemp.get(i).mIsCheck = false;
					}
				}
			}

			mAdapter.swap(mDataTemp);
		}
	}

	@Override
	public void onClick(View v) {
		clickSelect(v);
	}

	private void clickSelect(View v) {
		if (v == mView.imgSelect) {
			try {
				// Entering selection mode clears sItemPaths, which drops any pending copy or cut.
				if (mView.llSelect.getVisibility() == View.GONE) {
					mView.imgSelect.setImageResource(R.drawable.ic_clear);
					mAdapter.mIsSelect = true;
					mView.llSelect.setVisibility(View.VISIBLE);
					mView.imgSelectAll.setVisibility(View.VISIBLE);
					Globals.sItemPaths = new ArrayList<>();

					mAdapter.swap(mDataTemp);
				} else {
					resetSelect(true);
				}
			} catch (Exception e) {
			}
		} else if (v == mView.imgSelectAll) {
			if (mDataTemp != null) {
				for (int i = 0; i < mDataTemp.size(); i++) {
					mDataTemp.get(i).mIsCheck = mIsAll;
				}

				// The result is not checked here, because select-all only rebuilds sItemPaths from
				// the new check states.
				addItemPaths();

				mAdapter.swap(mDataTemp);
				mIsAll = !mIsAll;
			}
		} else if (v == mView.imgCopy) {
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.COPY);
				resetSelect(false);
			}
		} else if (v == mView.imgCut) {
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.CUT);
				resetSelect(false);
			}
		} else if (v == mView.imgDelete) {
			// The DELETE marker must be appended before OptionTask is created, because the task
			// reads the last element when it is constructed.
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.DELETE);

				new OptionTask().execute();
			}
		} else if (v == mView.imgRename) {
			if (addItemPaths()) {
				Globals.sItemPaths.add(KeyUtils.RENAME);
				// The dialog is prefilled with the first selected file's name, and its answer
				// returns as RENAME2 to eventCompleted, which calls rename.
				mCustomDialog.showEditTextDialog(this, KeyUtils.RENAME2, "Rename",
						new File(Globals.sItemPaths.get(0)).getName(),
						new File(Globals.sItemPaths.get(0)).getName());
			}
		} else if (v == mView.imgShare) {
			if (addItemPaths()) {
				// Directories are dropped from the share list; i-- re-checks the index that the
				// next element shifts into.
				for (int i = 0; i < Globals.sItemPaths.size(); i++) {
					if (new File(Globals.sItemPaths.get(i)).isDirectory()) {
						Globals.sItemPaths.remove(i);
						i--;
					}
				}
				OpenFileUtils.shareListMulti(this, Globals.sItemPaths, true);
				resetSelect(false);
			}
		}
	}

	/**
	 * Rebuilds sItemPaths from the checked items of the filtered list only, so hidden items are
	 * never acted on, and reports whether any path was added.
	 */
	private boolean addItemPaths() {
		Globals.sItemPaths = new ArrayList<>();
		if (mDataTemp != null) {
			for (ItemModel fItem : mDataTemp) {
				if (fItem != null && fItem.mIsCheck) {
					Globals.sItemPaths.add(fItem.mDir);
				}
			}
		}
		return Globals.sItemPaths.size() > 0;
	}

	@Override
	public void eventCompleted(Object result) {
		// Element 0 is the action key and element 1 its argument, usually a file path.
		String[] fResult = (String[]) result;
		// A single-item delete rebuilds sItemPaths as [path, DELETE], the same layout that
		// OptionTask expects from the multi-select delete.
		if (fResult[0].equals(KeyUtils.DELETE) || fResult[0].equals("CONFIRM_DELETE")) {
			Globals.sItemPaths = new ArrayList<>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(KeyUtils.DELETE);
			new OptionTask().execute();
		} else if (fResult[0].equals(KeyUtils.OPEN_WITH)) {
			OpenFileUtils.openWith(this, fResult[1]);
		} else if (fResult[0].equals(KeyUtils.ADD_TO_DESKTOP)) {
			ReplaceTo.createShortcut(this, fResult[1]);
		} else if (fResult[0].equals(KeyUtils.PROPERTIES)) {
			ItemModel fItem = ExplorerUtils.getProperty(ExplorerUtils.getItemFromFile(new File(fResult[1])));
			mViewDialog.showPropertiesDialog(this, fItem);
		} else if (fResult[0].equals(KeyUtils.ADD_TO_FAVORITE)) {

			Database fDatabase = new Database();
			fDatabase.openOrCreateLocalDatabase(getApplicationContext());
			fDatabase.insertFav(fResult[1], fResult[1]);
			fDatabase.closeDatabase();
			Toast.makeText(getApplicationContext(), "Added to favourite !",
					Toast.LENGTH_LONG).show();

			mView.mSlideMenu.showFavourites();
			mView.drawer.openDrawer(Gravity.START);
		} else if (fResult[0].equals(KeyUtils.DELETE_FAV)) {

			Database fDatabase = new Database();
			fDatabase.openOrCreateLocalDatabase(getApplicationContext());
			fDatabase.deleteFav(fResult[1]);
			fDatabase.closeDatabase();
			Toast.makeText(getApplicationContext(), "deleted !", Toast.LENGTH_LONG).show();

			mView.mSlideMenu.showFavourites();
		} else if (fResult[0].equals(KeyUtils.COPY) || fResult[0].equals(KeyUtils.CUT)) {
			// Storing [path, marker] makes this a pending paste that resetSelect keeps.
			Globals.sItemPaths = new ArrayList<>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
		} else if (fResult[0].equals(KeyUtils.RENAME)) {
			Globals.sItemPaths = new ArrayList<>();
			Globals.sItemPaths.add(fResult[1]);
			Globals.sItemPaths.add(fResult[0]);
			mCustomDialog.showEditTextDialog(this, KeyUtils.RENAME2, "Rename", new File(fResult[1]).getName(), new File(fResult[1]).getName());
		} else if (fResult[0].equals(KeyUtils.RENAME2)) {
			rename(fResult[1]);
		} else if (fResult[0].equals(KeyUtils.SHARE)) {
			OpenFileUtils.shareListMulti(this, fResult[1], true);
		} else if (fResult[0].equals(KeyUtils.SELECT_ALL)) {
			// The reported row is checked before selection mode toggles. When the mode is entered,
			// the adapter is swapped with mDataTemp, so that row shows as checked.
			int pos = Integer.parseInt(fResult[1]);
			if (pos >= 0 && pos < mDataTemp.size()) {
				mDataTemp.get(pos).mIsCheck = true;
			}

			clickSelect(mView.imgSelect);
		} else if (fResult[0].equals("UPDATE_SELECT")) {
			// A row reports each tick; this screen reads the ticks when an action is tapped.
		} else {
			// Any action without a branch above is refused with a toast.
			Toast.makeText(getApplicationContext(), "Cannot use this function on libraries", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The last element of sItemPaths is the RENAME marker, so the loop visits only the paths
	 * before it. The first file gets the name from ExplorerUtils.getNewName, and each later file
	 * gets the part before the first dot, its index and the last extension. For example,
	 * "photo.jpg" for three files gives photo.jpg, photo1.jpg and photo2.jpg, and "my.file.jpg"
	 * gives my1.jpg for the second file.
	 */
	private void rename(String name) {
		String fName = ExplorerUtils.getNewName(name, mDataTemp);

		for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
			String newName = fName;
			if (i > 0) {
				String[] fPathName = newName.split("\\.");
				String preName = fPathName[0];
				newName = preName + "" + i;
				if (fPathName.length > 1) {
					newName += "." + fPathName[fPathName.length - 1];
				}
			}

			File in = new File(Globals.sItemPaths.get(i));
			FileUtils.renameFile(in, new File(in.getParent() + "/" + newName));
		}

		// Reloading picks up the new names and clears the selection.
		new TaskItem().execute();
	}

	@Override
	public void onBackPressed() {
		// Back closes, in order, the drawer, then selection mode, then the search text, and only
		// then finishes the screen.
		if (mView.drawer.isDrawerOpen(Gravity.START)) {
			mView.drawer.closeDrawer(Gravity.START);
		} else if (mView.llSelect.getVisibility() != View.GONE) {
			resetSelect(true);
		}  else if(!mView.tvName.getText().toString().equals("")) {
			mView.tvName.setText("");
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onStop() {
		mView.drawer.closeDrawers();
		super.onStop();
	}

	private class OptionTask extends AsyncTask<Void, Void, Void> {
		/**
		 * This initializer runs on the UI thread when the task is constructed, so it captures the
		 * marker before doInBackground starts.
		 */
		String mType = Globals.sItemPaths.get(Globals.sItemPaths.size() - 1);

		@Override
		protected void onPreExecute() {
			// The menu icon shows a running progress animation while the task works, and
			// onPostExecute restores it.
			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mType.equals(KeyUtils.DELETE)) {
				// The bound stops before the last element, which is the marker and not a path.
				for (int i = 0; i < Globals.sItemPaths.size() - 1; i++) {
					FileUtils.deleteFiles(new File(Globals.sItemPaths.get(i)));
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mView.imgMenu.setImageResource(R.drawable.ic_menu);

			// A reload follows every option task so the grid shows the files that remain.
			new TaskItem().execute();
		}
	}

	private class TaskItem extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mView.imgMenu.setImageResource(R.anim.progress_bg);
			AnimationDrawable yourAnimation = (AnimationDrawable) mView.imgMenu.getDrawable();
			yourAnimation.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Loads off the UI thread. The filter, the adapter and the item count are updated in
			// onPostExecute.
			getData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mView.imgMenu.setImageResource(R.drawable.ic_menu);
			searchData();
			resetSelect(true);

			// The count is taken from the filtered list, so it follows the current search text.
			mView.tvSize.setText(mDataTemp.size() + " items");
		}
	}
}
