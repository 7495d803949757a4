// Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad ever loads or shows.
package com.google.android.gms.ads;

/**
 * Callbacks of an AdLoader.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
