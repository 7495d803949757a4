/*
 * Shows one cached native ad in a given view and refreshes it at most once per minute. getView
 * always redraws the cached ad first. When 60 seconds have passed since the last load request, it
 * starts a new load, whose result destroys and replaces the previous ad and is drawn into the view
 * that triggered it. The ad and timestamp are static, so every view passed through this class
 * shares them.
 */
package com.pelvevex.ads;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.pelvevex.utils.ViewUtils;

public class NativePlayerAds {
    private static NativeAd mAdmobNativeAd;
    /**
     * Time of the last load request in ms. A value of 0 makes the next getView load, which is why
     * clicks, failures and releaseNative reset it.
     */
    private static long mMSecond;
    private static final long refreshTime = 60 * 1000L;

    public static void getView(View view) {
        ViewUtils.showNativeAdmob(mAdmobNativeAd, view);
        // With mMSecond at 0 the first call always loads; after a load at time t, calls before t +
        // 60,000 ms only redraw the cached ad.
        if (mMSecond + refreshTime < System.currentTimeMillis()) {
            loadAdmob(view);
            // Stamped when the request starts rather than on completion, so calls made while a
            // load is pending do not start a second one.
            mMSecond = System.currentTimeMillis();
        }
    }

    private static void loadAdmob(View view) {
        // A null view starts no load, yet getView still stamps mMSecond afterwards, so the next
        // attempt waits a full minute.
        if (view != null) {
            String id = "ca-app-pub-0000000000000000/PLAYER_NATIVE_AD_UNIT_ID";
            AdLoader.Builder builder = new AdLoader.Builder(view.getContext(), id);
            builder.forNativeAd(
                    unifiedNativeAd -> {
                        // The previous ad is destroyed before being replaced, so this class keeps
                        // only the newest ad alive.
                        if (mAdmobNativeAd != null) {
                            mAdmobNativeAd.destroy();
                        }
                        mAdmobNativeAd = unifiedNativeAd;
                        ViewUtils.showNativeAdmob(mAdmobNativeAd, view);
                    });
            builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdClicked() {
                            mMSecond = 0;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mMSecond = 0;
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });

            VideoOptions videoOptions =
                    new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                            .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void releaseNative() {
        if (mAdmobNativeAd != null) {
            mAdmobNativeAd.destroy();
            mAdmobNativeAd = null;
        }
        mMSecond = 0;
    }
}
