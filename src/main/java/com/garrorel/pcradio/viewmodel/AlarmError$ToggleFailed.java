/*
 * Represents the toggle-failure case as a stateless value: one shared INSTANCE, equality by type
 * alone, a fixed hash and the text "ToggleFailed".
 */
package com.garrorel.pcradio.viewmodel;

public final class AlarmError$ToggleFailed {
    public static final AlarmError$ToggleFailed INSTANCE = new AlarmError$ToggleFailed();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AlarmError$ToggleFailed) ? false : true;
    }

    public int hashCode() {
        return -1617707843;
    }

    public String toString() {
        return "ToggleFailed";
    }
}
