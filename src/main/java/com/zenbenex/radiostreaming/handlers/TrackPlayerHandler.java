/*
 * Plays local audio files from a playlist inside a service, driven by incoming Intents that
 * handleMessage dispatches by action. A single MediaPlayer is created per track. A
 * MediaListProcessor decides which track is current and in what order tracks follow. Each state
 * change goes back out as a broadcast through the service: status, playback data, duration, errors
 * and the audio session id. setPlaybackStatus ties the partial wake lock to the PLAY status.
 * Call-state callbacks pause playback and later resume it only if a call did the pausing.
 */
package com.zenbenex.radiostreaming.handlers;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.zenbenex.radiostreaming.service.CallListener$CallStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import unnamed.TrackCompletionListener;

public class TrackPlayerHandler implements ServiceHandler, CallListener$CallStateListener {
    private Service service;

    /**
     * Null while no track is loaded. Each new track gets a fresh instance, and the previous one is
     * stopped and released first.
     */
    MediaPlayer mediaPlayer;

    /**
     * Mirrored into playbackData by the constructor and by setPlaybackMethod, so the reported
     * method matches this field.
     */
    private TrackPlayerHandler$MediaPlaybackMethod playbackMethod = TrackPlayerHandler$MediaPlaybackMethod.MEDIA_PLAYBACK_METHOD_PLAY_LIST;
    /**
     * A single instance that is updated in place and re-sent on each data broadcast or request.
     */
    private TrackPlayerHandler$MediaPlaybackData playbackData = new TrackPlayerHandler$MediaPlaybackData();

    /**
     * Built with this handler and attached by playFile to every player it creates.
     */
    MediaPlayer.OnCompletionListener completionListener = new TrackCompletionListener(this);

    /**
     * The last status set. It is returned when ACTION_REQUEST_MEDIA_PLAYBACK_STATUS arrives.
     */
    private TrackPlayerHandler$MediaPlaybackStatus playbackStatus = TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_STOP;
    /**
     * Null until the first ACTION_MEDIA_SET_PLAYLIST. Each such Intent replaces it.
     */
    private TrackPlayerHandler$MediaListProcessor mediaListProcessor;

    /**
     * Held only while the status is PLAY; setPlaybackStatus is the only place that acquires it,
     * and release() also frees it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * True only when a call event paused running playback. onIdle reads it and clears it.
     */
    private boolean pausedByCall;
    /**
     * Kept apart from the processor so that a playlist set later is ordered in the same mode.
     */
    private boolean shuffled;

    /**
     * Actions accepted by handleMessage. The EVENT_ constants below are outgoing broadcasts, and
     * the FIELD_ constants are the extra keys used in both directions.
     */
    public static final String ACTION_MEDIA_SET_PLAYLIST = "com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYLIST";
    public static final String ACTION_MEDIA_SET_PLAYLIST_SHUFFLED = "com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYLIST_SHUFFLED";
    public static final String ACTION_MEDIA_SET_PLAYBACK_METHOD = "com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYBACK_METHOD";
    public static final String ACTION_MEDIA_SET_PLAYBACK_COMMAND = "com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYBACK_COMMAND";
    public static final String ACTION_MEDIA_SET_PLAYBACK_POSITION = "com.zenbenex.radiostreaming.ACTION_MEDIA_SET_PLAYBACK_POSITION";

    public static final String ACTION_REQUEST_MEDIA_DURATION = "com.zenbenex.radiostreaming.ACTION_REQUEST_MEDIA_DURATION";
    public static final String ACTION_REQUEST_MEDIA_PLAYBACK_DATA = "com.zenbenex.radiostreaming.ACTION_REQUEST_MEDIA_PLAYBACK_DATA";
    public static final String ACTION_REQUEST_MEDIA_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.ACTION_REQUEST_MEDIA_PLAYBACK_STATUS";

    public static final String ACTION_MEDIA_STOP = "com.zenbenex.radiostreaming.ACTION_MEDIA_STOP";
    public static final String ACTION_MEDIA_PLAY = "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY";
    public static final String ACTION_MEDIA_PAUSE = "com.zenbenex.radiostreaming.ACTION_MEDIA_PAUSE";
    public static final String ACTION_MEDIA_PLAY_NEXT = "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY_NEXT";
    public static final String ACTION_MEDIA_PLAY_PREVIOUS = "com.zenbenex.radiostreaming.ACTION_MEDIA_PLAY_PREVIOUS";

    public static final String EVENT_MEDIA_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_STATUS";
    public static final String EVENT_MEDIA_PLAYBACK_DATA = "com.zenbenex.radiostreaming.EVENT_MEDIA_PLAYBACK_DATA";
    public static final String EVENT_MEDIA_DURATION = "com.zenbenex.radiostreaming.EVENT_MEDIA_DURATION";
    public static final String EVENT_MEDIA_ERROR = "com.zenbenex.radiostreaming.EVENT_MEDIA_ERROR";

    public static final String FIELD_MEDIA_PLAYBACK_COMMAND = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_COMMAND";
    public static final String FIELD_MEDIA_PLAYLIST_SHUFFLED = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYLIST_SHUFFLED";
    public static final String FIELD_MEDIA_PLAYBACK_METHOD = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_METHOD";
    public static final String FIELD_MEDIA_PLAYLIST_NAME = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYLIST_NAME";
    public static final String FIELD_MEDIA_PLAYBACK_DATA = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_DATA";
    public static final String FIELD_MEDIA_PLAYBACK_POSITION = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_POSITION";
    public static final String FIELD_MEDIA_PLAYBACK_STATUS = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYBACK_STATUS";
    public static final String FIELD_MEDIA_TRACK_DURATION = "com.zenbenex.radiostreaming.FIELD_MEDIA_TRACK_DURATION";
    public static final String FIELD_MEDIA_PLAYLIST = "com.zenbenex.radiostreaming.FIELD_MEDIA_PLAYLIST";
    public static final String FIELD_MEDIA_ERROR = "com.zenbenex.radiostreaming.FIELD_MEDIA_ERROR";
    public static final String FIELD_MEDIA_TRACK_ID = "com.zenbenex.radiostreaming.FIELD_MEDIA_TRACK_ID";

    /**
     * The wake lock is created once here. A partial lock keeps the CPU running with the screen
     * off. It is not acquired until the status becomes PLAY.
     */
    public TrackPlayerHandler(Service service) {
        this.service = service;
        this.playbackData.playbackMethod = playbackMethod;

        PowerManager mgr = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "media_wake_lock");
    }

    /**
     * Static accessors that expose private state to code holding a handler reference.
     */
    public static TrackPlayerHandler$MediaPlaybackMethod getPlaybackMethod(TrackPlayerHandler handler) {
        return handler.playbackMethod;
    }

    public static TrackPlayerHandler$MediaListProcessor getMediaListProcessor(TrackPlayerHandler handler) {
        return handler.mediaListProcessor;
    }

    public static TrackPlayerHandler$MediaPlaybackData getPlaybackData(TrackPlayerHandler handler) {
        return handler.playbackData;
    }

    @Override
    public void handleMessage(Intent intent) {
        // Actions not listed below are ignored.
        String action = intent.getAction();
        switch (action) {

            case ACTION_REQUEST_MEDIA_DURATION:
                publishDuration();
                break;

            case ACTION_REQUEST_MEDIA_PLAYBACK_DATA:
                broadcastPlaybackData(playbackData);
                break;

            case ACTION_REQUEST_MEDIA_PLAYBACK_STATUS:
                broadcastPlaybackStatus(playbackStatus);
                break;

            case ACTION_MEDIA_SET_PLAYBACK_METHOD:
                if (intent.hasExtra(FIELD_MEDIA_PLAYBACK_METHOD))
                    setPlaybackMethod((TrackPlayerHandler$MediaPlaybackMethod) intent.getSerializableExtra(FIELD_MEDIA_PLAYBACK_METHOD));
                break;

            case ACTION_MEDIA_SET_PLAYLIST:
                // A missing track id defaults to the first position. The playlist is loaded and
                // positioned but not started, and the updated data is not broadcast here.
                List<MediaData> mediaList = (List<MediaData>) intent.getSerializableExtra(FIELD_MEDIA_PLAYLIST);
                int trackId = intent.getIntExtra(FIELD_MEDIA_TRACK_ID, 0);
                String name = intent.getStringExtra(FIELD_MEDIA_PLAYLIST_NAME);

                setPlaylist(mediaList, name, trackId);
                break;

            case ACTION_MEDIA_SET_PLAYLIST_SHUFFLED:
                // A missing extra reads as false, which turns shuffle off.
                setPlaylistShuffled(intent.getBooleanExtra(FIELD_MEDIA_PLAYLIST_SHUFFLED, false));
                break;

            case ACTION_MEDIA_SET_PLAYBACK_COMMAND:
                if (intent.hasExtra(FIELD_MEDIA_PLAYBACK_COMMAND))
                    executeCommand((TrackPlayerHandler$MediaPlaybackCommand) intent.getSerializableExtra(FIELD_MEDIA_PLAYBACK_COMMAND));
                break;

            case ACTION_MEDIA_PLAY_NEXT:
                executeCommand(TrackPlayerHandler$MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_NEXT_TRACK);
                break;

            case ACTION_MEDIA_PLAY_PREVIOUS:
                executeCommand(TrackPlayerHandler$MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PREVIOUS_TRACK);
                break;

            case ACTION_MEDIA_PAUSE:
                executeCommand(TrackPlayerHandler$MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PAUSE);
                break;

            case ACTION_MEDIA_SET_PLAYBACK_POSITION:
                // A missing extra seeks to 0, which restarts the current track.
                seekTo(intent.getIntExtra(FIELD_MEDIA_PLAYBACK_POSITION, 0));
                break;

            case ACTION_MEDIA_PLAY:
                // -1 means no track was named, so playback resumes or starts the current track.
                // Any other value restarts at that list position, even if that track is already
                // playing.
                int newTrackId = intent.getIntExtra(FIELD_MEDIA_TRACK_ID, -1);
                if (newTrackId != -1) {
                    playTrackAt(newTrackId);
                } else {
                    executeCommand(TrackPlayerHandler$MediaPlaybackCommand.MEDIA_PLAYBACK_COMMAND_PLAY);
                }
                break;

            case ACTION_MEDIA_STOP:
                stopMediaPlayer();
                break;
        }
    }

    /**
     * position is a place in the playlist as given, and the processor clamps it. For example, 10
     * on a 4-track list plays the last track. In shuffle mode the chosen track becomes the head of
     * a newly shuffled order.
     */
    private void playTrackAt(int position) {
        if (mediaListProcessor != null && mediaListProcessor.getTrackCount() > 0) {
            startMedia(mediaListProcessor.startPlaying(position));
        } else {
            broadcastError(new TrackPlayerHandler$EmptyPlaylistException());
        }
    }

    private void setPlaylist(List<MediaData> mediaList, String name, int trackId) {
        // Replacing the processor does not touch mediaPlayer, so a track that is already playing
        // continues until the next track change.
        mediaListProcessor = new TrackPlayerHandler$MediaListProcessor(mediaList, name);
        mediaListProcessor.reorder(trackId, shuffled);
        mediaListProcessor.setupMediaPlaybackData(playbackData);
    }

    private void setPlaylistShuffled(boolean shuffled) {
        // Stored even when no playlist exists yet, so that setPlaylist applies it later.
        this.shuffled = shuffled;
        if (mediaListProcessor != null) {
            mediaListProcessor.setShuffled(shuffled);
        }
    }

    private void setPlaybackMethod(TrackPlayerHandler$MediaPlaybackMethod playbackMethod) {
        this.playbackMethod = playbackMethod;
        playbackData.playbackMethod = playbackMethod;
    }

    private void executeCommand(TrackPlayerHandler$MediaPlaybackCommand mediaPlaybackCommand) {
        switch (mediaPlaybackCommand) {
            case MEDIA_PLAYBACK_COMMAND_PLAY:
                // Resume is tried first, so any existing player, whether paused or playing,
                // continues instead of being reloaded. Only when no player exists is the current
                // track loaded.
                boolean resumed = resumeMediaPlayback();
                if (!resumed) {
                    if (mediaListProcessor != null && mediaListProcessor.getTrackCount() > 0) {
                        startMedia(mediaListProcessor.getCurrent());
                    } else {
                        broadcastError(new TrackPlayerHandler$EmptyPlaylistException());
                    }
                }
                break;
            case MEDIA_PLAYBACK_COMMAND_PAUSE:
                // Pause fails when nothing is playing. The player is then stopped and released, so
                // a following PLAY reloads the current track from its start.
                if (!pauseMediaPlayback()) {
                    stopMediaPlayer();
                }
                break;
            case MEDIA_PLAYBACK_COMMAND_STOP:
                stopMediaPlayer();
                break;
            case MEDIA_PLAYBACK_COMMAND_PREVIOUS_TRACK:
                if (mediaListProcessor != null) {
                    // previous() and next() wrap, so previous on the first track moves to the
                    // last.
                    MediaData prev = mediaListProcessor.previous();
                    changeTrack(prev);
                }
                break;
            case MEDIA_PLAYBACK_COMMAND_NEXT_TRACK:
                if (mediaListProcessor != null) {
                    MediaData next = mediaListProcessor.next();
                    changeTrack(next);
                }
                break;
        }
    }

    /**
     * Returns true only once a player has been prepared and started. Any exception, including one
     * from prepare(), lands in the outer catch and gives false.
     */
    private boolean playFile(String path) {
        try {
            if (mediaPlayer != null) {
                // The old player is stopped and released before a new one is built.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    mediaPlayer = new MediaPlayer();
                    fis = new FileInputStream(file);

                    // prepare() loads synchronously from the file descriptor, so this call blocks
                    // until the file is ready.
                    mediaPlayer.setDataSource(fis.getFD());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepare();
                } finally {
                    // The stream is closed whether setup succeeds or throws.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(completionListener);
                // A session id is broadcast for every player this method starts, before playback
                // begins.
                broadcastAudioSession(mediaPlayer.getAudioSessionId());

                mediaPlayer.start();
                return true;
            }

        } catch (Exception e) {
            // Clearing the field makes later null checks treat the handler as having no player.
            // startMedia then reports the error.
            mediaPlayer = null;
            e.printStackTrace();
        }
        return false;
    }

    private void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void broadcastAudioSession(int id) {
        final Intent audioSessionIntent = new Intent();
        audioSessionIntent.setAction("com.zenbenex.radiostreaming.EVENT_AUDIO_SESSION");
        audioSessionIntent.putExtra("com.zenbenex.radiostreaming.FIELD_AUDIO_SESSION_ID", id);
        service.sendBroadcast(audioSessionIntent);
    }

    /**
     * True only when a player was actually playing. The PAUSE status releases the wake lock.
     */
    public boolean pauseMediaPlayback() {
        if (isMediaPlayerPlaying()) {
            mediaPlayer.pause();
            setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PAUSE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts any existing player, paused or already playing, and sets PLAY, which acquires the
     * wake lock. Returns false only when there is no player.
     */
    private boolean resumeMediaPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY);
            return true;
        }
        return false;
    }

    /**
     * On success the status becomes PLAY and the duration is published. On a failed load an error
     * is sent and the status becomes STOP. A null track only sends an error.
     */
    public void startMedia(MediaData mediaData) {
        if (mediaData != null) {
            if (playFile(mediaData.path)) {
                setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY);
                publishDuration();
            } else {
                broadcastError(new TrackPlayerHandler$PlaybackException("impossible to play: " + mediaData.path));
                setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_STOP);
            }
        } else {
            broadcastError(new TrackPlayerHandler$EmptyTrackException());
        }
        // Runs on every path, so clients receive the current track even after a failure. It needs
        // mediaListProcessor to be set, and each call site in this class checks that first.
        mediaListProcessor.setupMediaPlaybackData(playbackData);
        broadcastPlaybackData(playbackData);
    }

    /**
     * A null track, which means an empty list, changes nothing.
     */
    private void changeTrack(MediaData mediaData) {
        if (mediaData != null) {
            // Read before the release below, because afterwards there is no player left to ask.
            boolean playing = isMediaPlayerPlaying();

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (playing) {
                startMedia(mediaData);
            } else {
                // When nothing was playing, only the published current track changes. The next
                // PLAY finds no player and starts this track through getCurrent().
                mediaListProcessor.setupMediaPlaybackData(playbackData);
                broadcastPlaybackData(playbackData);
            }
        }
    }

    /**
     * STOP is set and broadcast only when a player existed. With no player nothing is sent.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_STOP);
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Milliseconds from the player, or 0 when no player exists.
     */
    private int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Playback time within the track in milliseconds, unlike the processor's getCurrentPosition,
     * which is a list position. Returns 0 when no player exists.
     */
    private int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void seekTo(int seek) {
        if (mediaPlayer != null) {
            int dur = mediaPlayer.getDuration();
            // Seeks past the end are ignored. With a duration of 180000, a seek to 200000 does
            // nothing, while 120000 moves there.
            if (dur >= seek)
                mediaPlayer.seekTo(seek);
        }
    }

    private boolean isMediaPlayerPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void publishDuration() {
        // Sent after each successful start and on request. Both values are 0 when there is no
        // player.
        broadcastDuration(getDuration(), getCurrentPosition());
    }

    /**
     * Static bridge that lets outside code change the status through the same path, including the
     * wake-lock handling and the broadcast.
     */
    public static void updatePlaybackStatus(TrackPlayerHandler handler, TrackPlayerHandler$MediaPlaybackStatus playbackStatus) {
        handler.setPlaybackStatus(playbackStatus);
    }

    /**
     * Every status change passes through here, so the wake lock and the broadcast always follow
     * the new status.
     */
    private void setPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus playbackStatus) {
        this.playbackStatus = playbackStatus;

        if (playbackStatus == TrackPlayerHandler$MediaPlaybackStatus.PLAYBACK_STATUS_PLAY) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }

        broadcastPlaybackStatus(playbackStatus);

    }

    private void broadcastError(Exception e) {
        Intent intent = new Intent();
        intent.setAction(EVENT_MEDIA_ERROR);
        // The exception object itself travels as the extra, since Throwable is Serializable.
        intent.putExtra(FIELD_MEDIA_ERROR, e);
        this.service.sendBroadcast(intent);
    }

    private void broadcastPlaybackStatus(TrackPlayerHandler$MediaPlaybackStatus playbackStatus) {
        Intent intent = new Intent();
        intent.setAction(EVENT_MEDIA_PLAYBACK_STATUS);
        intent.putExtra(FIELD_MEDIA_PLAYBACK_STATUS, playbackStatus);
        service.sendBroadcast(intent);
    }

    private void broadcastDuration(int duration, int position) {
        Intent intent = new Intent();
        intent.setAction(EVENT_MEDIA_DURATION);
        intent.putExtra(FIELD_MEDIA_TRACK_DURATION, duration);
        intent.putExtra(FIELD_MEDIA_PLAYBACK_POSITION, position);
        service.sendBroadcast(intent);
    }

    /**
     * Static bridge to the private data broadcast.
     */
    public static void sendPlaybackData(TrackPlayerHandler handler, TrackPlayerHandler$MediaPlaybackData playbackData) {
        handler.broadcastPlaybackData(playbackData);
    }

    private void broadcastPlaybackData(TrackPlayerHandler$MediaPlaybackData playbackData) {
        Intent intent = new Intent();
        intent.setAction(EVENT_MEDIA_PLAYBACK_DATA);
        intent.putExtra(FIELD_MEDIA_PLAYBACK_DATA, playbackData);
        service.sendBroadcast(intent);
    }

    @Override
    public void onSendBroadcast(Intent intent) {
    }

    @Override
    public void release() {
        // Stopping sets STOP, which releases the wake lock, but only when a player exists.
        stopMediaPlayer();
        // Covers the case where no player exists but the lock is still held.
        releaseWakeLock();
    }

    public boolean isPlaying() {
        return isMediaPlayerPlaying();
    }

    private void pauseIfPlaying() {
        if (isPlaying()) {
            // The flag is set only when this pause actually happened. If nothing was playing, the
            // flag is left unchanged.
            pausedByCall = pauseMediaPlayback();
        }
    }

    @Override
    public void onCall() {
        pauseIfPlaying();
    }

    @Override
    public void onOffHook() {
        pauseIfPlaying();
    }

    @Override
    public void onIdle() {
        // Resumes only playback that a call event paused, then clears the flag so a later idle
        // does not resume it again.
        if (pausedByCall) {
            pausedByCall = false;
            resumeMediaPlayback();
        }
    }
}
