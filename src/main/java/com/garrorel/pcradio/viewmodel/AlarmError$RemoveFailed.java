/*
 * Represents the remove-failure case as a stateless value: one shared INSTANCE, equality by type
 * alone, a fixed hash and the text "RemoveFailed".
 */
package com.garrorel.pcradio.viewmodel;

public final class AlarmError$RemoveFailed {
    public static final AlarmError$RemoveFailed INSTANCE = new AlarmError$RemoveFailed();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AlarmError$RemoveFailed) ? false : true;
    }

    public int hashCode() {
        return 703157741;
    }

    public String toString() {
        return "RemoveFailed";
    }
}
