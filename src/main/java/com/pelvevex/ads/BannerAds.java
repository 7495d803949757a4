/*
 * Manages one AdMob banner placed inside the activity's flBanner container. The orientation read
 * at construction chooses both the ad unit id and the size: landscape gets an anchored adaptive
 * banner as wide as the screen in dp, and portrait gets a medium rectangle. showBanner creates the
 * banner on its first call and then makes the container visible. initAds rebuilds the banner on
 * each call, and releaseAd destroys the current one.
 */
package com.pelvevex.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvevex.explorer.R;

public class BannerAds {
    private AdView bannerAdmob;
    /**
     * Read only once, so a rotation is not reflected until a new BannerAds is built.
     */
    private boolean isLand;
    private final FrameLayout flBanner;
    private final Activity mActivity;

    public BannerAds(Activity activity) {
        // If the layout has no flBanner, this is null; showBanner returns early in that case.
        flBanner = activity.findViewById(R.id.flBanner);
        mActivity = activity;
        isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void initAds() {
        // Releasing the previous banner and clearing the container first keeps repeated initAds
        // calls from stacking banners or leaving one running.
        releaseAd();
        flBanner.removeAllViews();
        bannerAdmob = new AdView(mActivity);
        bannerAdmob.setAdUnitId(isLand ? "YOUR_LANDSCAPE_BANNER_AD_UNIT_ID" : "YOUR_PORTRAIT_BANNER_AD_UNIT_ID");
        flBanner.addView(bannerAdmob);
        loadBanner();
    }

    public void releaseAd() {
        if (bannerAdmob != null)
            bannerAdmob.destroy();
    }

    private void loadBanner() {
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // The size is set before loadAd because AdMob needs an AdView's size before it loads.
        bannerAdmob.setAdSize(isLand ? getAdSize() : AdSize.MEDIUM_RECTANGLE);
        bannerAdmob.loadAd(adRequestBuilder.build());
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size API takes the width in dp, so pixels are divided by density. For
        // example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    public void showBanner() {
        if (flBanner == null)
            return;
        // Creates the banner only on first use; later calls just show the container.
        if (bannerAdmob == null)
            initAds();
        flBanner.setVisibility(View.VISIBLE);
    }
}
