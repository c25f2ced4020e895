/*
 * Immutable value holding one fraction of maximum sheet height, with equality, hashing and text
 * form all based on that single float.
 */
package com.garrorel.pcradio.ui.components;

public final class BottomPlayerOverflowSheetMetrics {
    public final float maxHeightFraction;

@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BottomPlayerOverflowSheetMetrics)) return false;
        BottomPlayerOverflowSheetMetrics metrics = (BottomPlayerOverflowSheetMetrics) o;
        // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches the
        // bit-based hashCode below, so equal objects always hash alike.
        return Float.compare(maxHeightFraction, metrics.maxHeightFraction) == 0;
    }

    /**
     * There is no range check: negative values or values above 1 are stored as given.
     */
    public BottomPlayerOverflowSheetMetrics(float maxHeightFraction) {
        this.maxHeightFraction = maxHeightFraction;
    }

    public final float getMaxHeightFraction() {
        return this.maxHeightFraction;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(maxHeightFraction);
    }

    @Override
    public String toString() {
        return "BottomPlayerOverflowSheetMetrics(maxHeightFraction=" + maxHeightFraction + ")";
    }
}
