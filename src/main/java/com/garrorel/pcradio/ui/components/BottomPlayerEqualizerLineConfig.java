/*
 * Immutable settings for one equalizer line: a phase shift, a duration in milliseconds, minimum
 * and active height ratios, and a width ratio. Equality, hashing and the text form all cover the
 * five values in constructor order, which differs from the order the fields are declared in.
 */
package com.garrorel.pcradio.ui.components;

public final class BottomPlayerEqualizerLineConfig {
    public final float activeHeightRatio;
    public final int durationMillis;
    public final float minHeightRatio;
    public final float phaseShift;
    public final float widthRatio;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BottomPlayerEqualizerLineConfig)) {
            return false;
        }
        BottomPlayerEqualizerLineConfig bottomPlayerEqualizerLineConfig = (BottomPlayerEqualizerLineConfig) other;
        // Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f apart. durationMillis is
        // an int, so it is compared with ==.
        return Float.compare(this.phaseShift, bottomPlayerEqualizerLineConfig.phaseShift) == 0 && this.durationMillis == bottomPlayerEqualizerLineConfig.durationMillis && Float.compare(this.minHeightRatio, bottomPlayerEqualizerLineConfig.minHeightRatio) == 0 && Float.compare(this.activeHeightRatio, bottomPlayerEqualizerLineConfig.activeHeightRatio) == 0 && Float.compare(this.widthRatio, bottomPlayerEqualizerLineConfig.widthRatio) == 0;
    }

    public final float getActiveHeightRatio() {
        return this.activeHeightRatio;
    }

    public final int getDurationMillis() {
        return this.durationMillis;
    }

    public final float getMinHeightRatio() {
        return this.minHeightRatio;
    }

    public final float getPhaseShift() {
        return this.phaseShift;
    }

    public final float getWidthRatio() {
        return this.widthRatio;
    }

    @Override
    public int hashCode() {
        // Folds the five values with the multiply-by-31 scheme, in the same order as equals.
        // durationMillis is added as is and the floats by bit pattern. Overflow wraps, and equal
        // configs always share a hash.
        return (((((((Float.floatToIntBits(this.phaseShift) * 31) + this.durationMillis) * 31) + Float.floatToIntBits(this.minHeightRatio)) * 31) + Float.floatToIntBits(this.activeHeightRatio)) * 31) + Float.floatToIntBits(this.widthRatio);
    }

    @Override
    public String toString() {
        return "BottomPlayerEqualizerLineConfig(phaseShift=" + this.phaseShift + ", durationMillis=" + this.durationMillis + ", minHeightRatio=" + this.minHeightRatio + ", activeHeightRatio=" + this.activeHeightRatio + ", widthRatio=" + this.widthRatio + ')';
    }

    /**
     * There are no range checks. Ratios and the duration are stored as given, so zero or negative
     * values pass through unchanged to any reader.
     */
    public BottomPlayerEqualizerLineConfig(float phaseShift, int durationMillis, float minHeightRatio, float activeHeightRatio, float widthRatio) {
        this.phaseShift = phaseShift;
        this.durationMillis = durationMillis;
        this.minHeightRatio = minHeightRatio;
        this.activeHeightRatio = activeHeightRatio;
        this.widthRatio = widthRatio;
    }
}
