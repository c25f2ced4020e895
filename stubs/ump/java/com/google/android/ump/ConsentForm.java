/*
 * Stand-in for Google User Messaging Platform (com.google.android.ump), a library that no package
 * registry serves. Consent is not required: the status is NOT_REQUIRED, ads may be requested, and
 * no form is available, so loading one dismisses at once with no error. Only the members the
 * project's code calls.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
