/*
 * Sets up the library screen on the given activity. It inflates the layout, looks up the widgets
 * that the rest of the screen drives through public fields, applies the saved wallpaper and colour
 * preferences, and either loads a banner ad or collapses the ad slot. Scrolling the grid hides or
 * shows the select button and the size label, and the menu button opens the drawer. resetColum
 * sets the grid's column count from the view mode held in Globals, so it needs the constructor to
 * have set the activity and the grid first.
 */
package com.pelvevex.view;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.KeyWordUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

import java.io.File;

public class LibraryView extends InterfaceUtils implements View.OnClickListener {

    private GridLayoutManager gridLayoutManager;
    private AppCompatActivity mActivity;
    public DrawerLayout drawer;
    public TextView tvSize;
    public ImageView imgMenu;
    public EditText tvName;
    public RecyclerView gridView;
    //    group select
    public LinearLayout llSelect;
    public FloatingActionButton imgCopy, imgCut, imgDelete, imgRename, imgShare, imgSelectAll, imgSelect;

    public GroupSlideMenuView mSlideMenu;

    public AdView ads;

    public LibraryView(final AppCompatActivity activity) {
        this.mActivity = activity;
        // The layout must be inflated before any findViewById call below, or each lookup would
        // find nothing.
        activity.setContentView(R.layout.activity_library);

        tvSize = activity.findViewById(R.id.tvSize);
        mSlideMenu = new GroupSlideMenuView(activity);
        gridView = activity.findViewById(R.id.gridView);
        tvName = activity.findViewById(R.id.tvName);
        ImageView imgBackground = activity.findViewById(R.id.imgBackground);

        imgMenu = activity.findViewById(R.id.imgMenu);
        ads = activity.findViewById(R.id.ads);
        drawer = activity.findViewById(R.id.drawer_layout);
        llSelect = activity.findViewById(R.id.llSelect);
        imgSelect = activity.findViewById(R.id.imgSelect);
        imgCopy = activity.findViewById(R.id.imgCopy);
        imgCut = activity.findViewById(R.id.imgCut);
        imgDelete = activity.findViewById(R.id.imgDelete);
        imgRename = activity.findViewById(R.id.imgRename);
        imgShare = activity.findViewById(R.id.imgShare);
        imgSelectAll = activity.findViewById(R.id.imgSelectAll);

        imgMenu.setOnClickListener(this);
        TouchEffectUtils.attach(imgMenu);
        // The wallpaper preference holds a file path; the image is loaded only when the path is
        // neither null nor empty, so the layout's default background stays otherwise.
        String img = Utils.getStringPreferences(activity, KeyWordUtils.WALLPAPER);
        if (img != null && !img.equals("")) {
            Glide.with(activity.getApplicationContext()).load(new File(img)).into(imgBackground);
        }

        String color = Utils.getStringPreferences(activity.getApplicationContext(), KeyWordUtils.COLOR);
        // An empty colour preference falls back to "0", so Globals.sColor becomes 0 instead of
        // parseInt failing on an empty string.
        if (color.equals("")) {
            color = "0";
        }

        Globals.sColor = Integer.parseInt(color);

        // Ads load only when the remove-ads flag is false and a network is available. The
        // AdRequest is built once and kept in Globals.sAds, so later screens reuse the same
        // request.
        if (!Utils.getBooleanPreferences(mActivity.getApplicationContext(), KeyUtils.IS_REMOVE_ADS) && Utils.isNetworkAvailable(mActivity.getApplicationContext())) {
            if (Globals.sAds == null) {
                // Request for Ads
                Globals.sAds = new AdRequest.Builder().build();
            }
            ads.loadAd(Globals.sAds);
        } else {
            // Giving the ad view zero width and height removes the space it would take, which
            // making it invisible alone would keep.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(0, 0);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ads.setLayoutParams(mParams);
            ads.setVisibility(View.INVISIBLE);
        }

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Bringing the opened drawer to the front and relayouting puts it above its
                // sibling views, so it is drawn and touched over them.
                drawerView.bringToFront();
                drawerView.requestLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy hides the select button unless the group-select bar is showing,
                // and hides the size label. A negative dy shows both again, and zero changes
                // nothing.
                if (dy > 0) {
                    if (imgSelect.isShown() && !llSelect.isShown()) {
                        imgSelect.hide();
                    }
                    if (tvSize.isShown()) {
                        tvSize.setVisibility(View.GONE);
                    }
                } else if (dy < 0) {
                    if (!imgSelect.isShown()) {
                        imgSelect.show();
                    }
                    if (!tvSize.isShown()) {
                        tvSize.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void resetColum() {
        // Large icons give 4 columns, medium 5, small 6, and list and detail 1. If Globals.sView
        // matches none of these, the field keeps its previous manager, which is null before any
        // match, and that manager is applied.
        if (Globals.sView.equals(KeyUtils.LARGE_ICON)) {
            gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), 4);
        } else if (Globals.sView.equals(KeyUtils.MEDIUM_ICON)) {
            gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), 5);
        } else if (Globals.sView.equals(KeyUtils.SMALL_ICON)) {
            gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), 6);
        } else if (Globals.sView.equals(KeyUtils.LIST)) {
            gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), 1);
        } else if (Globals.sView.equals(KeyUtils.DETAIL)) {
            gridLayoutManager = new GridLayoutManager(mActivity.getApplicationContext(), 1);
        }
        gridView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View view) {
        // Only imgMenu is given this listener here. It opens the drawer from the start edge, which
        // is the left in left-to-right layouts and the right in right-to-left ones.
        if (view == imgMenu) {
            drawer.openDrawer(Gravity.START);
        }
    }
}
