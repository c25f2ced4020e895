/*
 * An immutable value of three ints (priority, position, name length) with value equality.
 */
package com.garrorel.pcradio.ui.screens;

public final class LocationOptionMatch {
    public final int nameLength;
    public final int position;
    public final int priority;

    /**
     * The constructor takes priority, position, nameLength, which is not the order the fields are
     * declared in.
     */
    public LocationOptionMatch(int priority, int position, int nameLength) {
        this.priority = priority;
        this.position = position;
        this.nameLength = nameLength;
    }

    @Override
    public boolean equals(Object other) {
        // Two matches are equal only when all three ints match.
        if (this == other) {
            return true;
        }
        if (!(other instanceof LocationOptionMatch)) {
            return false;
        }
        LocationOptionMatch locationOptionMatch = (LocationOptionMatch) other;
        if (this.priority != locationOptionMatch.priority) {
            return false;
        }
        if (this.position != locationOptionMatch.position) {
            return false;
        }
        if (this.nameLength != locationOptionMatch.nameLength) {
            return false;
        }
        return true;
    }

    public final int getNameLength() {
        return this.nameLength;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getPriority() {
        return this.priority;
    }

    @Override
    public int hashCode() {
        // This is 31-based mixing in priority, position, nameLength order. For (1, 2, 3) it gives
        // (1×31 + 2)×31 + 3 = 1026.
        return (((this.priority * 31) + this.position) * 31) + this.nameLength;
    }

    @Override
    public String toString() {
        return "LocationOptionMatch(priority=" + this.priority + ", position=" + this.position + ", nameLength=" + this.nameLength + ")";
    }
}
