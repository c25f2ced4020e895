/*
 * Plays a radio stream through one of two engines picked per call: a BASS-based player for
 * "Advanced" and an n2_2-based player for "Basic". play() tears down whichever engine the other
 * type uses, so at most one of advancedPlayer and basicPlayer is non-null at any time. Both
 * engines report back through one RadioPlayerEventListener: BASS events are logged and forwarded
 * one-to-one, while basic-player state codes are translated into the same callbacks. Every other
 * public method checks which field is set and acts on that engine only. Methods with no basic
 * equivalent do nothing when only the basic player exists, and getters fall back to defaults.
 */
package com.garrorel.radio.media;

import android.content.Context;
import android.net.Uri;

import com.garrorel.basslib.player.BASSEventListener;
import com.garrorel.basslib.player.BASSMediaPlayer;
import com.garrorel.basslib.player.config.BASSConfig;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.basslib.player.config.PreampConfig;
import com.garrorel.pcradio.utils.LogHelper;

import if_.m_2;

import j6.p_2;
import j6.u_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import k6.e0_2;

import ua.t1_2;

import v5.a_2;
import v5.f0_2;
import v5.l_2;
import v5.o0_2;

import x4.a2_2;
import x4.b2;
import x4.c0_2;
import x4.d0_2;
import x4.d2_2;
import x4.e1_2;
import x4.i2_2;
import x4.k_2;
import x4.n2_2;
import x4.q1_2;
import x4.r_2;
import x4.s0_2;
import x4.t2_2;
import x4.v1_2;
import x4.v2_2;
import x4.w1_2;
import x4.x0_2;
import x4.x1_2;

public class RadioPlayer {

    /**
     * Used only as the log tag for every message from this class and its two callback objects.
     */
    private static String TAG = RadioPlayer.class.getSimpleName();

    public static final String ADVANCED = "Advanced";
    public static final String BASIC = "Basic";

    private Context context;
    private RadioPlayerEventListener eventsListener;
    private BASSConfig bassConfig;

    private BASSMediaPlayer advancedPlayer;
    private n2_2 basicPlayer;

    /**
     * Attached to the BASSMediaPlayer when it is created in play(). Each callback logs and then
     * forwards to eventsListener with the same arguments, except onInitCompleted, which drops the
     * handle. eventsListener must therefore be non-null before the advanced player starts.
     */
    BASSEventListener bassEventListener = new BASSEventListener() {

        @Override
        public void onStartConnecting() {
            LogHelper.i(TAG, "BASS player start connecting");
            eventsListener.onStartConnecting();
        }

        @Override
        public void onBuffering(int percent) {
            LogHelper.i(TAG, "BASS player buffering: " + percent + "%");
            eventsListener.onBuffering(percent);
        }

        @Override
        public void onInitCompleted(int handle) {
            LogHelper.i(TAG, "BASS player init completed: handle = " + handle);
            eventsListener.onInitCompleted();
        }

        @Override
        public void onStartPlayback(int handle) {
            LogHelper.i(TAG, "BASS player start playback: handle = " + handle);
            eventsListener.onStartPlayback(handle);
        }

        @Override
        public void onMetaInfo(String artist, String track) {
            LogHelper.i(TAG, "BASS player meta info: artist = " + artist + ", track = " + track);
            eventsListener.onMetaInfo(artist, track);
        }

        @Override
        public void onBufferStatus(int percent) {
            LogHelper.i(TAG, "BASS player buffer status: " + percent + "%");
            eventsListener.onBufferStatus(percent);
        }

        @Override
        public void onError(int errorCode) {
            LogHelper.e(TAG, "BASS player error: " + errorCode);
            eventsListener.onError(errorCode);
        }

        @Override
        public void onComplete() {
            LogHelper.i(TAG, "BASS player complete");
            eventsListener.onComplete();
        }

        @Override
        public void onStopPlayback() {
            LogHelper.i(TAG, "BASS player stop playback");
            eventsListener.onStopPlayback();
        }

        @Override
        public void onReleased() {
            LogHelper.i(TAG, "BASS player released");
            eventsListener.onReleased();
        }
    };

    /**
     * Registered once on each new basic player. The state codes follow the labels in the switch. A
     * state outside 1 to 4 is only logged as a warning.
     */
    private b2 basicPlayerCallback = new b2() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            switch (playbackState) {
                case 1: // idle
                    LogHelper.i(TAG, "Basic player state: IDLE");
                    break;
                case 2: // buffering
                    LogHelper.i(TAG, "Basic player state: BUFFERING");
                    eventsListener.onStartConnecting();
                    break;
                case 3: // ready
                    LogHelper.i(TAG, "Basic player state: READY");
                    basicPlayer.setPlayWhenReady(true);
                    // The basic engine has no BASS handle, so 0 is reported here; getHandle() also
                    // returns 0 when no advanced player exists.
                    eventsListener.onStartPlayback(0);
                    break;
                case 4: // ended
                    LogHelper.i(TAG, "Basic player state: ENDED");
                    eventsListener.onStopPlayback();
                    break;
                default:
                    LogHelper.w(TAG, "Basic player state: UNKNOWN (" + playbackState + ")");
                    break;
            }
        }

        @Override
        public void onPlayerError(v1_2 error) {
            // The code forwarded to onError is the error object's b field, so listeners receive
            // the same int-based error path for both engines.
            LogHelper.e(TAG, "Basic player error: " + error.b);
            eventsListener.onError(error.b);
        }

        @Override
        public void onTracksChanged(v2_2 tracks) {

        }
        @Override
        public void onEvents(d2_2 player, a2_2 events) {

        }
        @Override
        public void onTimelineChanged(t2_2 timeline, int reason) {

        }
        @Override
        public void onMediaItemTransition(e1_2 mediaItem, int reason) {

        }
        @Override
        public void onPlaybackParametersChanged(x1_2 playbackParameters) {

        }
    };

    /**
     * Only stores its arguments. No engine is created until the first play() call, so before then
     * every getter returns its default and every control method does nothing.
     */
    public RadioPlayer(Context context, RadioPlayerEventListener eventsListener, BASSConfig bassConfig) {
        this.eventsListener = eventsListener;
        this.bassConfig = bassConfig;
        this.context = context;
    }

    private void doMeta(String meta) {

        LogHelper.d(TAG, "Processing metadata: " + meta);

        String artist = "";
        String track = meta;

        if (meta.indexOf(" - ", 0) != -1) {
            artist = meta.substring(meta.indexOf(" - ", 0) + 3, meta.length());
            track = meta.substring(0, meta.indexOf(" - ", 0));
        }

        eventsListener.onMetaInfo(track, artist);
    }

    /**
     * Without an advanced player, a new EQConfig is returned on every call, so changes made to it
     * are not applied anywhere.
     */
    public EQConfig getEqConfig() {
        if (advancedPlayer != null) {
            return advancedPlayer.getEqConfig();
        }
        return new EQConfig();
    }

    /**
     * Returns 0 when no advanced player exists, matching the handle passed to onStartPlayback by
     * the basic callback.
     */
    public int getHandle() {
        if (advancedPlayer != null) {
            return advancedPlayer.getHandle();
        }
        return 0;
    }

    public PreampConfig getPreamp() {
        if (advancedPlayer != null) {
            return advancedPlayer.getPreamp();
        }
        return new PreampConfig();
    }

    /**
     * True only after a play() with type "Advanced" and before the next basic play() or release.
     */
    public boolean isAdvanced() {
        return advancedPlayer != null;
    }

    /**
     * The type is compared case-insensitively against both constants. Any other value matches
     * neither branch, so nothing is stopped or started. The userAgent argument reaches only the
     * advanced player; the basic branch takes bassConfig.netAgent instead.
     */
    public void play(String type, String url, String userAgent) {

        LogHelper.i(TAG, " play ", type + " " + url);

        if (type.equalsIgnoreCase(ADVANCED)) {

            LogHelper.d(TAG, "Initializing advanced player");

            // Uses the same three steps as release(), so switching engines leaves no basic player
            // alive alongside the BASS one.
            if (basicPlayer != null) {
                basicPlayer.l();
                basicPlayer.k();
                basicPlayer = null;
            }

            // An existing BASS player is reused, so repeated advanced plays keep the same listener
            // and config from the first creation.
            if (advancedPlayer == null) {
                advancedPlayer = new BASSMediaPlayer(context, bassEventListener, bassConfig);
            }

            advancedPlayer.play(url, userAgent);
        }

        if (type.equalsIgnoreCase(BASIC)) {

            LogHelper.d(TAG, "Initializing basic player");

            // The listener is cleared before release here. release() keeps it attached, so
            // callbacks raised during this teardown are not handed to bassEventListener.
            if (advancedPlayer != null) {
                advancedPlayer.setEventListener(null);
                advancedPlayer.release();
                advancedPlayer = null;
            }

            if (basicPlayer == null) {
                p_2 allocator = new p_2();
                // The configured network buffer becomes the third duration given to k_2 below. The
                // other durations are the fixed 50000 (twice) and 5000.
                int netBuffer = bassConfig.netBuffer;

                // validate buffer durations
                k_2.a(netBuffer, 0, "bufferForPlaybackMs", "0");
                k_2.a(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
                k_2.a(50000, netBuffer, "minBufferMs", "bufferForPlaybackMs");
                k_2.a(50000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
                k_2.a(50000, 50000, "maxBufferMs", "minBufferMs");
                // Each value passed here is one of the values paired with it in the checks above,
                // such as netBuffer against 0 and 50000 against netBuffer.
                k_2 loadControl = new k_2(allocator, 50000, 50000, netBuffer, 5000, -1, false);

                r_2 builder = new r_2(context);
                // The flag t is read before each field write and set to true only after the last
                // one, so both checks see it as it was on entry. Moving the assignment earlier
                // would change what the second check receives.
                t1_2.S(!builder.t);
                builder.f = new ec.j_2(0, loadControl);
                t1_2.S(!builder.t);
                builder.t = true;

                basicPlayer = new n2_2(builder);
                basicPlayer.a(basicPlayerCallback);
            } else {
                // A reused player gets the same call that stop() applies to the basic engine
                // before its media is replaced.
                basicPlayer.l();
            }

            // The timeouts set here (30000 and 10000) are fixed, while the agent string comes from
            // the config.
            u_2 httpDataSourceFactory = new u_2();
            httpDataSourceFactory.f = bassConfig.netAgent;
            httpDataSourceFactory.b = 30000;
            httpDataSourceFactory.d = 10000;
            p3.u_2 dataSourceFactory = new p3.u_2(context, httpDataSourceFactory);

            c5.j_2 extractorsFactory = new c5.j_2();
            x0.c_2 extractorFactory = new x0.c_2(18, extractorsFactory);
            p1.d_2 drmProvider = new p1.d_2(3);
            m_2 loadErrorPolicy = new m_2(0);

            Uri uri = Uri.parse(url);
            s0_2 mediaItemBuilder = new s0_2();
            mediaItemBuilder.b = uri;
            e1_2 mediaItem = mediaItemBuilder.a();

            // pick the DRM session manager for the media item
            x0_2 drmConfiguration = mediaItem.c.d;
            b5.o_2 drmSessionManager;
            // The provider caches its last configuration in c and the derived manager in d. Under
            // the lock, d is rebuilt only when the new configuration differs from c, so repeated
            // plays with an equal configuration reuse one manager. With no configuration, or when
            // e0_2.a is below 18, the shared F1 instance is used.
            if (drmConfiguration != null && e0_2.a >= 18) {
                synchronized (drmProvider.b) {
                    if (!e0_2.a(drmConfiguration, (x0_2) drmProvider.c)) {
                        drmProvider.c = drmConfiguration;
                        drmProvider.d = drmProvider.k(drmConfiguration);
                    }
                    drmSessionManager = (b5.o_2) drmProvider.d;
                }
            } else {
                drmSessionManager = b5.o_2.F1;
            }

            // The final argument is 1024 * 1024 = 1048576.
            f0_2 mediaSource = new f0_2(mediaItem, dataSourceFactory, extractorFactory, drmSessionManager, loadErrorPolicy, 1024 * 1024);

            // replace the player's media sources with the new one
            basicPlayer.i();
            d0_2 playerImpl = basicPlayer.b;
            playerImpl.A();
            List mediaSources = Collections.singletonList(mediaSource);
            playerImpl.A();
            playerImpl.A();
            playerImpl.o(playerImpl.V);
            playerImpl.getCurrentPosition();
            // The B counter is bumped once for this replacement before the holder list changes.
            playerImpl.B++;

            ArrayList holders = playerImpl.n;
            if (!holders.isEmpty()) {
                int size = holders.size();
                // Removing from the last index down keeps each remaining index valid and avoids
                // shifting later elements.
                for (int index = size - 1; index >= 0; index--) {
                    holders.remove(index);
                }
                // drop the removed entries from the shuffle order
                o0_2 oldShuffleOrder = playerImpl.G;
                int[] shuffled = oldShuffleOrder.b;
                int[] newShuffled = new int[shuffled.length - size];
                int removed = 0;
                // Values from 0 to size-1 belonged to the removed holders and are dropped; larger
                // values shift down by size and move left past the dropped slots. Example: size 2
                // and {2, 0, 1} give {0}. Negative values keep their value and only move left.
                for (int index = 0; index < shuffled.length; index++) {
                    int value = shuffled[index];
                    if (value >= 0 && value < size) {
                        removed++;
                    } else {
                        int target = index - removed;
                        if (value >= 0) {
                            value -= size;
                        }
                        newShuffled[target] = value;
                    }
                }
                // The new Random is seeded from the old order's generator, so the next shuffle
                // continues from that generator's sequence.
                long seed = oldShuffleOrder.a.nextLong();
                Random random = new Random(seed);
                playerImpl.G = new o0_2(newShuffled, random);
            }

            ArrayList newHolders = new ArrayList<>();
            // Each new source is wrapped with the player's current o flag. Its timeline and uid
            // are also inserted into holders at the same index, so holders and newHolders line up.
            for (int index = 0; index < mediaSources.size(); index++) {
                a_2 source = (a_2) mediaSources.get(index);
                boolean useLazyPreparation = playerImpl.o;
                q1_2 holder = new q1_2(source, useLazyPreparation);
                newHolders.add(holder);
                Object uid = holder.b;
                l_2 holderTimeline = holder.a.o;
                holders.add(index, new c0_2(holderTimeline, uid));
            }
            // The rebuilt shuffle order is extended by the number of new holders, which is one
            // here because mediaSources is a singleton.
            playerImpl.G = playerImpl.G.a(newHolders.size());

            i2_2 timeline = new i2_2(holders, playerImpl.G);
            boolean isEmpty = timeline.q();
            int windowCount = timeline.e;
            if (!isEmpty && -1 >= windowCount) {
                throw new x4.p0_2();
            }
            int firstWindowIndex = timeline.a(false);
            // -9223372036854775807L marks an unset time
            w1_2 playbackInfo = playerImpl.q(playerImpl.V, timeline, playerImpl.r(timeline, firstWindowIndex, -9223372036854775807L));
            // Worked case: when firstWindowIndex is -1 or the current state is 1 (idle), the state
            // is kept unchanged. Otherwise it becomes 2 (buffering), or 4 (ended) when the
            // timeline is empty or the index is not below windowCount.
            int currentState = playbackInfo.e;
            int playbackState = 2;
            if (firstWindowIndex != -1 && currentState != 1) {
                if (timeline.q() || firstWindowIndex >= windowCount) {
                    playbackState = 4;
                }
            } else {
                playbackState = currentState;
            }
            w1_2 newPlaybackInfo = playbackInfo.f(playbackState);
            long startPositionUs = e0_2.B(-9223372036854775807L);
            o0_2 shuffleOrder = playerImpl.G;
            // The new holders, shuffle order, first window and start position go out as message 17
            // on playerImpl.j.i. Only after that does y() publish the new playback info.
            playerImpl.j.i.a(17, new x4.f0_2(newHolders, shuffleOrder, firstWindowIndex, startPositionUs)).a();
            // The fourth argument is true only when the first-level a field of the b part differs
            // between the old and new playback info and the old timeline is not empty.
            playerImpl.y(newPlaybackInfo, 0, 1, !playerImpl.V.b.a.equals(newPlaybackInfo.b.a) && !playerImpl.V.a.q(), 4, playerImpl.n(newPlaybackInfo), -1, false);

            basicPlayer.j();
        }
    }

    /**
     * Safe to call repeatedly: each engine is released at most once, and its field is nulled so
     * later calls skip it.
     */
    public void release() {

        LogHelper.d(TAG, "Releasing resources");

        if (advancedPlayer != null) {
            advancedPlayer.release();
            advancedPlayer = null;
        }
        if (basicPlayer != null) {
            basicPlayer.l();
            basicPlayer.k();
            basicPlayer = null;
        }
    }

    /**
     * The basic engine has no equalizer. For it, only band -3 has an effect, routed to
     * setVolume(); every other band is ignored.
     */
    public void setEQParam(int band, float gain) {

        LogHelper.d(TAG, "Setting EQ parameter: line = " + band + ", gain = " + gain);

        if (advancedPlayer != null) {
            advancedPlayer.setEQParam(band, gain);
        } else if (basicPlayer != null) {
            // -3 is the volume line
            if (band == -3) {
                setVolume(gain);
            }
        }
    }

    public void setVolume(float gain) {

        LogHelper.d(TAG, "Setting volume: " + gain);

        // Both checks run, but at most one field is set at a time, so only one engine receives the
        // gain.
        if (advancedPlayer != null) {
            advancedPlayer.setVolume(gain);
        }
        if (basicPlayer != null) {
            basicPlayer.setVolume(gain);
        }
    }

    /**
     * Only the advanced player supports fading; with the basic player this call only logs.
     */
    public void startFadeOut(int delay) {

        LogHelper.d(TAG, "Starting fade out: " + delay);

        if (advancedPlayer != null) {
            advancedPlayer.startFadeOut(delay);
        }
    }

    public void stop(int duration) {

        LogHelper.d(TAG, "Stopping playback with fadeOutMs: " + duration);

        if (advancedPlayer != null) {
            advancedPlayer.stop(duration);
        }
        // The basic engine ignores the fade duration and just receives the same call used when
        // reusing it in play().
        if (basicPlayer != null) {
            basicPlayer.l();
        }
    }

    public void stop(boolean fadeOut) {

        LogHelper.d(TAG, "Stopping playback with fadeOut: " + fadeOut);

        if (advancedPlayer != null) {
            advancedPlayer.stop(fadeOut);
        }
        if (basicPlayer != null) {
            basicPlayer.l();
        }
    }

    public void stopPlaybackAndRelease() {

        LogHelper.d(TAG, "Stopping playback and releasing resources");

        if (advancedPlayer != null) {
            advancedPlayer.stop(true);
            advancedPlayer.release();
            advancedPlayer = null;
        }
        if (basicPlayer != null) {
            basicPlayer.l();
            basicPlayer.k();
            basicPlayer = null;
        }

        // The listener is notified even if neither player existed, so callers always get one stop
        // event from this method.
        eventsListener.onStopPlayback();
    }
}
