// Stand-in for the Google User Messaging Platform SDK, which cannot be had here: no consent form is ever needed.
package com.google.android.ump;

import android.app.Activity;

/**
 * A consent form; none is ever loaded here.
 */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
