/*
 * Keeps one shared interstitial ad, using AdMob first and falling back to a Facebook Audience
 * Network interstitial that is built only when an AdMob load fails. LoadInterstitial creates the
 * AdMob ad on its first call and requests a load unless an ad is already ready; closing either ad
 * leads to another LoadInterstitial call. ShowInterstitial shows whichever ad is loaded, at most
 * once per three minutes, and skips a single call after isShow has been cleared. All state is
 * static and shared by every caller.
 */
package com.pelvevex.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialUtils {

    /**
     * NativeBannerUtils clears this when a native banner is clicked; ShowInterstitial then skips
     * one call and sets it back to true.
     */
    static boolean isShow = true;
    private static InterstitialAd admob;
    @SuppressLint("StaticFieldLeak")
    private static com.facebook.ads.InterstitialAd fb;
    /**
     * Time of the last show in epoch milliseconds; starting at 0 lets the first show pass the
     * interval check.
     */
    private static long mCurrentTime;
    private static final long SHOW_TIME = 3 * 60 * 1000; // 3 minutes

    /**
     * Nulling the field lets the next AdMob failure build a fresh fallback ad.
     */
    private static void releaseFan() {
        if (fb != null) {
            fb.destroy();
            fb = null;
        }
    }

    /**
     * The listeners are attached only when the AdMob ad is created, so they keep the context from
     * that first call for later fallback creation and reloads.
     */
    public static void LoadInterstitial(final Context context) {

        if (admob == null) {
            admob = new InterstitialAd(context);
            admob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            admob.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A fallback ad is built only when none exists.
                    if (fb == null) {
                        fb = new com.facebook.ads.InterstitialAd(context, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                        AbstractAdListener abstractAdListener = new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Queues a new AdMob load, then drops this used fallback so a
                                // later AdMob failure creates a new one.
                                LoadInterstitial(context);
                                releaseFan();
                                super.onInterstitialDismissed(ad);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A failed fallback is discarded and nothing here retries it.
                                releaseFan();
                                super.onError(ad, adError);
                            }

                        };
                        fb.setAdListener(abstractAdListener);

                        if (!fb.isAdLoaded()) {
                            fb.loadAd();
                        }
                    }
                }

                @Override
                public void onAdClosed() {
                    LoadInterstitial(context);
                    super.onAdClosed();
                }
            });
        }

        // A load is requested only when AdMob has no ready ad and no fallback ad is ready, so a
        // loaded fallback is kept rather than replaced by a new AdMob request.
        if (!admob.isLoaded()) {
            if (fb == null || !fb.isAdLoaded()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                admob.loadAd(builder.build());
            }
        }
    }

    public static void ShowInterstitial() {
        if (isShow) {
            if (admob != null && admob.isLoaded() && !admob.isLoading())
            {
                    // Example: last show at 1,000,000 ms and SHOW_TIME 180,000; a call at
                    // 1,150,000 does nothing, and a call at 1,180,001 shows and records that time.
                    if ((mCurrentTime + SHOW_TIME) < System.currentTimeMillis()) {
                        mCurrentTime = System.currentTimeMillis();
                        admob.show();
                    }
            } else if (fb != null && fb.isAdLoaded()) {
                    if ((mCurrentTime + SHOW_TIME) < System.currentTimeMillis()) {
                        mCurrentTime = System.currentTimeMillis();
                        try {
                            fb.show();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        } else {
            // Skip showing this time; the next call may show again
            isShow = true;
        }
    }

}
