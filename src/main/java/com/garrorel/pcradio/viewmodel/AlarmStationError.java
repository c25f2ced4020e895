/*
 * Describes why loading a station for an alarm failed, with two cases under one interface: Network
 * and Unknown. Each case holds no data and is used through its shared INSTANCE. Callers tell the
 * cases apart by type.
 */
package com.garrorel.pcradio.viewmodel;

public interface AlarmStationError {

    final class Network implements AlarmStationError {
        /**
         * Equality is by type only and the hash is a fixed constant, so any two Network values
         * match.
         */
        public static final AlarmStationError.Network INSTANCE = new AlarmStationError.Network();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof AlarmStationError.Network) ? false : true;
        }

        public int hashCode() {
            return -180171878;
        }

        public String toString() {
            return "Network";
        }
    }

    final class Unknown implements AlarmStationError {
        /**
         * Same stateless pattern as Network, with its own constant hash and the text "Unknown".
         */
        public static final AlarmStationError.Unknown INSTANCE = new AlarmStationError.Unknown();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof AlarmStationError.Unknown) ? false : true;
        }

        public int hashCode() {
            return 1986469302;
        }

        public String toString() {
            return "Unknown";
        }
    }
}
