/*
 * Lists browsing history from Globals.mDatabase in a RecyclerView, filtered by the text in the
 * search box. Each change to the text starts a TaskItem, which reads up to 5000 matching rows on a
 * background thread and swaps them into the adapter. A swipe in either direction removes one entry
 * through the adapter. The delete icon, after a confirmation dialog, drops the whole history
 * table. Back clears a non-empty search first and closes the screen only when the box is empty.
 */
package com.pelvevex.explorer;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.adapter.HistoryAdapter;
import com.pelvevex.ads.BannerAds;
import com.pelvevex.ads.InterstitialAds;
import com.pelvevex.model.HistoryModel;
import com.pelvevex.utils.Globals;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack, imgDelete;
    private EditText etSearch;
    private RecyclerView rvMain;
    private HistoryAdapter mAdapter;
    /**
     * The task and the delete-all action both replace this list as a whole rather than changing it
     * in place.
     */
    private ArrayList<HistoryModel> mData;
    private BannerAds mAdBannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        imgBack = findViewById(R.id.imgBack);
        etSearch = findViewById(R.id.etSearch);
        imgDelete = findViewById(R.id.imgDelete);
        rvMain = findViewById(R.id.rvMain);
        imgBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        initData();
        InterstitialAds.LoadInterstitial(getApplicationContext());
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!etSearch.getText().toString().isEmpty())
                    etSearch.setText("");
                else
                    finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The adapter starts on an empty list that the first TaskItem fills.
        mAdapter = new HistoryAdapter(this, mData);
        LinearLayoutManager layout = new LinearLayoutManager(getApplicationContext());
        rvMain.setLayoutManager(layout);
        rvMain.setAdapter(mAdapter);

        // The first load runs with whatever is in the search box, normally empty, so all history
        // up to the limit is shown.
        new TaskItem().execute();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new task; execute() runs AsyncTasks one after another, so
                // results arrive in typing order and the last one shown matches the final text.
                new TaskItem().execute();
            }
        });
        // Left and right are passed both as drag and swipe directions, but onMove returns false,
        // so items can only be swiped, never reordered.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // NO_POSITION means the holder's item is already gone from the adapter, so nothing
                // is deleted twice.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    mAdapter.deletePos(viewHolder.getAdapterPosition());
            }
        });
        itemTouchHelper.attachToRecyclerView(rvMain);
        mAdBannerView = new BannerAds(this);
        mAdBannerView.showBanner();
    }

    @Override
    public void onClick(View view) {
        if (view == imgBack)
            finish();
        else if (view == imgDelete) {
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Confirm delete all history?");
                dialog.setCancelable(true);
                // The button labelled OK is set as the negative button and performs the delete,
                // while the positive button labelled Cancel only closes the dialog.
                dialog.setNegativeButton(android.R.string.ok, (dialogInterface, i) -> {
                    Globals.mDatabase.deleleTable("HISTORY_TABLE");
                    // An empty list is swapped in so the screen clears at once, without a reload
                    // from the database.
                    mData = new ArrayList<>();
                    mAdapter.swap(mData);
                    dialogInterface.cancel();
                }).setPositiveButton(android.R.string.cancel, (dialog1, whichButton) -> dialog1.cancel());
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released and the interstitial shown before the activity itself is torn
        // down.
        mAdBannerView.releaseAd();
        InterstitialAds.ShowInterstitial(this);
        super.onDestroy();
    }

    private class TaskItem extends AsyncTask<Void, Void, Void> {
        /**
         * The filter text is captured on the UI thread in onPreExecute, because doInBackground
         * must not touch views.
         */
        String text = "";

        @Override
        protected void onPreExecute() {
            text = etSearch.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The query takes at most 5000 rows matching the captured text.
            mData = Globals.mDatabase.getHistoryList(text, 5000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, so the adapter is updated there.
            mAdapter.swap(mData);
        }
    }
}
