// Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads: each load answers "no fill" to the AdListener on the main thread, later, as a
 * network answer would come.
 */
public class AdLoader {
    private final AdListener mListener;

    private AdLoader(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> mListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL)));
        }
    }

    public static class Builder {
        private AdListener mListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener);
        }
    }
}
