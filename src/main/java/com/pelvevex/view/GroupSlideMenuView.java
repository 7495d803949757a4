/*
 * Runs the navigation drawer: a grid of shortcut tiles in the drawer header, plus the drawer's
 * menu items. The constructor puts a FavouriteAdapter in the header RecyclerView, with 8 columns
 * in landscape and 4 otherwise, and sets the header's flMenu frame to the status bar height. Each
 * time the drawer finishes opening, FavTask runs. It builds the fixed menu tiles and the external
 * mount tiles on the UI thread, appends favourites from Globals.mDatabase on a worker thread, and
 * then passes the list to the adapter. Choosing a menu item opens a confirm dialog or the consent
 * flow, and then the drawer closes.
 */
package com.pelvevex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelvevex.adapter.FavouriteAdapter;
import com.pelvevex.dialog.CustomDialog;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.ConsentUtils;
import com.pelvevex.utils.ExplorerUtils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import java.io.File;
import java.util.ArrayList;

public class GroupSlideMenuView implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public so code outside this class can open or close it; every completed opening goes through
     * the listener added in the constructor.
     */
    public DrawerLayout drawer;
    private final Activity mActivity;
    private final NavigationView nav_view;
    private RecyclerView rvMenu;
    private final FavouriteAdapter fAdapter;

    /**
     * The activity layout must contain drawer_layout and nav_view, and the header at index 0 must
     * contain rvMenu and flMenu; if any lookup returns null, the constructor throws a
     * NullPointerException.
     */
    GroupSlideMenuView(Activity activity) {
        mActivity = activity;
        drawer = mActivity.findViewById(R.id.drawer_layout);
        nav_view = mActivity.findViewById(R.id.nav_view);
        rvMenu = nav_view.getHeaderView(0).findViewById(R.id.rvMenu);
        // Starts with an empty list, so the grid shows nothing until showFavourites has run and
        // its task has finished.
        fAdapter = new FavouriteAdapter(mActivity, new ArrayList<>());
        rvMenu.setAdapter(fAdapter);
        // Column count follows the orientation at construction time: with 9 fixed tiles, landscape
        // gives one full row of 8 plus 1, and portrait gives 4, 4 and 1 before any mounts or
        // favourites.
        GridLayoutManager lm = new GridLayoutManager(mActivity.getApplicationContext(),
                mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 8 : 4);
        rvMenu.setLayoutManager(lm);
        nav_view.setNavigationItemSelectedListener(this);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Starts a fresh query on every opening, so favourites changed while the drawer
                // was closed appear the next time it opens.
                showFavourites();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        initStatusBar();
    }

    /**
     * Replaces flMenu's layout params with full width and the status bar height; because they are
     * LinearLayout params, flMenu's parent is expected to be a LinearLayout.
     */
    private void initStatusBar() {
        int h = Utils.getStatusBarHeight(mActivity.getApplicationContext());
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        nav_view.getHeaderView(0).findViewById(R.id.flMenu).setLayoutParams(params);
    }

    public void showFavourites() {
        new FavTask().execute();
    }

    /**
     * The inner class keeps a reference to this view and its activity while the task runs, which
     * is the lint warning being suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class FavTask extends AsyncTask<Void, Void, Void> {
        /**
         * A new list is built for each task run, so a later run never appends to an earlier run's
         * list.
         */
        ArrayList<ItemModel> fItems;

        @Override
        protected void onPreExecute() {
            fItems = new ArrayList<>();
            // Takes exactly the first 9 entries, so both KeyUtils arrays need at least 9 elements
            // or this loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 9; i++) {
                ItemModel model = new ItemModel();
                model.mName = KeyUtils.MENU_LIST_NAME[i];
                model.mType = "MENU_LIST";
                model.mImageId = KeyUtils.MENU_LIST_ICON[i];
                fItems.add(model);
            }
            // Each mount is inserted at index 1, right after the first menu tile, so later mounts
            // end up ahead of earlier ones: mounts A then B give menu0, B, A, menu1 and so on.
            // Paths that give a null model are skipped, and every card gets the same label.
            for (String s : ExplorerUtils.getExternalMounts(mActivity.getApplicationContext())) {
                ItemModel model = ExplorerUtils.getItemFromFile(new File(s));
                if (model != null) {
                    model.mImageId = R.drawable.sd_card_white;
                    model.mName = "Ext Card";
                    fItems.add(1, model);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread, after onPreExecute has filled the list, so favourites
            // always come after the menu and card tiles.
            fItems.addAll(Globals.mDatabase.getFav(mActivity.getApplicationContext()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, which is where the adapter may be changed.
            fAdapter.swap(fItems);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.mnClearCache) {
            // Only shows a confirm dialog under the CLEAR_CACHE key; nothing is removed in this
            // method.
            CustomDialog.showConfirmDialog(mActivity, "CLEAR_CACHE", "", "Clear search and recent", mActivity.getString(R.string.Do_you_want_to_remove) + " search history and opened folders, files ?");
        } else if (id == R.id.mmConsent) {
            // Constructed only for its side effects; the instance is not kept.
            new ConsentUtils(mActivity, false);
        }
        //close navigation drawer
        drawer.closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }
}
