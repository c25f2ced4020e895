/*
 * Turns playback failures into rate-limited incident reports. A caller records the current attempt
 * with onPlaybackAttempt. Each onPlaybackFailure then reads a FailureState from SharedPreferences
 * and updates its counters against that attempt. It asks PlaybackFailureTelemetryPolicy for an
 * incident type and whether sending is allowed, sends an IncidentPayload to the analytics sink
 * (and for some types to the Crashlytics sink), and writes the state back. onPlaybackStarted
 * clears the failure window and the attempt. The counters live only in the preferences, so
 * instances sharing the same SharedPreferences see the same counts.
 */
package com.garrorel.pcradio.service;

import E2.f_2;

import X4.h0_2;
import X4.o0_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import h6.c_2;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Locale;

import l6.o_2;
import l6.q_2;

final class PlaybackFailureTelemetryReporter {

    /**
     * Upper bound on ids kept in the station-id CSV, and so on the distinctStationCount given to
     * the policy.
     */
    private static final int MAX_TRACKED_STATIONS = 6;
    private static final String EVENT_PLAYBACK_INCIDENT = "playback_incident";
    private static final String PREF_PREFIX = "pref_playback_incident_";
    private static final String KEY_WINDOW_STARTED_AT = PREF_PREFIX + "window_started_at";
    private static final String KEY_LAST_FAILURE_AT = PREF_PREFIX + "last_failure_at";
    private static final String KEY_CONSECUTIVE_FAILURES = PREF_PREFIX + "consecutive_failures";
    private static final String KEY_TOTAL_FAILURES = PREF_PREFIX + "total_failures";
    private static final String KEY_LAST_STATION_ID = PREF_PREFIX + "last_station_id";
    private static final String KEY_SAME_STATION_FAILURES = PREF_PREFIX + "same_station_failures";
    private static final String KEY_LAST_MANAGED_HOST = PREF_PREFIX + "last_managed_host";
    private static final String KEY_SAME_MANAGED_HOST_FAILURES = PREF_PREFIX + "same_managed_host_failures";
    private static final String KEY_LAST_SOURCE_HOST = PREF_PREFIX + "last_source_host";
    private static final String KEY_SAME_SOURCE_HOST_FAILURES = PREF_PREFIX + "same_source_host_failures";
    private static final String KEY_STATION_IDS = PREF_PREFIX + "station_ids";
    /**
     * Last-sent time, day bucket start and day count are the values passed to canSendIncident to
     * limit sending.
     */
    private static final String KEY_LAST_INCIDENT_SENT_AT = PREF_PREFIX + "last_sent_at";
    private static final String KEY_SENT_DAY_BUCKET = PREF_PREFIX + "sent_day_bucket";
    private static final String KEY_SENT_DAY_COUNT = PREF_PREFIX + "sent_day_count";

    /**
     * Time source for failure timestamps, time to fail and day buckets; the Context constructor
     * uses SystemClock.
     */
    public interface Clock {
        long nowMs();
    }

    /**
     * Called once for each incident that passes the policy checks, with EVENT_PLAYBACK_INCIDENT as
     * the event name.
     */
    public interface AnalyticsSink {
        void logPlaybackIncident(String eventName, IncidentPayload payload);
    }

    /**
     * Called only for the incident types accepted by shouldSendCrashlytics, and always after the
     * analytics sink.
     */
    public interface CrashlyticsSink {
        void recordPlaybackIncident(IncidentPayload payload);
    }

    /**
     * Snapshot built by sendIncident. failCount holds the consecutive-failure count.
     * analyticsManagedHost is the sanitized, possibly null form of the host, while managedHost is
     * the raw value or "unknown".
     */
    public static final class IncidentPayload {
        final String incidentType;
        final String analyticsManagedHost;
        final int bufferMs;
        final int failCount;
        final int stationCount;
        final int stationId;
        final String serverMode;
        final String uiQuality;
        final String playerType;
        final String sourceType;
        final String managedHost;
        final String sourceHost;
        final String sourceFingerprint;
        final String reason;
        final int errorCode;
        final long timeToFailMs;

        /**
         * The parameter order differs from the field order, and several neighbouring parameters
         * are Strings, so a swapped argument still compiles; sendIncident passes them in this
         * parameter order.
         */
        public IncidentPayload(String incidentType,
                               String playerType,
                               String uiQuality,
                               String sourceType,
                               String serverMode,
                               String reason,
                               String analyticsManagedHost,
                               int bufferMs,
                               int failCount,
                               int stationCount,
                               int stationId,
                               String managedHost,
                               String sourceHost,
                               String sourceFingerprint,
                               int errorCode,
                               long timeToFailMs) {
            this.incidentType = incidentType;
            this.playerType = playerType;
            this.uiQuality = uiQuality;
            this.sourceType = sourceType;
            this.serverMode = serverMode;
            this.reason = reason;
            this.analyticsManagedHost = analyticsManagedHost;
            this.bufferMs = bufferMs;
            this.failCount = failCount;
            this.stationCount = stationCount;
            this.stationId = stationId;
            this.managedHost = managedHost;
            this.sourceHost = sourceHost;
            this.sourceFingerprint = sourceFingerprint;
            this.errorCode = errorCode;
            this.timeToFailMs = timeToFailMs;
        }
    }

    /**
     * Sole store of failure state; nothing is cached between calls, and each event reads and
     * rewrites every key.
     */
    private final SharedPreferences prefs;
    private final AnalyticsSink analyticsSink;
    private final CrashlyticsSink crashlyticsSink;
    private final Clock clock;
    /**
     * Set by onPlaybackAttempt and cleared by onPlaybackStarted; while null, onPlaybackFailure
     * records nothing.
     */
    private AttemptContext currentAttempt;

    /**
     * Wires the Firebase-backed sinks and SystemClock; FirebaseAnalytics is given the application
     * context rather than the context passed in.
     */
    public PlaybackFailureTelemetryReporter(Context context, SharedPreferences prefs) {
        Context appContext = context.getApplicationContext();
        this.prefs = prefs;
        this.analyticsSink = new FirebaseAnalyticsSink(FirebaseAnalytics.getInstance(appContext));
        this.crashlyticsSink = new FirebaseCrashlyticsSink(c_2.a());
        this.clock = new SystemClock();
    }

    /**
     * Takes the sinks and clock directly, so no Firebase instance is created.
     */
    public PlaybackFailureTelemetryReporter(SharedPreferences prefs,
                                            AnalyticsSink analyticsSink,
                                            CrashlyticsSink crashlyticsSink,
                                            Clock clock) {
        this.prefs = prefs;
        this.analyticsSink = analyticsSink;
        this.crashlyticsSink = crashlyticsSink;
        this.clock = clock;
    }

    /**
     * Replaces any earlier attempt; later failures are attributed to this context until another
     * attempt is recorded or playback starts.
     */
    public void onPlaybackAttempt(AttemptContext context) {
        currentAttempt = context;
    }

    public void onPlaybackFailure(String reason, int errorCode) {
        long now = clock.nowMs();
        AttemptContext attempt = currentAttempt;
        // A failure with no recorded attempt leaves the stored state untouched, not even the
        // failure time.
        if (attempt == null) {
            return;
        }

        FailureState state = readState();
        // When shouldResetWindow accepts now and the last failure time, the counters restart from
        // zero with the window starting now, before this failure is counted.
        if (PlaybackFailureTelemetryPolicy.shouldResetWindow(now, state.lastFailureAtMs)) {
            state.resetWindow(now);
        }

        state.lastFailureAtMs = now;
        state.consecutiveFailures += 1;
        state.totalFailures += 1;
        // Each same-value counter grows while the value matches the previous failure and falls
        // back to 1 on a change; failures on stations 5, 5, 8 give 1, 2, 1. After a reset the last
        // values are -1 and null, so the first failure always yields 1.
        state.sameStationFailures = state.lastStationId == attempt.stationId
                ? state.sameStationFailures + 1
                : 1;
        // isSameText treats two nulls as equal, so repeated failures with no managed host still
        // count upward.
        state.sameManagedHostFailures = isSameText(state.lastManagedHost, attempt.managedHost)
                ? state.sameManagedHostFailures + 1
                : 1;
        state.sameSourceHostFailures = isSameText(state.lastSourceHost, attempt.sourceHost)
                ? state.sameSourceHostFailures + 1
                : 1;
        // The last-seen values are overwritten only after the comparisons above, which need the
        // previous failure's values.
        state.lastStationId = attempt.stationId;
        state.lastManagedHost = attempt.managedHost;
        state.lastSourceHost = attempt.sourceHost;
        state.stationIdsCsv = rememberStationId(state.stationIdsCsv, attempt.stationId);

        // distinctStationCount comes from the trimmed CSV, so it is at most MAX_TRACKED_STATIONS;
        // reason is passed on unchanged.
        PlaybackFailureTelemetryPolicy.FailureStats stats =
                new PlaybackFailureTelemetryPolicy.FailureStats(
                        state.consecutiveFailures,
                        state.totalFailures,
                        state.sameStationFailures,
                        state.sameManagedHostFailures,
                        state.sameSourceHostFailures,
                        countCsvItems(state.stationIdsCsv),
                        attempt.managedHost,
                        attempt.sourceHost,
                        attempt.effectiveSourceType,
                        reason);

        // A null incident type means nothing is sent, but the updated counters are still stored.
        String incidentType = PlaybackFailureTelemetryPolicy.classifyIncidentType(stats);
        if (incidentType != null
                && PlaybackFailureTelemetryPolicy.canSendIncident(
                now,
                state.lastIncidentSentAtMs,
                state.sentDayBucketStartMs,
                state.sentDayCount)) {
            // The incident is sent before the rate-limit fields change, and those fields change
            // only when sendIncident has run.
            sendIncident(now, incidentType, attempt, reason, errorCode, stats);
            state.lastIncidentSentAtMs = now;
            // A new bucket start restarts the day count at 1, while the same bucket increments it;
            // two sends in one bucket leave sentDayCount at 2, and the first send in the next
            // bucket sets it back to 1.
            long dayBucketStart = PlaybackFailureTelemetryPolicy.dayBucketStart(now);
            if (state.sentDayBucketStartMs != dayBucketStart) {
                state.sentDayBucketStartMs = dayBucketStart;
                state.sentDayCount = 1;
            } else {
                state.sentDayCount += 1;
            }
        }

        // State is written on every path past the attempt check, whether or not an incident was
        // sent.
        writeState(state);
    }

    /**
     * After this, failures are ignored until a new onPlaybackAttempt, because the attempt is
     * cleared along with the counters.
     */
    public void onPlaybackStarted() {
        resetFailureWindow();
        currentAttempt = null;
    }

    private void resetFailureWindow() {
        FailureState state = readState();
        // Passing 0 stores a window start of 0; the rate-limit fields survive the reset.
        state.resetWindow(0L);
        writeState(state);
    }

    /**
     * The defaults match a freshly reset FailureState (zeros, station -1, null hosts, empty CSV),
     * so first use behaves like an empty window.
     */
    private FailureState readState() {
        FailureState state = new FailureState();
        state.windowStartedAtMs = prefs.getLong(KEY_WINDOW_STARTED_AT, 0L);
        state.lastFailureAtMs = prefs.getLong(KEY_LAST_FAILURE_AT, 0L);
        state.consecutiveFailures = prefs.getInt(KEY_CONSECUTIVE_FAILURES, 0);
        state.totalFailures = prefs.getInt(KEY_TOTAL_FAILURES, 0);
        state.lastStationId = prefs.getInt(KEY_LAST_STATION_ID, -1);
        state.sameStationFailures = prefs.getInt(KEY_SAME_STATION_FAILURES, 0);
        state.lastManagedHost = prefs.getString(KEY_LAST_MANAGED_HOST, null);
        state.sameManagedHostFailures = prefs.getInt(KEY_SAME_MANAGED_HOST_FAILURES, 0);
        state.lastSourceHost = prefs.getString(KEY_LAST_SOURCE_HOST, null);
        state.sameSourceHostFailures = prefs.getInt(KEY_SAME_SOURCE_HOST_FAILURES, 0);
        state.stationIdsCsv = prefs.getString(KEY_STATION_IDS, "");
        state.lastIncidentSentAtMs = prefs.getLong(KEY_LAST_INCIDENT_SENT_AT, 0L);
        state.sentDayBucketStartMs = prefs.getLong(KEY_SENT_DAY_BUCKET, 0L);
        state.sentDayCount = prefs.getInt(KEY_SENT_DAY_COUNT, 0);
        return state;
    }

    private void writeState(FailureState state) {
        // All keys go through one editor. apply() updates the in-memory preferences at once and
        // writes to disk asynchronously. A null host passed to putString removes that key, and
        // reading it back yields the null default.
        prefs.edit()
                .putLong(KEY_WINDOW_STARTED_AT, state.windowStartedAtMs)
                .putLong(KEY_LAST_FAILURE_AT, state.lastFailureAtMs)
                .putInt(KEY_CONSECUTIVE_FAILURES, state.consecutiveFailures)
                .putInt(KEY_TOTAL_FAILURES, state.totalFailures)
                .putInt(KEY_LAST_STATION_ID, state.lastStationId)
                .putInt(KEY_SAME_STATION_FAILURES, state.sameStationFailures)
                .putString(KEY_LAST_MANAGED_HOST, state.lastManagedHost)
                .putInt(KEY_SAME_MANAGED_HOST_FAILURES, state.sameManagedHostFailures)
                .putString(KEY_LAST_SOURCE_HOST, state.lastSourceHost)
                .putInt(KEY_SAME_SOURCE_HOST_FAILURES, state.sameSourceHostFailures)
                .putString(KEY_STATION_IDS, state.stationIdsCsv)
                .putLong(KEY_LAST_INCIDENT_SENT_AT, state.lastIncidentSentAtMs)
                .putLong(KEY_SENT_DAY_BUCKET, state.sentDayBucketStartMs)
                .putInt(KEY_SENT_DAY_COUNT, state.sentDayCount)
                .apply();
    }

    /**
     * Builds the payload from the attempt and the stats; blank or null text fields become
     * "unknown" through safeValue, while reason and errorCode pass through as given.
     */
    private void sendIncident(long now,
                              String incidentType,
                              AttemptContext attempt,
                              String reason,
                              int errorCode,
                              PlaybackFailureTelemetryPolicy.FailureStats stats) {
        String playerType = safeValue(attempt != null ? attempt.playerType : null);
        String uiQuality = safeValue(attempt != null ? attempt.uiQuality : null);
        String sourceType = safeValue(attempt != null ? attempt.effectiveSourceType : null);
        String serverMode = safeValue(attempt != null ? attempt.serverSelection : null);
        // The analytics host stays null when the managed host is blank, and the analytics sink
        // then omits that parameter.
        String analyticsManagedHost = (attempt != null && hasText(attempt.managedHost))
                ? sanitizeForAnalytics(attempt.managedHost)
                : null;
        int bufferMs = attempt != null ? attempt.bufferMs : 0;
        // The payload's failCount is the consecutive count, not the total.
        int consecutiveFailures = stats.consecutiveFailures;
        int stationCount = stats.distinctStationCount;
        int stationId = attempt != null ? attempt.stationId : -1;
        String managedHost = safeValue(attempt != null ? attempt.managedHost : null);
        String sourceHost = safeValue(attempt != null ? attempt.sourceHost : null);
        String sourceFingerprint = safeValue(attempt != null ? attempt.sourceFingerprint : null);
        // Time to fail is measured from the attempt's start and clamped at 0; a start of 1000 and
        // now of 800 give 0 rather than -200.
        long timeToFailMs = attempt != null
                ? Math.max(0L, now - attempt.startedAtMs)
                : -1L;

        IncidentPayload payload = new IncidentPayload(
                incidentType,
                playerType,
                uiQuality,
                sourceType,
                serverMode,
                reason,
                analyticsManagedHost,
                bufferMs,
                consecutiveFailures,
                stationCount,
                stationId,
                managedHost,
                sourceHost,
                sourceFingerprint,
                errorCode,
                timeToFailMs);

        // Analytics receives every sent incident; Crashlytics follows only for the types listed in
        // shouldSendCrashlytics.
        analyticsSink.logPlaybackIncident(EVENT_PLAYBACK_INCIDENT, payload);
        if (shouldSendCrashlytics(incidentType)) {
            crashlyticsSink.recordPlaybackIncident(payload);
        }
    }

    /**
     * Only these three incident types reach Crashlytics; any other type is sent to analytics
     * alone.
     */
    private boolean shouldSendCrashlytics(String incidentType) {
        return "managed_host_failure".equals(incidentType)
                || "direct_source_failure".equals(incidentType)
                || "global_playback_failure".equals(incidentType);
    }

    /**
     * Lowercases the value, swaps dots and hyphens for underscores, then cuts it to 36 characters,
     * so "Edge-1.Example.NET" becomes "edge_1_example_net". The caller must pass non-null text.
     */
    private static String sanitizeForAnalytics(String value) {
        String sanitized = value.toLowerCase(Locale.US)
                .replace('.', '_')
                .replace('-', '_');
        if (sanitized.length() > 36) {
            return sanitized.substring(0, 36);
        }
        return sanitized;
    }

    /**
     * Blank strings, including whitespace-only ones, count as missing and become "unknown".
     */
    private static String safeValue(String value) {
        return !hasText(value) ? "unknown" : value;
    }

    public static String buildSourceFingerprint(String sourceUrl) {
        if (!hasText(sourceUrl)) {
            return "unknown";
        }
        try {
            URI uri = URI.create(sourceUrl);
            String host = uri.getHost();
            String path = uri.getPath();
            if (!hasText(host)) {
                return "unknown";
            }
            // Splitting "/a/b" gives an empty first item; blank items are skipped, so leading or
            // doubled slashes add nothing.
            String[] segments = path == null ? new String[0] : path.split("/");
            String firstSegment = null;
            String lastSegment = null;
            for (String segment : segments) {
                if (!hasText(segment)) {
                    continue;
                }
                if (firstSegment == null) {
                    firstSegment = segment;
                }
                lastSegment = segment;
            }
            StringBuilder out = new StringBuilder(host.toLowerCase(Locale.US));
            if (hasText(firstSegment)) {
                out.append("/").append(firstSegment.toLowerCase(Locale.US));
            }
            // First and last segments are compared before lowercasing, so a one-segment path such
            // as "/live" appears once, but "/Live/live" keeps both and yields host/live/live.
            if (hasText(lastSegment) && !isSameText(firstSegment, lastSegment)) {
                out.append("/").append(lastSegment.toLowerCase(Locale.US));
            }
            String fingerprint = out.toString();
            if (fingerprint.length() > 120) {
                return fingerprint.substring(0, 120);
            }
            return fingerprint;
        } catch (Exception ex) {
            return "unknown";
        }
    }

    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private static boolean isSameText(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    /**
     * Treats the CSV as an insertion-ordered set, appends the id and trims it to
     * MAX_TRACKED_STATIONS entries; "1,2,3,4,5,6" plus 7 gives "2,3,4,5,6,7". An id already
     * present keeps its earlier position, so adding 3 leaves "1,2,3,4,5,6" as it was.
     */
    private static String rememberStationId(String idsCsv, int stationId) {
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        if (hasText(idsCsv)) {
            for (String item : idsCsv.split(",")) {
                if (hasText(item)) {
                    ordered.add(item);
                }
            }
        }
        ordered.add(String.valueOf(stationId));
        // Drop the oldest ids until only the most recent ones remain.
        while (ordered.size() > MAX_TRACKED_STATIONS) {
            ordered.remove(ordered.iterator().next());
        }
        return joinCsv(ordered);
    }

    /**
     * Skips blank items and puts commas only between kept items, so an empty input gives an empty
     * string.
     */
    private static String joinCsv(Iterable<String> items) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (!hasText(item)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * Counts non-blank comma-separated items; since rememberStationId removes duplicates, this is
     * the number of distinct tracked stations.
     */
    private static int countCsvItems(String idsCsv) {
        if (!hasText(idsCsv)) {
            return 0;
        }
        String[] parts = idsCsv.split(",");
        int count = 0;
        for (String part : parts) {
            if (hasText(part)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Per-attempt data from the caller; startedAtMs must come from the same time base as the
     * reporter's Clock, because timeToFailMs subtracts it from Clock.nowMs().
     */
    public static final class AttemptContext {
        final long startedAtMs;
        final int stationId;
        final String playerType;
        final String uiQuality;
        final String effectiveSourceType;
        final String managedHost;
        final String sourceHost;
        final String sourceFingerprint;
        final String serverSelection;
        final int bufferMs;

        public AttemptContext(long startedAtMs,
                              int stationId,
                              String playerType,
                              String uiQuality,
                              String effectiveSourceType,
                              String managedHost,
                              String sourceHost,
                              String sourceFingerprint,
                              String serverSelection,
                              int bufferMs) {
            this.startedAtMs = startedAtMs;
            this.stationId = stationId;
            this.playerType = playerType;
            this.uiQuality = uiQuality;
            this.effectiveSourceType = effectiveSourceType;
            this.managedHost = managedHost;
            this.sourceHost = sourceHost;
            this.sourceFingerprint = sourceFingerprint;
            this.serverSelection = serverSelection;
            this.bufferMs = bufferMs;
        }
    }

    /**
     * In-memory copy of every stored key, with field defaults matching readState's defaults; the
     * private constructor means only this file creates one.
     */
    public static final class FailureState {
        long windowStartedAtMs;
        long lastFailureAtMs;
        int consecutiveFailures;
        int totalFailures;
        int lastStationId = -1;
        int sameStationFailures;
        String lastManagedHost;
        int sameManagedHostFailures;
        String lastSourceHost;
        int sameSourceHostFailures;
        String stationIdsCsv = "";
        long lastIncidentSentAtMs;
        long sentDayBucketStartMs;
        int sentDayCount;

        private FailureState() {
        }

        /**
         * Clears the window counters and last-seen values and stamps the window start; the
         * last-sent time and the day bucket and count are left as they are, so send limits hold
         * across resets.
         */
        public void resetWindow(long now) {
            windowStartedAtMs = now;
            lastFailureAtMs = 0L;
            consecutiveFailures = 0;
            totalFailures = 0;
            lastStationId = -1;
            sameStationFailures = 0;
            lastManagedHost = null;
            sameManagedHostFailures = 0;
            lastSourceHost = null;
            sameSourceHostFailures = 0;
            stationIdsCsv = "";
        }
    }

    /**
     * Wall-clock time, so a change to the device clock shifts the window, time-to-fail and
     * day-bucket values.
     */
    public static final class SystemClock implements Clock {
        private SystemClock() {
        }

        @Override
        public long nowMs() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Maps the payload to a Bundle. Station id, error code, time to fail, source host and
     * fingerprint are not sent to analytics, and the managed host appears only in its sanitized
     * form.
     */
    public static final class FirebaseAnalyticsSink implements AnalyticsSink {
        private final FirebaseAnalytics analytics;

        private FirebaseAnalyticsSink(FirebaseAnalytics analytics) {
            this.analytics = analytics;
        }

        @Override
        public void logPlaybackIncident(String eventName, IncidentPayload payload) {
            Bundle params = new Bundle();
            params.putString("incident_type", payload.incidentType);
            params.putString("player_type", payload.playerType);
            params.putString("ui_quality", payload.uiQuality);
            params.putString("source_type", payload.sourceType);
            params.putString("server_mode", payload.serverMode);
            params.putString("reason", payload.reason);
            if (hasText(payload.analyticsManagedHost)) {
                params.putString("managed_host", payload.analyticsManagedHost);
            }
            // The int counters are widened to long parameters.
            params.putLong("buffer_ms", payload.bufferMs);
            params.putLong("fail_count", payload.failCount);
            params.putLong("station_count", payload.stationCount);
            // Hands the event to the analytics client behind FirebaseAnalytics.
            h0_2 client = analytics.a;
            client.b(new o0_2(client, null, eventName, params, false));
        }
    }

    /**
     * For each incident, records the string fields and the numeric fields as keys, adds a log
     * line, then passes an IllegalStateException to crashlytics.b.
     */
    public static final class FirebaseCrashlyticsSink implements CrashlyticsSink {
        private final c_2 crashlytics;

        private FirebaseCrashlyticsSink(c_2 crashlytics) {
            this.crashlytics = crashlytics;
        }

        @Override
        public void recordPlaybackIncident(IncidentPayload payload) {
            crashlytics.c("playback_incident_type", payload.incidentType);
            crashlytics.c("playback_reason", payload.reason);
            crashlytics.c("playback_player", payload.playerType);
            crashlytics.c("playback_ui_quality", payload.uiQuality);
            crashlytics.c("playback_source_type", payload.sourceType);
            // Unlike analytics, this records the raw managed host, which is "unknown" when blank.
            crashlytics.c("playback_managed_host", payload.managedHost);
            crashlytics.c("playback_source_host", payload.sourceHost);
            crashlytics.c("playback_source_fp", payload.sourceFingerprint);
            crashlytics.c("playback_server_mode", payload.serverMode);
            // Numeric values are recorded as string custom keys.
            q_2 core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_station_id", Integer.toString(payload.stationId), 11));
            core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_error_code", Integer.toString(payload.errorCode), 11));
            core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_buffer_ms", Integer.toString(payload.bufferMs), 11));
            core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_fail_count", Integer.toString(payload.failCount), 11));
            core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_station_count", Integer.toString(payload.stationCount), 11));
            core = crashlytics.a;
            core.o.a.a(new f_2(core, "playback_time_to_fail_ms", Long.toString(payload.timeToFailMs), 11));
            // Log message, timestamped relative to the core's start time.
            String message = "Playback incident " + payload.incidentType + " reason=" + payload.reason;
            core = crashlytics.a;
            long timestampMs = System.currentTimeMillis() - core.d;
            core.o.a.a(new o_2(core, timestampMs, message, 0));
            // A new exception is created for each incident, with the incident type in its message.
            crashlytics.b(new IllegalStateException("Playback incident: " + payload.incidentType));
        }
    }
}
