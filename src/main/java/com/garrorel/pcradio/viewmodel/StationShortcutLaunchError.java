/*
 * Classifies why launching a station from a shortcut failed, using two data-free cases under one
 * interface: Network and Unknown. Each case is used through its shared INSTANCE, equality is by
 * type only, and callers distinguish the cases with instanceof checks.
 */
package com.garrorel.pcradio.viewmodel;

public interface StationShortcutLaunchError {

    final class Network implements StationShortcutLaunchError {
        public static final StationShortcutLaunchError.Network INSTANCE = new StationShortcutLaunchError.Network();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof StationShortcutLaunchError.Network) ? false : true;
        }

        public int hashCode() {
            return -2111294842;
        }

        public String toString() {
            return "Network";
        }
    }

    final class Unknown implements StationShortcutLaunchError {
        /**
         * Shares the text "Unknown" with other error types, so toString alone cannot tell which
         * interface a value came from.
         */
        public static final StationShortcutLaunchError.Unknown INSTANCE = new StationShortcutLaunchError.Unknown();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof StationShortcutLaunchError.Unknown) ? false : true;
        }

        public int hashCode() {
            return 55346338;
        }

        public String toString() {
            return "Unknown";
        }
    }
}
