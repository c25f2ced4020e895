/*
 * Decides when repeated playback failures become a telemetry incident and which type to report.
 * Failures are counted in 15-minute windows. An incident needs at least 5 consecutive failures, at
 * least 6 hours since the last incident, and fewer than 3 incidents in the same 24-hour UTC
 * bucket.
 */
package com.garrorel.pcradio.service;

final class PlaybackFailureTelemetryPolicy {

    static final long INCIDENT_WINDOW_MS = 15L * 60L * 1000L;
    static final long INCIDENT_COOLDOWN_MS = 6L * 60L * 60L * 1000L;
    static final long INCIDENT_DAY_MS = 24L * 60L * 60L * 1000L;

    static final int CONSECUTIVE_FAILURE_THRESHOLD = 5;
    static final int MAX_INCIDENTS_PER_DAY = 3;

    private PlaybackFailureTelemetryPolicy() {
    }

    /**
     * A start of 0 or less counts as no window. Example: 900,000 ms after the start the window
     * stays, and at 900,001 ms it is reset.
     */
    public static boolean shouldResetWindow(long now, long windowStartedAt) {
        return windowStartedAt <= 0L || now - windowStartedAt > INCIDENT_WINDOW_MS;
    }

    public static boolean canSendIncident(long now, long lastIncidentAt, long lastIncidentDayBucket, int incidentsToday) {
        if (lastIncidentAt > 0L && now - lastIncidentAt < INCIDENT_COOLDOWN_MS) {
            return false;
        }
        long currentBucket = dayBucketStart(now);
        // The daily cap applies only when the last incident fell in today's bucket, so 3 incidents
        // counted on an earlier day do not block a send.
        if (incidentsToday >= MAX_INCIDENTS_PER_DAY && lastIncidentDayBucket == currentBucket) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order and the first match wins, so 6 consecutive no_network failures
     * report network_unavailable even if one station failed every time. The host-based types also
     * need failures on at least 2 stations.
     */
    public static String classifyIncidentType(FailureStats stats) {
        if (stats == null || stats.consecutiveFailures < CONSECUTIVE_FAILURE_THRESHOLD) {
            return null;
        }

        if ("no_network".equals(stats.reasonNormalized)
                && stats.consecutiveFailures >= CONSECUTIVE_FAILURE_THRESHOLD) {
            return "network_unavailable";
        }

        if (hasText(stats.managedHost)
                && stats.sameManagedHostFailures >= CONSECUTIVE_FAILURE_THRESHOLD
                && stats.distinctStationCount >= 2) {
            return "managed_host_failure";
        }

        if ("direct_original".equals(stats.effectiveSourceType)
                && hasText(stats.sourceHost)
                && stats.sameSourceHostFailures >= CONSECUTIVE_FAILURE_THRESHOLD
                && stats.distinctStationCount >= 2) {
            return "direct_source_failure";
        }

        if (stats.sameStationFailures >= CONSECUTIVE_FAILURE_THRESHOLD) {
            return "station_specific_failure";
        }

        if (stats.distinctStationCount >= 3) {
            return "global_playback_failure";
        }

        return null;
    }

    /**
     * Rounds down to a multiple of 86,400,000 ms since the epoch; for example, 90,000,000 maps to
     * 86,400,000.
     */
    public static long dayBucketStart(long now) {
        return now / INCIDENT_DAY_MS * INCIDENT_DAY_MS;
    }

    /**
     * Strings made only of whitespace count as empty.
     */
    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * A snapshot of failure counts and host details that classifyIncidentType reads directly.
     */
    public static final class FailureStats {
        final int consecutiveFailures;
        final int totalFailuresInWindow;
        final int sameStationFailures;
        final int sameManagedHostFailures;
        final int sameSourceHostFailures;
        final int distinctStationCount;

        final String managedHost;
        final String sourceHost;
        final String effectiveSourceType;
        final String reasonNormalized;

        public FailureStats(int consecutiveFailures,
                     int totalFailuresInWindow,
                     int sameStationFailures,
                     int sameManagedHostFailures,
                     int sameSourceHostFailures,
                     int distinctStationCount,
                     String managedHost,
                     String sourceHost,
                     String effectiveSourceType,
                     String reasonNormalized) {
            this.consecutiveFailures = consecutiveFailures;
            this.totalFailuresInWindow = totalFailuresInWindow;
            this.sameStationFailures = sameStationFailures;
            this.sameManagedHostFailures = sameManagedHostFailures;
            this.sameSourceHostFailures = sameSourceHostFailures;
            this.distinctStationCount = distinctStationCount;
            this.managedHost = managedHost;
            this.sourceHost = sourceHost;
            this.effectiveSourceType = effectiveSourceType;
            this.reasonNormalized = reasonNormalized;
        }
    }
}
