/*
 * Immutable value holding three pixel measurements for spectrum bars: cell width, bar width and
 * start offset. Equality, hashing and the text form each use all three fields.
 */
package com.garrorel.pcradio.ui.components;

public final class AudioSpectrumBarMetrics {
    public final float cellWidthPx;
    public final float barWidthPx;
    public final float startOffsetPx;

    /**
     * Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==. Two
     * metrics with matching NaN fields are therefore equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioSpectrumBarMetrics)) {
            return false;
        }
        AudioSpectrumBarMetrics audioSpectrumBarMetrics = (AudioSpectrumBarMetrics) other;
        return Float.compare(this.cellWidthPx, audioSpectrumBarMetrics.cellWidthPx) == 0 && Float.compare(this.barWidthPx, audioSpectrumBarMetrics.barWidthPx) == 0 && Float.compare(this.startOffsetPx, audioSpectrumBarMetrics.startOffsetPx) == 0;
    }

    public final float getBarWidthPx() {
        return this.barWidthPx;
    }

    public final float getCellWidthPx() {
        return this.cellWidthPx;
    }

    public final float getStartOffsetPx() {
        return this.startOffsetPx;
    }

    @Override
    public int hashCode() {
        // Combines the field bit patterns with the usual multiply-by-31 scheme, in the same order
        // as equals. floatToIntBits agrees with Float.compare, so equal objects always hash alike.
        // Int overflow simply wraps.
        return (((Float.floatToIntBits(this.cellWidthPx) * 31) + Float.floatToIntBits(this.barWidthPx)) * 31) + Float.floatToIntBits(this.startOffsetPx);
    }

    @Override
    public String toString() {
        return "AudioSpectrumBarMetrics(cellWidthPx=" + this.cellWidthPx + ", barWidthPx=" + this.barWidthPx + ", startOffsetPx=" + this.startOffsetPx + ')';
    }

    public AudioSpectrumBarMetrics(float cellWidthPx, float barWidthPx, float startOffsetPx) {
        this.cellWidthPx = cellWidthPx;
        this.barWidthPx = barWidthPx;
        this.startOffsetPx = startOffsetPx;
    }
}
