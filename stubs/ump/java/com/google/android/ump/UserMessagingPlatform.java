/*
 * Stand-in for Google User Messaging Platform (com.google.android.ump), a library that no package
 * registry serves. Consent is not required: the status is NOT_REQUIRED, ads may be requested, and
 * no form is available, so loading one dismisses at once with no error. Only the members the
 * project's code calls.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(
        Activity activity,
        ConsentForm.OnConsentFormDismissedListener listener
    ) {
        // Calls the listener at once with a null error and shows no form, whatever the activity.
        listener.onConsentFormDismissed(null);
    }
}
