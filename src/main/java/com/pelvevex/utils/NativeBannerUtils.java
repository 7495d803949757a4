/*
 * Fills a layout with one Facebook native banner ad, shared statically by every layout it creates.
 * getView builds a NativeAdLayout, binds the ad if one is already loaded, then starts a new
 * request if at least 60 seconds passed since the last one. When a request loads, its listener
 * binds the ad into the layout that started it. A click on the ad clears InterstitialUtils.isShow
 * so the next interstitial is skipped. If the bound ad turns out to be invalidated, the timer is
 * reset and a new request starts at once.
 */
package com.pelvevex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.pelvevex.explorer.R;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerUtils {

    /**
     * Only one ad exists at a time; each new request destroys the previous one.
     */
    private static NativeBannerAd mFBAd;
    private static final String FB_ID = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
    /**
     * Time of the last load request in milliseconds; 0 lets the first getView request an ad.
     */
    private static long mMSecond = 0;
    private static final long refreshTime = 60000; // 60s time refresh

    public static FrameLayout getView(Context context) {
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        nativeAdLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindFBAds(nativeAdLayout);
        refresh(nativeAdLayout);
        return nativeAdLayout;

    }

    private static void refresh(NativeAdLayout nativeAdLayout) {
        // Example: last request at 100,000 ms; a call at 150,000 skips because 160,000 is not
        // below it, and a call at 160,001 loads and records that time.
        if (mMSecond + refreshTime < System.currentTimeMillis()) {
            LoadFBAds(nativeAdLayout);
            mMSecond = System.currentTimeMillis();
        }
    }

    private static void LoadFBAds(final NativeAdLayout layout) {
        // Instantiate a NativeBannerAd object.
        if (mFBAd == null) {
            // Runs only while no ad has been created yet, that is, before the first request.
            AudienceNetworkAds.initialize(layout.getContext());
        } else {
            mFBAd.destroy();
        }
        mFBAd = new NativeBannerAd(layout.getContext(), FB_ID);

        // Create a listener to be notified when native ads are loaded and to handle clicks
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Binds into the layout passed to this request, not into other layouts returned by
                // getView.
                bindFBAds(layout);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Makes the next InterstitialUtils.ShowInterstitial call skip showing.
                InterstitialUtils.isShow = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        mFBAd.setAdListener(listener);
        mFBAd.loadAd();
    }

    @SuppressLint("SetTextI18n")
    private static void bindFBAds(NativeAdLayout layout) {
        // With no loaded ad yet (none requested, or the request still loading), the layout stays
        // empty; onAdLoaded binds the ad into the layout whose request loaded it.
        if (mFBAd == null || !mFBAd.isAdLoaded()) {
            return;
        }
        // Inflate the Ad view.
        View adView = LayoutInflater.from(layout.getContext()).inflate(R.layout.native_banner, null);

        TextView headline = adView.findViewById(R.id.appinstall_headline);
        TextView body = adView.findViewById(R.id.tvbody);
        Button callAction = adView.findViewById(R.id.appinstall_call_to_action);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ic_ad_choise);
        AdIconView adIconView = adView.findViewById(R.id.fbIcon);

        headline.setText(mFBAd.getAdHeadline());
        body.setText(mFBAd.getAdBodyText());

        // Add the AdChoices icon
        adChoicesContainer.removeAllViews();
        AdOptionsView adOptionsView = new AdOptionsView(layout.getContext(), mFBAd, layout);
        adChoicesContainer.addView(adOptionsView);

        // Create native UI using the ad metadata.
        callAction.setText(mFBAd.getAdCallToAction());
        // Register the CTA button, body, headline and icon to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callAction);
        clickableViews.add(body);
        clickableViews.add(headline);
        clickableViews.add(adIconView);
        mFBAd.registerViewForInteraction(
                layout,
                adIconView,
                clickableViews);
        // An invalidated ad is not added; resetting mMSecond to 0 makes refresh request a new ad
        // immediately, and the layout keeps its old contents until that ad loads.
        if (mFBAd.isAdInvalidated()) {
            mMSecond = 0;
            refresh(layout);
        } else {
            // Clearing first keeps only one ad view in the layout.
            layout.removeAllViews();
            layout.addView(adView);
        }
    }

    /**
     * Destroys the ad but leaves mFBAd set, so the next LoadFBAds treats it as an existing ad and
     * skips SDK initialization.
     */
    public static void relaseFan() {
        if (mFBAd != null) {
            mFBAd.destroy();
        }
    }

}
