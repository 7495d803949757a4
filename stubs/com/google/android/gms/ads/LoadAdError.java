// Stand-in for the Google Mobile Ads SDK, which cannot be had here: no ad ever loads or shows.
package com.google.android.gms.ads;

/**
 * Why an ad could not load; every load here ends with NO_FILL.
 */
public class LoadAdError extends AdError {
    public static final String NO_FILL = "No fill";

    public LoadAdError(String message) {
        super(message);
    }
}
