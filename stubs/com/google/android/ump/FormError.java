// Stand-in for the Google User Messaging Platform SDK, which cannot be had here: no consent form is ever needed.
package com.google.android.ump;

/**
 * An error of a consent update, form load or form display.
 */
public class FormError {
}
