/*
 * Represents whether the network is usable as one of two stateless values, Available or
 * Unavailable. Each has a shared INSTANCE, a fixed hash, and equality by class only, so callers
 * may compare either with equals or against INSTANCE.
 */
package com.garrorel.pcradio.domain.network;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkStatus {
    public static final class Available implements NetworkStatus {
        /**
         * equals also accepts any other Available object, so code need not depend on reference
         * identity with this instance.
         */
        public static final Available INSTANCE = new Available();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Available;
        }

        public int hashCode() {
            return -1089344942;
        }

        @NotNull
        public String toString() {
            return "Available";
        }
    }

    public static final class Unavailable implements NetworkStatus {
        public static final Unavailable INSTANCE = new Unavailable();

        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Unavailable;
        }

        public int hashCode() {
            return 1351383449;
        }

        @NotNull
        public String toString() {
            return "Unavailable";
        }
    }
}
