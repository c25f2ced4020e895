/*
 * Represents the load-failure case as a stateless value: one shared INSTANCE, equality by type
 * alone, a fixed hash and the text "LoadFailed".
 */
package com.garrorel.pcradio.viewmodel;

public final class AlarmError$LoadFailed {
    public static final AlarmError$LoadFailed INSTANCE = new AlarmError$LoadFailed();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AlarmError$LoadFailed) ? false : true;
    }

    public int hashCode() {
        return -786996273;
    }

    public String toString() {
        return "LoadFailed";
    }
}
