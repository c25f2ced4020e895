/*
 * Static notification hooks, one per kind of player event such as a position change, a playback
 * state, an error, metadata, video size or volume. Each takes a dd1.b_2 listener first and the
 * event's values after it. Every body is empty, so a call neither reaches the listener nor changes
 * any state, and its arguments, a null listener included, are never read.
 */
package ads.dispatch;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.a30;
import com.yandex.mobile.ads.impl.d92;
import com.yandex.mobile.ads.impl.dd1;
import com.yandex.mobile.ads.impl.is0;
import com.yandex.mobile.ads.impl.ls0;
import com.yandex.mobile.ads.impl.r02;
import com.yandex.mobile.ads.impl.ty;
import com.yandex.mobile.ads.impl.xc1;
import com.yandex.mobile.ads.impl.ys;

import java.util.List;

public abstract class PlayerEventNotifier {

    public static void notifyIndex(dd1.b_2 listener, int index) {
    }

    public static void notifyMetadata(dd1.b_2 listener, Metadata metadata) {
    }

    public static void notifyFormat(dd1.b_2 listener, a30 format) {
    }

    public static void notifyDrmKeys(dd1.b_2 listener, d92 keys) {
    }

    public static void notifyTracks(dd1.b_2 listener, dd1.a_2 tracks) {
    }

    /**
     * Takes the old position, then the new one, then an int reason, and none of them is read.
     */
    public static void notifyPositionChange(dd1.b_2 listener, dd1.c_2 oldPosition, dd1.c_2 newPosition, int reason) {
    }

    public static void notifyPlaybackState(dd1.b_2 listener, is0 state, int reason) {
    }

    public static void notifyError(dd1.b_2 listener, ls0 error) {
    }

    public static void notifyErrorDetail(dd1.b_2 listener, r02 detail) {
    }

    public static void notifyCue(dd1.b_2 listener, ty cue) {
    }

    public static void notifyVideoSize(dd1.b_2 listener, xc1 size) {
    }

    public static void notifyCues(dd1.b_2 listener, ys cues) {
    }

    /**
     * Like notifyPlaybackState and notifyRepeat, it pairs its value with an int that is never
     * used.
     */
    public static void notifyPlayWhenReady(dd1.b_2 listener, boolean playWhenReady, int reason) {
    }

    public static void notifyMediaItem(dd1.b_2 listener, a30 item) {
    }

    public static void notifyAvailableCommands(dd1.b_2 listener, List commands) {
    }

    public static void notifyLoading(dd1.b_2 listener, boolean loading) {
    }

    public static void notifyShuffle(dd1.b_2 listener, boolean shuffle) {
    }

    public static void notifyRepeat(dd1.b_2 listener, boolean repeat, int mode) {
    }

    public static void notifyTimelineChange(dd1.b_2 listener, int reason) {
    }

    public static void notifyPlaybackSpeed(dd1.b_2 listener, int speed) {
    }

    public static void notifyDeviceVolume(dd1.b_2 listener, boolean muted, int volume) {
    }

    /**
     * The only hook here that carries no event value, just the listener.
     */
    public static void notifyIdle(dd1.b_2 listener) {
    }

    public static void notifyMuted(dd1.b_2 listener, boolean muted) {
    }

    /**
     * Width comes before height.
     */
    public static void notifySurfaceSize(dd1.b_2 listener, int width, int height) {
    }

    /**
     * Volume arrives as a float here, whereas notifyDeviceVolume takes a muted flag and an int.
     */
    public static void notifyVolume(dd1.b_2 listener, float volume) {
    }

}
