// Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad ever loads or shows.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad; load answers "no fill" on the main thread, so none is ever made.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL)));
    }

    public abstract void show(Activity activity);
}
