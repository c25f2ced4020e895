/*
 * Models the outcome of asking for the time-limited premium personalization unlock as a closed set
 * of four cases. The two cases that carry no data are shared singletons. AlreadyActive reports how
 * long the current unlock still runs, and Granted reports when a new one ends. The sealed
 * interface has no permits clause, so it admits only the classes nested in this file, and callers
 * can switch over them exhaustively.
 */
package com.garrorel.pcradio.domain.ads;

public sealed interface PremiumPersonalizationRewardAccessResult {
    /**
     * Failure case that carries no data and is used through INSTANCE.
     */
    public final class AdUnavailable implements PremiumPersonalizationRewardAccessResult {
        public static final AdUnavailable INSTANCE = new AdUnavailable();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Equality checks only the type, so any second instance still equals INSTANCE.
            return o instanceof AdUnavailable;
        }

        @Override
        public int hashCode() {
            // The hash is a fixed constant so every instance hashes alike, which matches the
            // type-only equality.
            return 1410333059;
        }

        @Override
        public String toString() {
            return "AdUnavailable";
        }
    }

    /**
     * Second failure case with no data, compared and hashed by type like AdUnavailable.
     */
    public final class RewardNotEarned implements PremiumPersonalizationRewardAccessResult {
        public static final RewardNotEarned INSTANCE = new RewardNotEarned();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof RewardNotEarned;
        }

        @Override
        public int hashCode() {
            return 1314957457;
        }

        @Override
        public String toString() {
            return "RewardNotEarned";
        }
    }

    /**
     * Carries the time left in milliseconds, which is a duration rather than a timestamp, unlike
     * Granted.
     */
    public final class AlreadyActive implements PremiumPersonalizationRewardAccessResult {
        public final long remainingMillis;

        public AlreadyActive(long remainingMillis) {
            this.remainingMillis = remainingMillis;
        }

        public final long getRemainingMillis() {
            return remainingMillis;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AlreadyActive)) {
                return false;
            }
            return remainingMillis == ((AlreadyActive) o).remainingMillis;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(remainingMillis);
        }

        @Override
        public String toString() {
            return "AlreadyActive(remainingMillis=" + remainingMillis + ")";
        }
    }

    /**
     * Carries the absolute expiry time in milliseconds, and two results are equal only when these
     * times match exactly.
     */
    public final class Granted implements PremiumPersonalizationRewardAccessResult {
        public final long expiresAtMillis;

        public Granted(long expiresAtMillis) {
            this.expiresAtMillis = expiresAtMillis;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Granted)) {
                return false;
            }
            return expiresAtMillis == ((Granted) o).expiresAtMillis;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(expiresAtMillis);
        }

        @Override
        public String toString() {
            return "Granted(expiresAtMillis=" + expiresAtMillis + ")";
        }
    }
}
