/*
 * Abstracts native audio stream operations: output device setup and release, buffering, URL stream
 * creation, play, pause, stop and free, volume and sound profile, sync callbacks, and reads of
 * state, tags, spectrum and downloaded bytes. Most operations return a BassNativeOperationResult
 * rather than throwing. Streams are addressed by the int handle that createUrlStream returns.
 */
package com.garrorel.pcradio.player.bass;

import com.garrorel.pcradio.domain.player.PlaybackBufferProfile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface BassStreamNativeApi {
    BassNativeOperationResult applySoundProfile(int streamHandle, BassSoundProfile soundProfile);

    BassNativeOperationResult cancelPendingStreams();

    BassNativeOperationResult configureBuffering(PlaybackBufferProfile bufferProfile);

    /**
     * Returns the handle and error code together, and BassStreamCreateResult treats a zero handle
     * as failure.
     */
    BassStreamCreateResult createUrlStream(String streamUrl);

    BassNativeOperationResult enablePlaylistProcessing();

    BassNativeOperationResult freeStream(int streamHandle);

    BassNativeOperationResult initializeOutputDevice();

    BassNativeOperationResult pauseStream(int streamHandle);

    BassNativeOperationResult playStream(int streamHandle);

    /**
     * A boxed Long, unlike the other reads, so an implementation can return null instead of a
     * count.
     */
    Long readDownloadedBytes(int streamHandle);

    BassPlaybackState readPlaybackState(int streamHandle);

    BassNativeSpectrumSnapshot readSpectrum(int streamHandle);

    BassStreamTagSnapshot readStreamTags(int streamHandle);

    /**
     * Registers a no-argument Kotlin callback on the given stream handle.
     */
    BassNativeOperationResult registerFreeSync(int streamHandle, Function0<Unit> callback);

    BassNativeOperationResult registerMetadataSync(int streamHandle, Function0<Unit> callback);

    BassNativeOperationResult releaseOutputDevice();

    BassNativeOperationResult setResumeBuffer(int streamHandle, int resumeBufferMilliseconds);

    /**
     * The volume is passed as a normalized float rather than a percentage.
     */
    BassNativeOperationResult setStreamVolume(int streamHandle, float normalizedVolume);

    BassNativeOperationResult stopStream(int streamHandle);
}
