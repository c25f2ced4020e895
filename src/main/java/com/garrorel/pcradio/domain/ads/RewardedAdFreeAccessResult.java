/*
 * Lists the four possible outcomes of asking for the temporary ad-free benefit. The two failures
 * that carry no data are singletons compared by type. AlreadyActive gives the time still left on
 * running access, and Granted gives when newly granted access ends. With no permits clause, the
 * sealed interface admits only the classes nested here, so a switch over them can be exhaustive.
 */
package com.garrorel.pcradio.domain.ads;

public sealed interface RewardedAdFreeAccessResult {
    public final class AdUnavailable implements RewardedAdFreeAccessResult {
        public static final AdUnavailable INSTANCE = new AdUnavailable();

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any AdUnavailable equals any other, not just INSTANCE, because only the type is
            // checked.
            return o instanceof AdUnavailable;
        }

        @Override
        public int hashCode() {
            // A constant hash keeps equal instances hashing alike.
            return 462405892;
        }

        @Override
        public String toString() {
            return "AdUnavailable";
        }
    }

    /**
     * Second failure case with no data, using the same type-only equality and constant hash as
     * AdUnavailable.
     */
    public final class RewardNotEarned implements RewardedAdFreeAccessResult {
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
            return 890016722;
        }

        @Override
        public String toString() {
            return "RewardNotEarned";
        }
    }

    /**
     * remainingMillis is the duration still left, for example 90000 for a minute and a half, not a
     * point in time.
     */
    public final class AlreadyActive implements RewardedAdFreeAccessResult {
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
     * expiresAtMillis is a point in time, so it must be compared against a clock reading to get
     * the time left, as RewardedAdFreeAccessState does.
     */
    public final class Granted implements RewardedAdFreeAccessResult {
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
