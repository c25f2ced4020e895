/*
 * Immutable snapshot of the inputs for review prompts. It holds install time, total listening,
 * station switches, whether a favorite action happened, when a prompt was last shown, a
 * defer-until time and whether the review flow was launched. Equality and hashing cover all seven
 * fields, so two states built from the same values compare equal and can be used as map keys.
 */
package com.garrorel.pcradio.domain.review;

public final class InAppReviewPromptState {

    public final long installTimeMs;
    public final long totalListeningMs;
    public final int stationSwitchCount;
    public final boolean hasFavoriteAction;
    public final long lastPromptShownAtMs;
    public final long deferredUntilMs;
    public final boolean hasReviewFlowLaunched;

    /**
     * Stores each argument as given, with no range or ordering check, so callers are responsible
     * for keeping the times and counts consistent.
     */
    public InAppReviewPromptState(
            long installTimeMs,
            long totalListeningMs,
            int stationSwitchCount,
            boolean hasFavoriteAction,
            long lastPromptShownAtMs,
            long deferredUntilMs,
            boolean hasReviewFlowLaunched) {
        this.installTimeMs = installTimeMs;
        this.totalListeningMs = totalListeningMs;
        this.stationSwitchCount = stationSwitchCount;
        this.hasFavoriteAction = hasFavoriteAction;
        this.lastPromptShownAtMs = lastPromptShownAtMs;
        this.deferredUntilMs = deferredUntilMs;
        this.hasReviewFlowLaunched = hasReviewFlowLaunched;
    }

    public final long getInstallTimeMs() {
        return installTimeMs;
    }

    public final long getTotalListeningMs() {
        return totalListeningMs;
    }

    public final int getStationSwitchCount() {
        return stationSwitchCount;
    }

    public final boolean getHasFavoriteAction() {
        return hasFavoriteAction;
    }

    public final long getLastPromptShownAtMs() {
        return lastPromptShownAtMs;
    }

    public final long getDeferredUntilMs() {
        return deferredUntilMs;
    }

    public final boolean getHasReviewFlowLaunched() {
        return hasReviewFlowLaunched;
    }

    /**
     * Compares all seven primitive fields with ==, so no null handling is needed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InAppReviewPromptState)) return false;

        InAppReviewPromptState that = (InAppReviewPromptState) o;
        return installTimeMs == that.installTimeMs
                && totalListeningMs == that.totalListeningMs
                && stationSwitchCount == that.stationSwitchCount
                && hasFavoriteAction == that.hasFavoriteAction
                && lastPromptShownAtMs == that.lastPromptShownAtMs
                && deferredUntilMs == that.deferredUntilMs
                && hasReviewFlowLaunched == that.hasReviewFlowLaunched;
    }

    /**
     * Folds the fields in declaration order with a 31 multiplier. For an all-zero, all-false
     * state, Long.hashCode gives 0 and Boolean.hashCode(false) gives 1237, so the running value
     * goes 0, 0, 0, 1237, 38347, 1188757 and ends at 36852704.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(installTimeMs);
        result = 31 * result + Long.hashCode(totalListeningMs);
        result = 31 * result + stationSwitchCount;
        result = 31 * result + Boolean.hashCode(hasFavoriteAction);
        result = 31 * result + Long.hashCode(lastPromptShownAtMs);
        result = 31 * result + Long.hashCode(deferredUntilMs);
        result = 31 * result + Boolean.hashCode(hasReviewFlowLaunched);
        return result;
    }

    /**
     * Lists every field by name in declaration order.
     */
    @Override
    public String toString() {
        return "InAppReviewPromptState("
                + "installTimeMs=" + installTimeMs + ", "
                + "totalListeningMs=" + totalListeningMs + ", "
                + "stationSwitchCount=" + stationSwitchCount + ", "
                + "hasFavoriteAction=" + hasFavoriteAction + ", "
                + "lastPromptShownAtMs=" + lastPromptShownAtMs + ", "
                + "deferredUntilMs=" + deferredUntilMs + ", "
                + "hasReviewFlowLaunched=" + hasReviewFlowLaunched
                + ")";
    }
}
