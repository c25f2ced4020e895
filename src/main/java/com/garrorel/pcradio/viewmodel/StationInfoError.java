/*
 * Classifies failures when loading station information into three data-free cases under one
 * interface: Network, NotFound and Unknown. Each case is used through its own shared INSTANCE, so
 * callers tell them apart by type.
 */
package com.garrorel.pcradio.viewmodel;

public interface StationInfoError {

    final class Network implements StationInfoError {
        /**
         * Equality checks only the type, so the fixed hash constant stays consistent with equals.
         */
        public static final StationInfoError.Network INSTANCE = new StationInfoError.Network();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof StationInfoError.Network) ? false : true;
        }

        public int hashCode() {
            return -712331183;
        }

        public String toString() {
            return "Network";
        }
    }

    final class NotFound implements StationInfoError {
        /**
         * Same pattern for the not-found case: equal to any NotFound, with its own fixed hash and
         * the text "NotFound".
         */
        public static final StationInfoError.NotFound INSTANCE = new StationInfoError.NotFound();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof StationInfoError.NotFound) ? false : true;
        }

        public int hashCode() {
            return -367577428;
        }

        public String toString() {
            return "NotFound";
        }
    }

    final class Unknown implements StationInfoError {
        /**
         * Same pattern for the unknown case: equal to any Unknown, with its own fixed hash and the
         * text "Unknown".
         */
        public static final StationInfoError.Unknown INSTANCE = new StationInfoError.Unknown();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof StationInfoError.Unknown) ? false : true;
        }

        public int hashCode() {
            return 1454309997;
        }

        public String toString() {
            return "Unknown";
        }
    }
}
