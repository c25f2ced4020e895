/*
 * Decides recovery when a cast session ends. invoke computes a single flag and stores it in both
 * fields of the returned Decision, so keepDetachedRemote and allowRouteRejoin always agree for
 * results built here. Decision itself is a plain value with equality, hash and text over both
 * fields.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveCastSessionEndRecoveryUseCase {
    public static final class Decision {
        public final boolean keepDetachedRemote;
        public final boolean allowRouteRejoin;

        public final boolean getAllowRouteRejoin() {
            return this.allowRouteRejoin;
        }

        public final boolean getKeepDetachedRemote() {
            return this.keepDetachedRemote;
        }

        public Decision(boolean keepDetachedRemote, boolean allowRouteRejoin) {
            this.keepDetachedRemote = keepDetachedRemote;
            this.allowRouteRejoin = allowRouteRejoin;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Decision)) return false;
            Decision that = (Decision) other;
            if (this.keepDetachedRemote != that.keepDetachedRemote) return false;
            return this.allowRouteRejoin == that.allowRouteRejoin;
        }

        @Override
        public int hashCode() {
            int result = Boolean.hashCode(this.keepDetachedRemote);
            result = result * 31 + Boolean.hashCode(this.allowRouteRejoin);
            return result;
        }

        @Override
        public String toString() {
            return "Decision(keepDetachedRemote=" + this.keepDetachedRemote + ", allowRouteRejoin=" + this.allowRouteRejoin + ")";
        }
    }

    public final Decision invoke(int remoteActiveSessionCount, boolean explicitDisconnectRequested, boolean destroyed, boolean blacklisted) {
        // True only with a non-zero remote session count and at least one of these: an explicit
        // disconnect request, destroyed, or blacklisted false. Example: count 1, no request, not
        // destroyed, blacklisted true gives false; with blacklisted false it gives true.
        boolean z = remoteActiveSessionCount != 0 && (explicitDisconnectRequested || destroyed || !blacklisted);
        return new Decision(z, z);
    }

    public ResolveCastSessionEndRecoveryUseCase() {}
}
