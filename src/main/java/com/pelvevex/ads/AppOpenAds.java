/*
 * Keeps at most one app-open ad in static fields, loading it with fetchAd and displaying it with
 * showAdIfAvailable. A loaded ad counts as available for 24 hours after loadTime is stamped, and
 * fetchAd does nothing while one is available, so callers can invoke it freely. Once a shown ad is
 * dismissed the cached ad is cleared, and only a later fetchAd call can supply the next one.
 */
package com.pelvevex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAds {
    /**
     * Set only by the load callback and cleared on dismissal; null means there is nothing to show.
     */
    private static AppOpenAd appOpenAd = null;

    public static void fetchAd(Context context) {
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("app_open", loadAdError.toString());
            }
        };

        // The request follows the device's current orientation, falling back to portrait for any
        // value other than landscape.
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, "ca-app-pub-0000000000000000/APP_OPEN_AD_UNIT_ID", request, orientation, loadCallback);
    }

    /**
     * Stays 0 until the first load, which never makes an ad available because appOpenAd is also
     * null then.
     */
    private static long loadTime = 0;
    /**
     * Set once the ad reaches the screen, so a second call during display does not show it again.
     */
    private static boolean isShowingAd = false;

    public static void showAdIfAvailable(final Activity activity) {
        if (!isAdAvailable() || isShowingAd) {
            return;
        }

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);
    }

    private static boolean wasLoadTimeLessThanNHoursAgo() {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        // 3,600,000 ms per hour times 24 gives 86,400,000 ms; an ad loaded 25 hours ago fails this
        // check and is treated as absent.
        return (dateDifference < (numMilliSecondsPerHour * 24));
    }

    private static boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo();
    }
}
