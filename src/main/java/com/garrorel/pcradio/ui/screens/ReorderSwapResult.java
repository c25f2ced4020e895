/*
 * Immutable result of one swap check while an item is dragged to reorder a list: the index it now
 * holds, the accumulated vertical drag still left over, and whether a swap took place. Equality
 * and hashing cover all three fields, so two results with the same values are interchangeable as
 * keys or as state.
 */
package com.garrorel.pcradio.ui.screens;

public final class ReorderSwapResult {
    public final int currentIndex;
    public final float remainingAccumulatedDeltaY;
    public final boolean moved;

    public ReorderSwapResult(int currentIndex, float remainingAccumulatedDeltaY, boolean moved) {
        this.currentIndex = currentIndex;
        this.remainingAccumulatedDeltaY = remainingAccumulatedDeltaY;
        this.moved = moved;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final float getRemainingAccumulatedDeltaY() {
        return this.remainingAccumulatedDeltaY;
    }

    public final boolean getMoved() {
        return this.moved;
    }

    @Override
    public int hashCode() {
        // Example: index 2, delta 0f and moved false give 2, then 31*2+0 = 62, then 31*62+1237 =
        // 3159, since Boolean.hashCode(false) is 1237.
        int result = Integer.hashCode(this.currentIndex);
        result = (31 * result) + Float.hashCode(this.remainingAccumulatedDeltaY);
        return (31 * result) + Boolean.hashCode(this.moved);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReorderSwapResult)) {
            return false;
        }
        ReorderSwapResult that = (ReorderSwapResult) other;
        if (this.currentIndex != that.currentIndex) {
            return false;
        }
        // Float.compare, not ==, so NaN equals NaN and 0f differs from -0f, which keeps equals
        // consistent with Float.hashCode above.
        if (Float.compare(this.remainingAccumulatedDeltaY, that.remainingAccumulatedDeltaY) != 0) {
            return false;
        }
        return this.moved == that.moved;
    }

    @Override
    public String toString() {
        return "ReorderSwapResult(currentIndex=" + this.currentIndex + ", remainingAccumulatedDeltaY=" + this.remainingAccumulatedDeltaY + ", moved=" + this.moved + ')';
    }
}
