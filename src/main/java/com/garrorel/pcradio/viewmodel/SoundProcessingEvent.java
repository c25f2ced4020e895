/*
 * Declares the events that sound processing can emit; the only case here is PremiumRequired.
 */
package com.garrorel.pcradio.viewmodel;

public interface SoundProcessingEvent {

    /**
     * PremiumRequired holds no data and is used through its shared INSTANCE; equality is by type
     * alone, with a fixed hash.
     */
    public static final class PremiumRequired implements SoundProcessingEvent {
        public static final SoundProcessingEvent.PremiumRequired INSTANCE = new SoundProcessingEvent.PremiumRequired();

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SoundProcessingEvent.PremiumRequired)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return -1237361717;
        }

        public String toString() {
            return "PremiumRequired";
        }
    }
}
