/*
 * Static one-call wrappers around the platform playback metrics builder, the log session id and
 * the rounded-corner APIs, so callers reach those newer classes only through these methods. Each
 * setter forwards its value unchanged.
 */
package app.ui.compat;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class MetricsCompat {

    public static void readNoneSessionId() {
        // Reads the constant and discards it, so the only effect is touching the class.
        LogSessionId id = LogSessionId.LOG_SESSION_ID_NONE;
    }

    public static void setStreamSource(PlaybackMetrics.Builder metrics, int streamSource) {
        metrics.setStreamSource(streamSource);
    }

    public static void setVideoFramesDropped(PlaybackMetrics.Builder metrics, int videoFramesDropped) {
        metrics.setVideoFramesDropped(videoFramesDropped);
    }

    public static void setAudioUnderrunCount(PlaybackMetrics.Builder metrics, int audioUnderrunCount) {
        metrics.setAudioUnderrunCount(audioUnderrunCount);
    }

    public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder metrics, long millis) {
        metrics.setNetworkTransferDurationMillis(millis);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder metrics, long networkBytesRead) {
        metrics.setNetworkBytesRead(networkBytesRead);
    }

    public static void setVideoFramesPlayed(PlaybackMetrics.Builder metrics, int videoFramesPlayed) {
        metrics.setVideoFramesPlayed(videoFramesPlayed);
    }

    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder metrics) {
        // Unlike the void setters, returns the builder so the fixed player version can be chained.
        return metrics.setPlayerVersion("2.18.1");
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // The platform returns null when the display has no rounded corner at this position, so
        // callers must handle null.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

}
