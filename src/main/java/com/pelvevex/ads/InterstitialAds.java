/*
 * Holds one process-wide interstitial ad through static state. adFullState moves from NOT_LOAD to
 * LOADING when a load starts, then to LOADED on success or back to NOT_LOAD on failure.
 * ShowInterstitial acts only in LOADED, then resets to NOT_LOAD so the next LoadInterstitial call
 * fetches a fresh ad.
 */
package com.pelvevex.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAds {
    private static final int NOT_LOAD = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;
    private static InterstitialAd mAdmob;

    public static int adFullState = NOT_LOAD;

    public static void LoadInterstitial(Context context) {
        // Calls made while an ad is loading or already loaded are ignored, so requests are never
        // duplicated.
        if (adFullState == NOT_LOAD) {
            adFullState = LOADING;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                    adFullState = LOADED;
                    mAdmob = interstitial;
                    super.onAdLoaded(interstitial);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Returning to NOT_LOAD lets a later call retry the load.
                    adFullState = NOT_LOAD;
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        }
    }

    public static void ShowInterstitial(Activity context) {
        if (adFullState == LOADED) {
            if (mAdmob != null)
                mAdmob.show(context);
            // The state is reset after a show attempt, so each loaded ad is offered once, and the
            // next load starts a new request.
            adFullState = NOT_LOAD;
        }
    }
}
