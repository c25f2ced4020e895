/*
 * An immutable value holding a layout height and two vertical positions as ints. Two instances are
 * equal exactly when all three numbers match, and hashCode agrees with that.
 */
package com.garrorel.pcradio.ui.screens;

public final class FullScreenPlayerPortraitBalancedPositions {
    public final int coreYPx;
    public final int layoutHeightPx;
    public final int relatedYPx;

    /**
     * No range checks are made, so negative or out-of-order values are stored as given.
     */
    public FullScreenPlayerPortraitBalancedPositions(int layoutHeightPx, int coreYPx, int relatedYPx) {
        this.layoutHeightPx = layoutHeightPx;
        this.coreYPx = coreYPx;
        this.relatedYPx = relatedYPx;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(obj instanceof FullScreenPlayerPortraitBalancedPositions)) {
            return false;
        }
        FullScreenPlayerPortraitBalancedPositions fullScreenPlayerPortraitBalancedPositions = (FullScreenPlayerPortraitBalancedPositions) obj;
        if (this.layoutHeightPx != fullScreenPlayerPortraitBalancedPositions.layoutHeightPx) {
            return false;
        }
        if (this.coreYPx != fullScreenPlayerPortraitBalancedPositions.coreYPx) {
            return false;
        }
        if (this.relatedYPx != fullScreenPlayerPortraitBalancedPositions.relatedYPx) {
            return false;
        }
        return true;
    }

    public final int getCoreYPx() {
        return this.coreYPx;
    }

    public final int getLayoutHeightPx() {
        return this.layoutHeightPx;
    }

    public final int getRelatedYPx() {
        return this.relatedYPx;
    }

    /**
     * Folds the fields with multiplier 31 in int arithmetic, which wraps on overflow. For example,
     * (1000, 200, 600) gives (1000*31+200)*31+600 = 967800.
     */
    public int hashCode() {
        return (this.layoutHeightPx * 31 + this.coreYPx) * 31 + this.relatedYPx;
    }

    public String toString() {
        return "FullScreenPlayerPortraitBalancedPositions(layoutHeightPx=" + this.layoutHeightPx + ", coreYPx=" + this.coreYPx + ", relatedYPx=" + this.relatedYPx + ')';
    }
}
