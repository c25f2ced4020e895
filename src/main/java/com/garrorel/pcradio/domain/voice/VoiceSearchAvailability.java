/*
 * Models voice search availability as two stateless variants, Available and Unavailable, each
 * reached through its INSTANCE singleton and printing its own name.
 */
package com.garrorel.pcradio.domain.voice;

public interface VoiceSearchAvailability {

    public static final class Available implements VoiceSearchAvailability {
        public static final VoiceSearchAvailability.Available INSTANCE = new VoiceSearchAvailability.Available();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Any instance of this class is equal to any other, so a second instance created
            // outside INSTANCE still matches the singleton.
            if (!(obj instanceof Available)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed hash fits equals, because every instance of this variant compares equal.
            return 968798027;
        }

        @Override
        public String toString() {
            return "Available";
        }
    }

    public static final class Unavailable implements VoiceSearchAvailability {
        public static final VoiceSearchAvailability.Unavailable INSTANCE = new VoiceSearchAvailability.Unavailable();

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Same rule as Available: any Unavailable instance equals any other.
            if (!(obj instanceof Unavailable)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return -753146798;
        }

        @Override
        public String toString() {
            return "Unavailable";
        }
    }
}
