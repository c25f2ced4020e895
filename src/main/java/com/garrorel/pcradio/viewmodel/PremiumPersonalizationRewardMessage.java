/*
 * Models the outcomes of a rewarded request for premium personalization as a small family of value
 * types. AdUnavailable and RewardNotEarned carry no data and expose INSTANCE singletons, while
 * Granted and AlreadyActive each carry a remaining time in milliseconds. Equality is by class for
 * the first two and by class plus remainingMillis for the others, so results compare by value.
 */
package com.garrorel.pcradio.viewmodel;

public interface PremiumPersonalizationRewardMessage {
    final class AdUnavailable implements PremiumPersonalizationRewardMessage {
        public static final AdUnavailable INSTANCE = new AdUnavailable();
        public String toString() { return "AdUnavailable"; }
        public boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof AdUnavailable;
        }
        /**
         * A fixed hash stays consistent with equals because every instance of this class compares
         * equal to every other.
         */
        public int hashCode() { return 1819730111; }
    }

    final class RewardNotEarned implements PremiumPersonalizationRewardMessage {
        public static final RewardNotEarned INSTANCE = new RewardNotEarned();
        public String toString() { return "RewardNotEarned"; }
        public boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof RewardNotEarned;
        }
        public int hashCode() { return -391466803; }
    }

    final class Granted implements PremiumPersonalizationRewardMessage {
        public final long remainingMillis;
        /**
         * Any long is stored unchecked, including zero or negative values.
         */
        public Granted(long remainingMillis) { this.remainingMillis = remainingMillis; }
        public final long getRemainingMillis() { return this.remainingMillis; }
        public String toString() { return "Granted(remainingMillis=" + this.remainingMillis + ")"; }
        /**
         * Long.hashCode folds the high and low 32 bits, so Granted(60000) hashes to 60000;
         * AlreadyActive(60000) hashes the same but is never equal, because equals checks the class
         * first.
         */
        public int hashCode() { return Long.hashCode(this.remainingMillis); }
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Granted)) return false;
            Granted other = (Granted) o;
            return remainingMillis == other.remainingMillis;
        }
    }

    final class AlreadyActive implements PremiumPersonalizationRewardMessage {
        public final long remainingMillis;
        public AlreadyActive(long remainingMillis) { this.remainingMillis = remainingMillis; }
        public final long getRemainingMillis() { return this.remainingMillis; }
        public String toString() { return "AlreadyActive(remainingMillis=" + this.remainingMillis + ")"; }
        public int hashCode() { return Long.hashCode(this.remainingMillis); }
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlreadyActive)) return false;
            AlreadyActive other = (AlreadyActive) o;
            return remainingMillis == other.remainingMillis;
        }
    }
}
