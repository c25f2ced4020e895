/*
 * Bundles the outcome of saving a user station: whether the save completed, plus a catalog
 * submission result that may be null. It is an immutable value with equality over both fields.
 */
package com.garrorel.pcradio.viewmodel;

public final class UserStationSaveResult {
    public final boolean completed;
    public final UserStationCatalogSubmissionResult catalogSubmissionResult;

    public UserStationSaveResult(boolean completed, UserStationCatalogSubmissionResult catalogSubmissionResult) {
        this.completed = completed;
        this.catalogSubmissionResult = catalogSubmissionResult;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserStationSaveResult)) {
            return false;
        }
        UserStationSaveResult userStationSaveResult = (UserStationSaveResult) other;
        // The submission result is compared with ==, so two results count as equal only when they
        // refer to the very same object or are both null.
        return this.completed == userStationSaveResult.completed && this.catalogSubmissionResult == userStationSaveResult.catalogSubmissionResult;
    }

    public final UserStationCatalogSubmissionResult getCatalogSubmissionResult() {
        return this.catalogSubmissionResult;
    }

    public final boolean getCompleted() {
        return this.completed;
    }

    public int hashCode() {
        // Uses the 31-multiplier combination, with 0 for a null result; for example,
        // completed=true and a null result give 1231 × 31 + 0 = 38161.
        int hashCode = Boolean.hashCode(this.completed) * 31;
        UserStationCatalogSubmissionResult userStationCatalogSubmissionResult = this.catalogSubmissionResult;
        return hashCode + (userStationCatalogSubmissionResult == null ? 0 : userStationCatalogSubmissionResult.hashCode());
    }

    public String toString() {
        return "UserStationSaveResult(completed=" + this.completed + ", catalogSubmissionResult=" + this.catalogSubmissionResult + ")";
    }
}
