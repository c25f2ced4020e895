/*
 * Stand-in for Google User Messaging Platform (com.google.android.ump), a library that no package
 * registry serves. Consent is not required: the status is NOT_REQUIRED, ads may be requested, and
 * no form is available, so loading one dismisses at once with no error. Only the members the
 * project's code calls.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * Answers every query with a fixed value, where the library's answers depend on the consent state
 * it fetched, and the update succeeds at once, on the calling thread.
 */
public final class ConsentInformation {
    ConsentInformation() {
    }

    public static final class ConsentStatus {
        public static final int REQUIRED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** The update always succeeds. */
    public void requestConsentInfoUpdate(
        Activity activity,
        ConsentRequestParameters params,
        OnConsentInfoUpdateSuccessListener onSuccess,
        OnConsentInfoUpdateFailureListener onFailure
    ) {
        // Calls onSuccess before returning and ignores activity and params; the library reports
        // back only after its request ends.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }

    public int getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
