/*
 * Requests a refresh of the user's consent status from Google's User Messaging Platform when an
 * instance is built, and shows the consent form if the refreshed status calls for it. The
 * isRequired flag picks the path, and loadForm shows the form only if the platform reports one
 * available.
 */
package com.pelvevex.utils;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentUtils {
    private final boolean mIsRequired;
    private final ConsentInformation consentInformation;

    public ConsentUtils(Activity activity, boolean isRequired) {
        mIsRequired = isRequired;
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // When the flag is set, no update is requested if the current status is already OBTAINED
        // or NOT_REQUIRED.
        if (isRequired) {
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
                consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(), () -> {
                    // Here mIsRequired is true, so this reduces to showing the form only when the
                    // refreshed status is REQUIRED.
                    if (((!mIsRequired) && (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED)) || ((mIsRequired) && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED))) {
                        loadForm(activity);
                    }
                }, runError -> {
                });
            }
        } else {
            consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(), () -> {
                // With mIsRequired false this reduces to status != NOT_REQUIRED, so OBTAINED or
                // UNKNOWN also bring up the form.
                if (((!mIsRequired) && (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED)) || ((mIsRequired) && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED))) {
                    loadForm(activity);
                }
            }, runError -> {
            });
        }
    }

    private void loadForm(Activity activity) {
        if (consentInformation != null && consentInformation.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(activity, form -> {
                form.show(activity, runError -> {
                });
            }, runError -> {
            });
        }
    }
}
