/*
 * Immutable value pairing a delay in milliseconds before a fade starts with the length of the
 * fade. Equality and hashing use both numbers, so two plans with the same values are
 * interchangeable.
 */
package com.garrorel.pcradio.domain.player;

public final class SleepTimerFadeOutPlan {
    public final long fadeStartDelayMs;

    public final long fadeDurationMs;

    /**
     * Stores both values as given with no range check, so zero or negative durations pass through
     * unchanged.
     */
    public SleepTimerFadeOutPlan(long fadeStartDelayMs, long fadeDurationMs) {
        this.fadeStartDelayMs = fadeStartDelayMs;
        this.fadeDurationMs = fadeDurationMs;
    }

    public final long getFadeStartDelayMs() {
        return fadeStartDelayMs;
    }

    public final long getFadeDurationMs() {
        return fadeDurationMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SleepTimerFadeOutPlan)) return false;
        SleepTimerFadeOutPlan that = (SleepTimerFadeOutPlan) o;
        if (fadeStartDelayMs != that.fadeStartDelayMs) return false;
        return fadeDurationMs == that.fadeDurationMs;
    }

    /**
     * Folds the two longs with a 31 multiplier; a delay of 0 and a duration of 0 give a hash of 0.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(fadeStartDelayMs);
        result = 31 * result + Long.hashCode(fadeDurationMs);
        return result;
    }

    @Override
    public String toString() {
        return "SleepTimerFadeOutPlan(fadeStartDelayMs=" + fadeStartDelayMs + ", fadeDurationMs=" + fadeDurationMs + ")";
    }
}
