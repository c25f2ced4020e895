/*
 * Holds the single piece of UI state for the in-app review prompt, namely whether its dialog is
 * shown, as an immutable value.
 */
package com.garrorel.pcradio.viewmodel;

public final class InAppReviewUiState {
    public final boolean isDialogVisible;

    public InAppReviewUiState(boolean isDialogVisible) {
        this.isDialogVisible = isDialogVisible;
    }

    /**
     * Fields are final, so changing visibility means building a new state with copy rather than
     * mutating this one.
     */
    public final InAppReviewUiState copy(boolean isDialogVisible) {
        return new InAppReviewUiState(isDialogVisible);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Two states are equal exactly when their visibility flags match, and hashCode hashes that
        // same flag.
        return (other instanceof InAppReviewUiState) && this.isDialogVisible == ((InAppReviewUiState) other).isDialogVisible;
    }

    public int hashCode() {
        return Boolean.hashCode(this.isDialogVisible);
    }

    public final boolean isDialogVisible() {
        return this.isDialogVisible;
    }

    public String toString() {
        return "InAppReviewUiState(isDialogVisible=" + this.isDialogVisible + ")";
    }
}
