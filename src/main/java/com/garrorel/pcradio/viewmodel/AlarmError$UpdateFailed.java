/*
 * Represents the update-failure case as a stateless value: one shared INSTANCE, equality by type
 * alone, a fixed hash and the text "UpdateFailed".
 */
package com.garrorel.pcradio.viewmodel;

public final class AlarmError$UpdateFailed {
    public static final AlarmError$UpdateFailed INSTANCE = new AlarmError$UpdateFailed();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AlarmError$UpdateFailed) ? false : true;
    }

    public int hashCode() {
        return 616337010;
    }

    public String toString() {
        return "UpdateFailed";
    }
}
