// Stand-in for the Google User Messaging Platform SDK, which cannot be had here: no consent form is ever needed.
package com.google.android.ump;

/**
 * Settings of a consent update; kept by nothing.
 */
public class ConsentRequestParameters {

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
