/*
 * Drives one live URL stream through the native audio API, keeping an immutable snapshot of state,
 * handle, URL, last metadata title and owning request id, and reporting state changes and errors
 * to the listener. Public methods lock the engine; start initializes output once, closes any
 * previous stream, configures buffering, opens the URL, registers metadata and free callbacks,
 * applies the sound profile and plays. Native callbacks go through dispatchNativeCallback, take
 * the engine lock again, and are ignored once the stream generation has moved on.
 * cancelPendingStreamOpens takes no lock, so it can bump an atomic epoch while start waits inside
 * a native open; start then drops the stream it opened. release leaves a RELEASED state that start
 * refuses.
 */
package com.garrorel.pcradio.player.bass

import com.garrorel.pcradio.domain.player.PlaybackBufferProfile
import com.garrorel.pcradio.domain.player.ResolvePlaybackBufferProfileUseCase
import java.util.concurrent.atomic.AtomicLong

/**
 * BASS-backed playback controller for live URL streams.
 */
internal class BassPlaybackEngine(
    private val nativeApi: BassStreamNativeApi,
    private val listener: BassPlaybackEngineListener,
    private val dispatchNativeCallback: (() -> Unit) -> Unit
) {
    /**
     * Set only after both device initialization and playlist processing succeed, so a failed
     * attempt retries both steps on the next start; release clears it.
     */
    private var isInitialized = false
    /**
     * Bumped by closeActiveStream and stop; each callback registered in start compares it with the
     * value captured for its own stream, so callbacks from a replaced or stopped stream do
     * nothing.
     */
    private var streamGeneration = 0L
    /**
     * Reset by start; set by refreshPlaybackState only when setResumeBuffer succeeds, so the
     * reserve is sent once per stream after it first reads as PLAYING and is retried on later
     * refreshes after a failure.
     */
    private var resumeBufferApplied = false
    /**
     * Atomic because cancelPendingStreamOpens changes it without holding the engine lock.
     */
    private val openCancellationEpoch = AtomicLong()
    private var snapshot = BassPlaybackSnapshot()
    private var soundProfile = BassSoundProfile.Flat
    /**
     * Used until start replaces it with the caller's profile; refreshPlaybackState reads it for
     * the resume percentage.
     */
    private var bufferProfile = ResolvePlaybackBufferProfileUseCase().invoke(60_000)

    @Synchronized
    fun applySoundProfile(profile: BassSoundProfile): Boolean {
        // Stored even with no stream, so the next start applies it to the new stream.
        soundProfile = profile
        return applySoundProfileToActiveStream()
    }

    private fun applySoundProfileToActiveStream(): Boolean {
        val streamHandle = snapshot.streamHandle
        // Handle 0 means no stream; with nothing to apply the call counts as success.
        if (streamHandle == 0) return true
        val result = nativeApi.applySoundProfile(streamHandle, soundProfile)
        return if (result.isSuccess) true else fail(
            "applySoundProfile",
            result.errorCode,
            "Unable to apply BASS sound profile"
        )
    }

    /**
     * Advances the cancellation epoch so that a stream open still in progress
     * discards its result, then cancels pending native opens.
     */
    fun cancelPendingStreamOpens(): Boolean {
        // Incremented before cancelling, so a start that returns from createUrlStream after this
        // point sees a changed epoch and discards its stream.
        openCancellationEpoch.incrementAndGet()
        return nativeApi.cancelPendingStreams().isSuccess
    }

    @Synchronized
    fun captureSpectrum(bandCount: Int): FloatArray? {
        // Null unless a stream is PLAYING and the native side supplies a spectrum.
        if (snapshot.state != BassPlaybackState.PLAYING) return null
        val handle = snapshot.streamHandle
        if (handle == 0) return null
        val spectrum = nativeApi.readSpectrum(handle) ?: return null
        return BassSpectrumFrameMapper.map(
            spectrum.fftMagnitudes,
            spectrum.fftSize,
            spectrum.sampleRateHz,
            bandCount
        )
    }

    private fun closeActiveStream() {
        // Bumped first so callbacks already dispatched for the old handle are ignored.
        streamGeneration += 1L
        val handle = snapshot.streamHandle
        // Cleared before stopping and freeing, so a free callback for this handle fails the handle
        // check in handleNativeStreamFreed and is not reported as an unexpected end.
        snapshot = snapshot.copy(streamHandle = 0)
        if (handle != 0) {
            nativeApi.stopStream(handle)
            nativeApi.freeStream(handle)
        }
        // Nothing is sent to the listener here; start follows with CONNECTING and release with
        // RELEASED.
        snapshot = snapshot.copy(
            state = BassPlaybackState.STOPPED,
            streamHandle = 0,
            currentUrl = null
        )
    }

    private fun ensureInitialized(): Boolean {
        if (isInitialized) return true
        val result = nativeApi.initializeOutputDevice()
        if (!result.isSuccess) {
            updateState(BassPlaybackState.ERROR)
            return fail("initializeOutputDevice", result.errorCode, "Unable to initialize BASS output")
        }
        val playlistResult = nativeApi.enablePlaylistProcessing()
        if (!playlistResult.isSuccess) {
            updateState(BassPlaybackState.ERROR)
            return fail(
                operation = "enablePlaylistProcessing",
                errorCode = playlistResult.errorCode,
                message = "Unable to configure BASS playlists"
            )
        }
        isInitialized = true
        return true
    }

    /**
     * Always returns false so callers can write return fail(...).
     */
    private fun fail(operation: String, errorCode: Int, message: String): Boolean {
        listener.onBassPlaybackError(
            BassPlaybackError(operation = operation, errorCode = errorCode, message = message)
        )
        return false
    }

    @Synchronized
    private fun handleNativeStreamFreed(handle: Int) {
        val current = snapshot
        // A handle that is no longer current, because it was stopped or replaced, is ignored.
        if (current.streamHandle != handle) return
        snapshot = current.copy(
            state = BassPlaybackState.STOPPED,
            streamHandle = 0,
            currentUrl = null
        )
        listener.onBassPlaybackStateChanged(BassPlaybackState.STOPPED)
        // Reported with error code 0 after the STOPPED state change.
        fail("streamEnded", 0, "Live stream ended unexpectedly")
    }

    @Synchronized
    fun pause(): Boolean {
        val handle = snapshot.streamHandle
        if (handle == 0) return true
        val result = nativeApi.pauseStream(handle)
        if (!result.isSuccess) {
            return fail("pauseStream", result.errorCode, "Unable to pause BASS stream")
        }
        updateState(BassPlaybackState.PAUSED)
        return true
    }

    /**
     * Publishes the metadata title of the active stream when it differs from
     * the last published one.
     */
    @Synchronized
    private fun publishCurrentMetadataTitle(streamHandle: Int) {
        // Ignores callbacks for a handle that has since been replaced or cleared.
        if (snapshot.streamHandle != streamHandle) return
        if (streamHandle == 0) return
        val title = BassStreamMetadataTitleResolver.resolve(
            nativeApi.readStreamTags(streamHandle)
        ) ?: return
        // Only a changed title reaches the listener; a repeat of the same tag is dropped.
        if (title == snapshot.lastMetadataTitle) return
        snapshot = snapshot.copy(lastMetadataTitle = title)
        listener.onBassMetadataTitleChanged(title)
    }

    @Synchronized
    fun refreshPlaybackState(): Long? {
        val handle = snapshot.streamHandle
        if (handle == 0) return null
        // A paused stream is retained; its native state is not treated as an
        // unexpected end.
        if (snapshot.state == BassPlaybackState.PAUSED) return null
        val liveState = nativeApi.readPlaybackState(handle)
        if (liveState == BassPlaybackState.PLAYING && !resumeBufferApplied) {
            val resumeResult = nativeApi.setResumeBuffer(
                handle,
                bufferProfile.bassResumePercent()
            )
            if (!resumeResult.isSuccess) {
                fail("setResumeBuffer", resumeResult.errorCode, "Unable to set BASS recovery reserve")
            }
            resumeBufferApplied = resumeResult.isSuccess
        }
        // A native STOPPED means the live stream ended on its own: the snapshot is cleared and
        // STOPPED plus an error are reported.
        if (liveState == BassPlaybackState.STOPPED) {
            handleNativeStreamFreed(handle)
            return null
        }
        // Notifies only on a real change, since updateState always notifies.
        if (liveState != snapshot.state) updateState(liveState)
        return nativeApi.readDownloadedBytes(handle)
    }

    @Synchronized
    fun release() {
        closeActiveStream()
        // Without initialization there is no device to release, but pending opens are still
        // cancelled.
        if (isInitialized) {
            nativeApi.releaseOutputDevice()
            isInitialized = false
        } else nativeApi.cancelPendingStreams()
        // Replaces the whole snapshot, which also drops the request id and title.
        snapshot = BassPlaybackSnapshot(state = BassPlaybackState.RELEASED)
        listener.onBassPlaybackStateChanged(BassPlaybackState.RELEASED)
    }

    @Synchronized
    fun setVolume(volume: Float): Boolean {
        val handle = snapshot.streamHandle
        if (handle == 0) return true
        // Clamped to 0..1, so 1.5 is sent as 1.0 and -0.2 as 0.0.
        val result = nativeApi.setStreamVolume(handle, volume.coerceIn(0f, 1f))
        return if (result.isSuccess) true else fail(
            "setStreamVolume",
            result.errorCode,
            "Unable to set BASS stream volume"
        )
    }

    @Synchronized
    fun snapshot(): BassPlaybackSnapshot = snapshot

    @Synchronized
    fun start(
        url: String,
        profile: PlaybackBufferProfile,
        playbackRequestId: Long
    ): Boolean {
        // Captured before any work, so a cancel at any later point during this call is detected.
        val epochAtStart = openCancellationEpoch.get()
        if (snapshot.state == BassPlaybackState.RELEASED) return fail(
            "start",
            -1,
            "BASS playback engine has been released"
        )
        val streamUrl = url.trim()
        if (streamUrl.isEmpty()) {
            return fail("start", -1, "Stream URL is blank")
        }
        if (!ensureInitialized()) return false
        // The previous stream is closed before the new one opens; closeActiveStream bumps the
        // generation captured next.
        nativeApi.cancelPendingStreams()
        closeActiveStream()
        val generation = streamGeneration
        bufferProfile = profile
        resumeBufferApplied = false
        updateState(BassPlaybackState.CONNECTING)
        val bufferingResult = nativeApi.configureBuffering(profile)
        if (!bufferingResult.isSuccess) {
            updateState(BassPlaybackState.ERROR)
            return fail(
                "configureBuffering",
                bufferingResult.errorCode,
                "Unable to configure BASS buffering"
            )
        }
        val createResult = nativeApi.createUrlStream(streamUrl)
        // Cancelled while opening: any created handle is freed without being stored, the snapshot
        // is set to STOPPED without notifying the listener, and no error is reported.
        if (epochAtStart != openCancellationEpoch.get()) {
            if (createResult.isSuccess) nativeApi.freeStream(createResult.streamHandle)
            snapshot = snapshot.copy(state = BassPlaybackState.STOPPED)
            return false
        }
        if (!createResult.isSuccess) {
            updateState(BassPlaybackState.ERROR)
            return fail(
                "createUrlStream",
                createResult.errorCode,
                "Unable to create BASS URL stream"
            )
        }
        // Stored before callbacks are registered, so their handle checks match this stream.
        snapshot = snapshot.copy(
            streamHandle = createResult.streamHandle,
            currentUrl = streamUrl,
            lastMetadataTitle = null,
            playbackRequestId = playbackRequestId
        )
        nativeApi.registerMetadataSync(createResult.streamHandle) {
            dispatchNativeCallback {
                // Callbacks run via the dispatcher outside start, so they take the lock before
                // reading streamGeneration.
                synchronized(this@BassPlaybackEngine) {
                    if (generation == streamGeneration) {
                        publishCurrentMetadataTitle(createResult.streamHandle)
                    }
                }
            }
        }
        nativeApi.registerFreeSync(createResult.streamHandle) {
            dispatchNativeCallback {
                synchronized(this@BassPlaybackEngine) {
                    if (generation == streamGeneration) {
                        handleNativeStreamFreed(createResult.streamHandle)
                    }
                }
            }
        }
        // Its result is ignored; a failure reaches the listener but playback still starts.
        applySoundProfileToActiveStream()
        val playResult = nativeApi.playStream(createResult.streamHandle)
        // A cancel during playStream closes the stream that was just registered.
        if (epochAtStart != openCancellationEpoch.get()) {
            closeActiveStream()
            return false
        }
        if (!playResult.isSuccess) {
            updateState(BassPlaybackState.ERROR)
            return fail("playStream", playResult.errorCode, "Unable to start BASS stream")
        }
        // Syncs the state from the native side, possibly sending the resume reserve and PLAYING;
        // the byte count is discarded.
        refreshPlaybackState()
        // Publishes a title that may already be present before any metadata callback fires.
        publishCurrentMetadataTitle(createResult.streamHandle)
        return true
    }

    @Synchronized
    fun stop(): Boolean {
        val handle = snapshot.streamHandle
        if (handle == 0) return true
        // Same ordering as closeActiveStream, but stop also notifies STOPPED and reports a failed
        // stop; the stream is freed even when stopping fails.
        streamGeneration += 1L
        snapshot = snapshot.copy(streamHandle = 0)
        val result = nativeApi.stopStream(handle)
        nativeApi.freeStream(handle)
        snapshot =
            snapshot.copy(
                state = BassPlaybackState.STOPPED,
                streamHandle = 0,
                currentUrl = null
            )
        listener.onBassPlaybackStateChanged(BassPlaybackState.STOPPED)
        return if (result.isSuccess) true else fail(
            "stopStream",
            result.errorCode,
            "Unable to stop BASS stream"
        )
    }

    @Synchronized
    fun stopIfPlaybackRequestMatches(playbackRequestId: Long): Boolean {
        // A stop for a request other than the one owning the current stream
        // leaves the stream playing.
        if (snapshot.playbackRequestId != playbackRequestId) return true
        return stop()
    }

    /**
     * Always notifies the listener, even when the state is unchanged.
     */
    private fun updateState(state: BassPlaybackState) {
        snapshot = snapshot.copy(state = state)
        listener.onBassPlaybackStateChanged(state)
    }
}
