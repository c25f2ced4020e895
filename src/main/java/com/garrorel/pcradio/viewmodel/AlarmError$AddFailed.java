/*
 * Represents the add-failure case as a stateless value: one shared INSTANCE, equality by type
 * alone, a fixed hash and the text "AddFailed".
 */
package com.garrorel.pcradio.viewmodel;

public final class AlarmError$AddFailed {
    public static final AlarmError$AddFailed INSTANCE = new AlarmError$AddFailed();

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AlarmError$AddFailed) ? false : true;
    }

    public int hashCode() {
        return -949172302;
    }

    public String toString() {
        return "AddFailed";
    }
}
