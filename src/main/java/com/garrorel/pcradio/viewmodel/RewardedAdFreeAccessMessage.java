/*
 * Describes the outcomes of a rewarded request for ad-free access as value types: two data-free
 * cases with INSTANCE singletons and two cases carrying the remaining time in milliseconds. The
 * nested names match those in PremiumPersonalizationRewardMessage but are separate classes, so an
 * AdUnavailable from one interface never equals the other's. Equality is by class, plus
 * remainingMillis where present.
 */
package com.garrorel.pcradio.viewmodel;

public interface RewardedAdFreeAccessMessage {
    final class AdUnavailable implements RewardedAdFreeAccessMessage {
        public static final AdUnavailable INSTANCE = new AdUnavailable();
        public String toString() { return "AdUnavailable"; }
        public boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof AdUnavailable;
        }
        /**
         * Constant hash is safe against equals here since any two instances of this class are
         * equal regardless of identity.
         */
        public int hashCode() { return 2057395354; }
    }

    final class RewardNotEarned implements RewardedAdFreeAccessMessage {
        public static final RewardNotEarned INSTANCE = new RewardNotEarned();
        public String toString() { return "RewardNotEarned"; }
        public boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof RewardNotEarned;
        }
        public int hashCode() { return 371565032; }
    }

    final class Granted implements RewardedAdFreeAccessMessage {
        public final long remainingMillis;
        /**
         * No range check is made, so a zero or negative remaining time is kept as given.
         */
        public Granted(long remainingMillis) { this.remainingMillis = remainingMillis; }
        public final long getRemainingMillis() { return this.remainingMillis; }
        public String toString() { return "Granted(remainingMillis=" + this.remainingMillis + ")"; }
        public int hashCode() { return Long.hashCode(this.remainingMillis); }
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Granted)) return false;
            Granted other = (Granted) o;
            return remainingMillis == other.remainingMillis;
        }
    }

    final class AlreadyActive implements RewardedAdFreeAccessMessage {
        public final long remainingMillis;
        public AlreadyActive(long remainingMillis) { this.remainingMillis = remainingMillis; }
        public final long getRemainingMillis() { return this.remainingMillis; }
        public String toString() { return "AlreadyActive(remainingMillis=" + this.remainingMillis + ")"; }
        /**
         * Long.hashCode gives (int)(v ^ (v >>> 32)), so AlreadyActive(90000) hashes to 90000, the
         * same as Granted(90000), yet the two stay unequal.
         */
        public int hashCode() { return Long.hashCode(this.remainingMillis); }
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlreadyActive)) return false;
            AlreadyActive other = (AlreadyActive) o;
            return remainingMillis == other.remainingMillis;
        }
    }
}
