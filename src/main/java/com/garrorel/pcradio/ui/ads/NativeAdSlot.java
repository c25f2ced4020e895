/*
 * An immutable value pairing an ad slot id with a list position, compared and hashed on both
 * numbers.
 */
package com.garrorel.pcradio.ui.ads;

public final class NativeAdSlot {
    public final int listIndex;
    public final int slotId;

    /**
     * Arguments come slot id first, then list index, the reverse of the field order above.
     */
    public NativeAdSlot(int slotId, int listIndex) {
        this.slotId = slotId;
        this.listIndex = listIndex;
    }

    public final int getSlotId() {
        return this.slotId;
    }

    public final int getListIndex() {
        return this.listIndex;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeAdSlot)) {
            return false;
        }
        NativeAdSlot nativeAdSlot = (NativeAdSlot) other;
        if (this.slotId != nativeAdSlot.slotId) {
            return false;
        }
        return this.listIndex == nativeAdSlot.listIndex;
    }

    public int hashCode() {
        // The hash mixes both numbers, e.g. slot 2 at index 5 gives 2 * 31 + 5 = 67. Equal slots
        // always hash the same.
        return (this.slotId * 31) + this.listIndex;
    }

    public String toString() {
        return "NativeAdSlot(slotId=" + this.slotId + ", listIndex=" + this.listIndex + ")";
    }
}
