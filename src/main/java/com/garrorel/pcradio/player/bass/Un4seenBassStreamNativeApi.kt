/*
 * Wraps the BASS native audio library for the player: it brings up the output device and add-ons,
 * creates URL streams (HLS or plain, optionally via a verified HTTPS session), reports state, tags
 * and FFT spectrum, and builds per-stream effect chains. Per-stream Kotlin state lives in maps
 * keyed by the BASS stream handle: HTTP sessions, sync callbacks, cached sample rates and
 * station-leveling DSPs. Effect handles go through a BassSoundFxRegistry. freeStream, the free
 * sync and releaseOutputDevice remove those entries. initializeOutputDevice must succeed before
 * any stream call, and releaseOutputDevice tears everything down before BASS_Free.
 */
package com.garrorel.pcradio.player.bass

import com.garrorel.pcradio.data.player.BassHttpStreamTransport
import com.garrorel.pcradio.domain.player.PlaybackBufferProfile
import com.garrorel.pcradio.domain.soundprocessing.ResolveNightModeCompressorParametersUseCase
import com.garrorel.pcradio.util.AppLog
import com.un4seen.bass.BASS
import com.un4seen.bass.BASSHLS
import com.un4seen.bass.BASS_FX
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap

/**
 * Every override turns a BASS return value into a result object through toOperationResult, which
 * reads BASS_ErrorGetCode right away, so the error code matches the native call that just failed.
 */
internal class Un4seenBassStreamNativeApi(
    private val nativeLibraryDir: String?,
    private val httpTransport: BassHttpStreamTransport?,
) : BassStreamNativeApi {

    /**
     * Set only while createUrlStream is inside the blocking create call, so cancelPendingStreams,
     * called from another thread, can close the session that BASS is reading. Volatile makes that
     * write visible to the cancelling thread.
     */
    @Volatile
    private var pendingHttpSession: BassHttpStreamTransport.Session? = null
    /**
     * Maps a created stream handle to the HTTP session feeding it. It is concurrent because the
     * free sync removes entries on a BASS thread.
     */
    private val httpSessions = ConcurrentHashMap<Int, BassHttpStreamTransport.Session>()
    /**
     * Holds a strong reference to every sync callback handed to BASS so the JVM cannot collect it
     * while the native side may still call it. freeStream and the free sync drop the list for the
     * stream. Concurrent, because the free sync runs on a BASS thread while the player thread
     * registers syncs for another stream.
     */
    private val syncCallbacks = ConcurrentHashMap<Int, MutableList<BASS.SYNCPROC>>()
    /**
     * The registry receives only these two native calls. A handle of 0 from create is treated as
     * failure everywhere below.
     */
    private val soundFx = BassSoundFxRegistry(
        create = { stream, type, priority -> BASS.BASS_ChannelSetFX(stream, type, priority) },
        remove = { stream, handle -> BASS.BASS_ChannelRemoveFX(stream, handle) },
    )
    /**
     * Null means not yet probed. After the first probe it holds true or false for the rest of this
     * object's life.
     */
    private var bassFxAvailability: Boolean? = null
    /**
     * Stores the DSP handle, the callback and the processor for each stream with station leveling
     * on, so the callback stays reachable and the DSP can be removed later.
     */
    private val stationLevelDspByStream = mutableMapOf<Int, StationLevelDspRegistration>()
    private val pluginHandles = mutableListOf<Int>()
    /**
     * Sample rate cache used only by readSpectrum, filled on the first spectrum read of each
     * stream.
     */
    private val sampleRatesByStream = mutableMapOf<Int, Int>()
    /**
     * 4096 * 2 = 8192 bytes holds the 2048 floats that an FFT4096 request returns. The buffer is
     * direct and in native byte order so BASS can write into it, and it is reused on every read.
     */
    private val spectrumBuffer = ByteBuffer.allocateDirect(4096 * 2).order(ByteOrder.nativeOrder())
    /**
     * Reused destination of 4096 / 2 = 2048 magnitudes. readSpectrum hands out a copy, so callers
     * never see later overwrites.
     */
    private val spectrumMagnitudes = FloatArray(4096 / 2)

    /**
     * Opens the default output device (-1) at 44.1 kHz. Add-ons load only if that succeeds.
     */
    override fun initializeOutputDevice(): BassNativeOperationResult =
        BASS.BASS_Init(-1, 44_100, 0).toOperationResult().also { result ->
            if (result.isSuccess) loadAddOns()
        }

    /**
     * Order matters: the DSPs and FX are removed while the device and streams still exist, the
     * plugins are freed next, and BASS_Free comes last.
     */
    override fun releaseOutputDevice(): BassNativeOperationResult {
        httpTransport?.close()
        httpSessions.clear()
        syncCallbacks.clear()
        // Copies the keys first because clearStationLevelDsp removes entries from the map being
        // walked.
        stationLevelDspByStream.keys.toList().forEach(::clearStationLevelDsp)
        soundFx.clear()
        sampleRatesByStream.clear()
        pluginHandles.forEach(BASS::BASS_PluginFree)
        pluginHandles.clear()
        return BASS.BASS_Free().toOperationResult()
    }

    private fun loadAddOns() {
        // Prevents a second init from loading the plugins twice. If every load failed the list
        // stays empty, so the next init tries again.
        if (pluginHandles.isNotEmpty()) return
        // With no directory, or a path that is not a directory, no add-ons load and playback uses
        // core BASS formats only.
        val libraryDir = nativeLibraryDir?.let(::File)?.takeIf(File::isDirectory) ?: return
        // A missing file is skipped silently. A file that exists but fails to load is logged with
        // the BASS error code.
        listOf("libbass_ssl.so", "libbass_aac.so", "libbasshls.so").forEach { name ->
            val library = File(libraryDir, name).takeIf(File::exists) ?: return@forEach
            val handle = BASS.BASS_PluginLoad(library.absolutePath, 0)
            when {
                handle != 0 -> {
                    pluginHandles += handle
                    AppLog.d("BassPlaybackEngine", "Loaded BASS add-on $name")
                }
                else -> AppLog.w("BassPlaybackEngine", "Unable to load BASS add-on $name: error=${BASS.BASS_ErrorGetCode()}")
            }
        }
    }

    override fun enablePlaylistProcessing(): BassNativeOperationResult =
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1).toOperationResult()

    /**
     * Applies the options in order and stops at the first failure. firstNotNullOfOrNull returns
     * that failure, and the options after it are not set. Success comes back only when all five
     * calls succeed.
     */
    override fun configureBuffering(profile: PlaybackBufferProfile): BassNativeOperationResult =
        listOf(
            BASS.BASS_CONFIG_NET_BUFFER to profile.maxBufferMs,
            BASS.BASS_CONFIG_NET_PREBUF to profile.bassPrebufferPercent(),
            BASS.BASS_CONFIG_BUFFER to 500,
            BASS.BASS_CONFIG_NET_TIMEOUT to 30_000,
            BASS.BASS_CONFIG_NET_READTIMEOUT to 30_000,
        ).firstNotNullOfOrNull { (option, value) ->
            BASS.BASS_SetConfig(
                when (option) {
                    // NET_PREBUF is passed as is. Every other option is combined with the
                    // 0x40000000 bit.
                    BASS.BASS_CONFIG_NET_PREBUF -> option
                    else -> option or 0x40000000
                },
                value,
            ).toOperationResult().takeUnless(BassNativeOperationResult::isSuccess)
        } ?: BassNativeOperationResult.Success

    /**
     * Closing the pending session first breaks the transfer that an in-progress create is blocked
     * on, then BASS is asked to cancel.
     */
    override fun cancelPendingStreams(): BassNativeOperationResult {
        pendingHttpSession?.close()
        return BASS.BASS_StreamCancel(null).toOperationResult()
    }

    /**
     * Returns handle 0 plus an error code on failure. The handle is nonzero on success, and its
     * session, if any, is then owned through httpSessions.
     */
    override fun createUrlStream(url: String): BassStreamCreateResult {
        // A verified session is opened only for https URLs and only when a transport was supplied.
        // Otherwise session is null and BASS fetches the URL itself.
        val session = try {
            httpTransport?.takeIf { url.startsWith("https://", ignoreCase = true) }?.open(url)
        } catch (error: Exception) {
            AppLog.w("BassPlaybackEngine", "Unable to open verified stream transport", error)
            return BassStreamCreateResult(streamHandle = 0, errorCode = BASS.BASS_ERROR_FILEOPEN)
        }
        pendingHttpSession = session
        // BASS is given the session's URL when there is one, but the HLS check below still looks
        // at the caller's URL.
        val effectiveUrl = session?.url ?: url
        // AUTOFREE lets BASS free the stream by itself when it ends, and the free sync then cleans
        // up the maps. FLOAT makes the samples floats, which the DSP and spectrum code read.
        val flags = BASS.BASS_STREAM_BLOCK or BASS.BASS_STREAM_AUTOFREE or BASS.BASS_SAMPLE_FLOAT
        val handle = when {
            url.isHlsStreamUrl() -> BASSHLS.BASS_HLS_StreamCreateURL(effectiveUrl, flags, null, null)
            else -> BASS.BASS_StreamCreateURL(effectiveUrl, 0, flags, null, null)
        }
        // The error code is read before the session is closed, so any error raised by the close
        // cannot replace it.
        val errorCode = if (handle == 0) BASS.BASS_ErrorGetCode() else 0
        // A failed create closes its session. A successful one files it under the handle, so
        // freeStream, stopStream or the free sync can close it.
        session?.let {
            if (handle == 0) it.close() else httpSessions[handle] = it
        }
        pendingHttpSession = null
        return BassStreamCreateResult(handle, errorCode)
    }

    /**
     * BASS reports failure as a negative position, which becomes null here.
     */
    override fun readDownloadedBytes(streamHandle: Int): Long? {
        val value = BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_DOWNLOAD)
        return value.takeIf { it >= 0L }
    }

    /**
     * Clears every piece of Kotlin-side state and removes the DSP and FX before asking BASS to
     * free the handle.
     */
    override fun freeStream(streamHandle: Int): BassNativeOperationResult {
        httpSessions.remove(streamHandle)?.close()
        syncCallbacks.remove(streamHandle)
        sampleRatesByStream.remove(streamHandle)
        clearStationLevelDsp(streamHandle)
        clearSoundFx(streamHandle)
        return BASS.BASS_StreamFree(streamHandle).toOperationResult()
    }

    /**
     * Ignores the query string, so "live.m3u8?token=x" counts as HLS, but a URL whose path does
     * not end in .m3u8 does not.
     */
    private fun String.isHlsStreamUrl(): Boolean =
        substringBefore('?').endsWith(".m3u8", ignoreCase = true)

    override fun playStream(streamHandle: Int): BassNativeOperationResult =
        BASS.BASS_ChannelPlay(streamHandle, false).toOperationResult()

    override fun pauseStream(streamHandle: Int): BassNativeOperationResult =
        BASS.BASS_ChannelPause(streamHandle).toOperationResult()

    /**
     * Closes the transport session but keeps the handle and its maps. Only freeStream or the free
     * sync drop those.
     */
    override fun stopStream(streamHandle: Int): BassNativeOperationResult {
        httpSessions.remove(streamHandle)?.close()
        return BASS.BASS_ChannelStop(streamHandle).toOperationResult()
    }

    override fun readPlaybackState(streamHandle: Int): BassPlaybackState =
        when (BASS.BASS_ChannelIsActive(streamHandle)) {
            BASS.BASS_ACTIVE_PLAYING -> BassPlaybackState.PLAYING
            // STALLED means playback is waiting for data, so it is reported as buffering. Any
            // unlisted state, including stopped, maps to STOPPED.
            BASS.BASS_ACTIVE_STALLED -> BassPlaybackState.BUFFERING
            BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ACTIVE_PAUSED_DEVICE -> BassPlaybackState.PAUSED
            else -> BassPlaybackState.STOPPED
        }

    override fun readSpectrum(streamHandle: Int): BassNativeSpectrumSnapshot? {
        if (streamHandle == 0) return null
        // clear() resets position and limit so BASS writes from the start of the buffer.
        spectrumBuffer.clear()
        val read = BASS.BASS_ChannelGetData(
            streamHandle,
            spectrumBuffer,
            BASS.BASS_DATA_FFT4096,
        )
        // A negative read means BASS returned no FFT data, and the caller gets null, not stale
        // magnitudes.
        if (read < 0) return null
        spectrumBuffer.asFloatBuffer().apply {
            position(0)
            get(spectrumMagnitudes)
        }
        // On a cache miss the rate comes from the channel info, or 44100 if that call fails.
        // Either value is cached, so a failed lookup keeps 44100 until the stream is freed.
        val sampleRate = sampleRatesByStream[streamHandle] ?: run {
            val info = BASS.BASS_CHANNELINFO()
            if (BASS.BASS_ChannelGetInfo(streamHandle, info)) info.freq else 44_100
        }.also { sampleRatesByStream[streamHandle] = it }
        return BassNativeSpectrumSnapshot(
            fftMagnitudes = spectrumMagnitudes.copyOf(),
            fftSize = 4096,
            sampleRateHz = sampleRate,
        )
    }

    /**
     * One callback serves all three sync types, so any metadata, Ogg logical-stream or HLS segment
     * change invokes onMetadataChanged.
     */
    override fun registerMetadataSync(
        streamHandle: Int,
        onMetadataChanged: () -> Unit,
    ): BassNativeOperationResult {
        val callback = BASS.SYNCPROC { _, _, _, _ -> onMetadataChanged() }
        // The callback is stored before it is registered, so the JVM keeps it alive for as long as
        // BASS might call it.
        syncCallbacks.getOrPut(streamHandle) { mutableListOf() } += callback
        val syncTypes = listOf(
            BASS.BASS_SYNC_META,
            BASS.BASS_SYNC_OGG_CHANGE,
            // HLS segment change
            0x10300,
        )
        // map is eager, so all three syncs are attempted even if one fails. The result is success
        // only if every registration returned a nonzero handle.
        return syncTypes.map { type ->
            BASS.BASS_ChannelSetSync(streamHandle, type, 0L, callback, null) != 0
        }.all { it }.toOperationResult()
    }

    override fun registerFreeSync(
        streamHandle: Int,
        onStreamFreed: () -> Unit,
    ): BassNativeOperationResult {
        // Uses the channel passed in by BASS, not the captured handle, to clean up. It runs on a
        // BASS thread, which is why both maps are concurrent.
        val callback = BASS.SYNCPROC { _, channel, _, _ ->
            httpSessions.remove(channel)?.close()
            syncCallbacks.remove(channel)
            onStreamFreed()
        }
        syncCallbacks.getOrPut(streamHandle) { mutableListOf() } += callback
        return (
            BASS.BASS_ChannelSetSync(
                streamHandle,
                BASS.BASS_SYNC_FREE,
                0L,
                callback,
                null,
            ) != 0
        ).toOperationResult()
    }

    /**
     * Each tag read is cast, not trusted. A missing or differently typed tag becomes null, or an
     * empty list for the Ogg comments, which also drop non-string entries.
     */
    override fun readStreamTags(streamHandle: Int): BassStreamTagSnapshot {
        val streamMetadata = BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_META) as? String
        val oggComments = (BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_OGG) as? Array<*>)
            ?.mapNotNull { it as? String }
            .orEmpty()
        // HLS EXTINF tag
        val hlsSegmentInfo = BASS.BASS_ChannelGetTags(streamHandle, 0x14000) as? String
        return BassStreamTagSnapshot(streamMetadata, oggComments, hlsSegmentInfo)
    }

    /**
     * Clamps to 0..1, so a request of 1.3 sets full volume and -0.2 sets silence.
     */
    override fun setStreamVolume(
        streamHandle: Int,
        volume: Float,
    ): BassNativeOperationResult =
        BASS.BASS_ChannelSetAttribute(
            streamHandle,
            BASS.BASS_ATTRIB_VOL,
            volume.coerceIn(0f, 1f),
        ).toOperationResult()

    /**
     * Passes the millisecond count to BASS_ATTRIB_NET_RESUME as a float.
     */
    override fun setResumeBuffer(
        streamHandle: Int,
        milliseconds: Int,
    ): BassNativeOperationResult =
        BASS.BASS_ChannelSetAttribute(
            streamHandle,
            BASS.BASS_ATTRIB_NET_RESUME,
            milliseconds.toFloat(),
        ).toOperationResult()

    /**
     * Sets up station leveling, then adds each enabled effect. BASS runs higher-priority DSP/FX
     * first, so the chain order is peak EQ (30 and down), volume (10), compressor (5), auto level
     * (4), warmth (3), brightness (2) and reverb (1). Effects that fail are logged and left out,
     * and the call still reports Success.
     */
    override fun applySoundProfile(
        streamHandle: Int,
        profile: BassSoundProfile,
    ): BassNativeOperationResult {
        configureStationLevelDsp(streamHandle, profile)
        val fxHandles = mutableListOf<Int>()

        // An empty list adds no EQ FX at all.
        val peakEqParameters = profile.peakEqParameters()
        if (peakEqParameters.isNotEmpty()) {
            fxHandles += createPeakEqFxHandles(
                streamHandle = streamHandle,
                parameters = peakEqParameters,
                basePriority = 30,
            )
        }

        // Clamps the preamp gain to 0..4, so a profile value of 6 becomes 4.
        val volumeGain = profile.volumeGain.coerceIn(0f, 4f)
        // A 0 handle skips the volume stage without logging.
        val volumeFx = soundFx.acquire(streamHandle, BASS.BASS_FX_VOLUME, priority = 10)
        if (volumeFx != 0) {
            val volumeParameters = BASS.BASS_FX_VOLUME_PARAM().apply {
                fTarget = volumeGain
                fCurrent = -1f
                fTime = 0.03f
                lCurve = 0
            }
            if (setSoundFxParameters(volumeFx, volumeParameters)) {
                fxHandles += volumeFx
            } else {
                AppLog.w("BassPlaybackEngine", "Unable to configure BASS volume/preamp FX")
                soundFx.discard(streamHandle, volumeFx)
            }
        }

        // With BASS_FX the compressor gets the night-mode parameters. Without it, the DX8
        // compressor is kept with its default settings and never configured.
        if (profile.isCompressorEnabled) {
            val compressorFx = when {
                isBassFxAvailable() -> soundFx.acquire(
                    stream = streamHandle,
                    type = BASS_FX.BASS_FX_BFX_COMPRESSOR2,
                    priority = 5,
                )
                else -> soundFx.acquire(streamHandle, BASS.BASS_FX_DX8_COMPRESSOR, priority = 5)
            }
            // Failing to create the compressor is logged but does not stop the other effects.
            if (compressorFx == 0) {
                AppLog.w("BassPlaybackEngine", "Unable to create BASS compressor FX")
            } else if (isBassFxAvailable()) {
                val resolved = ResolveNightModeCompressorParametersUseCase().invoke(profile.compressorStrength)
                val parameters = BASS_FX.BASS_BFX_COMPRESSOR2().apply {
                    fGain = resolved.makeupGainDb
                    fThreshold = resolved.thresholdDb
                    fRatio = resolved.ratio
                    fAttack = resolved.attackMs
                    fRelease = resolved.releaseMs
                    lChannel = BASS_FX.BASS_BFX_CHANNALL
                }
                if (setSoundFxParameters(compressorFx, parameters)) {
                    fxHandles += compressorFx
                } else {
                    AppLog.w("BassPlaybackEngine", "Unable to configure BASS_FX compressor2")
                    soundFx.discard(streamHandle, compressorFx)
                }
            } else {
                fxHandles += compressorFx
            }
        }

        // Reverb, auto level, warmth and brightness need BASS_FX. Without it they are skipped
        // quietly, even when enabled.
        if (isBassFxAvailable()) {
            if (profile.isReverbEnabled) {
                val parameters = BASS_FX.BASS_BFX_FREEVERB().apply {
                    fDryMix = 1f
                    fWetMix = profile.reverbWetMix()
                    fRoomSize = profile.reverbRoomSize()
                    fDamp = 0.55f
                    fWidth = 1f
                    lMode = 0
                    lChannel = BASS_FX.BASS_BFX_CHANNALL
                }
                createBassFxHandle(
                    streamHandle = streamHandle,
                    fxType = BASS_FX.BASS_FX_BFX_FREEVERB,
                    priority = 1,
                    parameters = parameters,
                    effectName = "freeverb",
                )?.let(fxHandles::add)
            }
            if (profile.isAutoLevelEnabled) {
                // Worked number: an amount of 0.5 gives fQuiet = 0.25 + 0.2 * 0.5 = 0.35.
                val amount = bassEffectAmount(profile.autoLevelStrength)
                val parameters = BASS_FX.BASS_BFX_DAMP().apply {
                    fTarget = 0.75f
                    fQuiet = 0.25f + 0.2f * amount
                    fRate = profile.autoLevelRate()
                    fGain = profile.autoLevelGain()
                    fDelay = 0.1f
                    lChannel = BASS_FX.BASS_BFX_CHANNALL
                }
                createBassFxHandle(
                    streamHandle = streamHandle,
                    fxType = BASS_FX.BASS_FX_BFX_DAMP,
                    priority = 4,
                    parameters = parameters,
                    effectName = "dynamic amplification",
                )?.let(fxHandles::add)
            }
            if (profile.isWarmthEnabled) {
                createToneShelfFxHandle(
                    streamHandle = streamHandle,
                    filterType = BASS_FX.BASS_BFX_BQF_LOWSHELF,
                    centerFrequencyHz = 180f,
                    gainDb = profile.warmthGainDb(),
                    priority = 3,
                    effectName = "warmth low shelf",
                )?.let(fxHandles::add)
            }
            if (profile.isBrightnessEnabled) {
                createToneShelfFxHandle(
                    streamHandle = streamHandle,
                    filterType = BASS_FX.BASS_BFX_BQF_HIGHSHELF,
                    centerFrequencyHz = 4_500f,
                    gainDb = profile.brightnessGainDb(),
                    priority = 2,
                    effectName = "brightness high shelf",
                )?.let(fxHandles::add)
            }
        }

        // Hands the registry exactly the handles that were created and configured in this call.
        soundFx.retain(streamHandle, fxHandles)
        AppLog.d(
            "BassPlaybackEngine",
            "Applied BASS sound profile: peakEq=${peakEqParameters.size} fxHandles=${fxHandles.size}",
        )
        return BassNativeOperationResult.Success
    }

    /**
     * With BASS_FX, one PEAKEQ FX carries every band. The DX8 fallback creates one PARAMEQ FX per
     * band, and bands that fail are dropped.
     */
    private fun createPeakEqFxHandles(
        streamHandle: Int,
        parameters: List<BassPeakEqParameter>,
        basePriority: Int,
    ): List<Int> =
        when {
            isBassFxAvailable() -> createBassFxPeakEq(streamHandle, parameters, basePriority)?.let { listOf(it) }.orEmpty()
            else -> parameters.mapNotNull { parameter ->
                val priority = basePriority - parameter.bandIndex
                // Each later band gets a lower priority: with base 30, band 0 runs at 30 and band
                // 2 at 28, so the bands run in band order.
                createDx8ParamEq(streamHandle, parameter, priority)
            }
        }

    /**
     * Returns null and logs on either failure. A handle that was created but could not be
     * configured is discarded, so no unconfigured effect stays on the stream.
     */
    private fun createBassFxHandle(
        streamHandle: Int,
        fxType: Int,
        priority: Int,
        parameters: Any,
        effectName: String,
    ): Int? {
        val handle = soundFx.acquire(streamHandle, fxType, priority)
        if (handle == 0) {
            AppLog.w("BassPlaybackEngine", "Unable to create BASS_FX $effectName")
            return null
        }
        return if (setSoundFxParameters(handle, parameters)) {
            handle
        } else {
            AppLog.w("BassPlaybackEngine", "Unable to configure BASS_FX $effectName")
            soundFx.discard(streamHandle, handle)
            null
        }
    }

    /**
     * Builds a biquad shelf whose filter type and center frequency come from the caller.
     * Bandwidth, Q, S and all-channels are fixed here.
     */
    private fun createToneShelfFxHandle(
        streamHandle: Int,
        filterType: Int,
        centerFrequencyHz: Float,
        gainDb: Float,
        priority: Int,
        effectName: String,
    ): Int? =
        createBassFxHandle(
            streamHandle = streamHandle,
            fxType = BASS_FX.BASS_FX_BFX_BQF,
            priority = priority,
            parameters = BASS_FX.BASS_BFX_BQF().apply {
                lFilter = filterType
                fCenter = centerFrequencyHz
                fGain = gainDb
                fBandwidth = 1f
                fQ = 0.707f
                fS = 0.75f
                lChannel = BASS_FX.BASS_BFX_CHANNALL
            },
            effectName = effectName,
        )

    /**
     * Probes BASS_FX only once. runCatching catches any Throwable, so a missing native library
     * also gives a cached false instead of a crash.
     */
    private fun isBassFxAvailable(): Boolean =
        bassFxAvailability ?: runCatching { BASS_FX.BASS_FX_GetVersion() != 0 }
            .onFailure { error ->
                AppLog.w("BassPlaybackEngine", "BASS_FX add-on is unavailable", error)
            }
            .getOrDefault(false)
            .also { available -> bassFxAvailability = available }

    /**
     * Configures every band on one shared handle. The handle is kept if at least one band took its
     * settings and discarded if none did.
     */
    private fun createBassFxPeakEq(
        streamHandle: Int,
        parameters: List<BassPeakEqParameter>,
        priority: Int,
    ): Int? {
        val handle = soundFx.acquire(streamHandle, BASS_FX.BASS_FX_BFX_PEAKEQ, priority)
        if (handle == 0) {
            AppLog.w("BassPlaybackEngine", "Unable to create BASS_FX peaking EQ")
            return null
        }
        val channelInfo = BASS.BASS_CHANNELINFO()
        // If the channel info cannot be read the rate is 0, maxCenter becomes null, and the band
        // centers pass through unchanged.
        val sampleRate = if (BASS.BASS_ChannelGetInfo(streamHandle, channelInfo)) channelInfo.freq else 0
        val maxCenter = (sampleRate / 2f).takeIf { it > 0f }
        // Worked number: at 44100 Hz maxCenter is 22050, so a band centered at 22050 or above is
        // moved to 22049. At 1 Hz the max(1) floor keeps the center at 1.
        val configured = parameters.count { parameter ->
            val center = if (maxCenter != null && parameter.centerFrequencyHz >= maxCenter) {
                (maxCenter - 1f).coerceAtLeast(1f).also { adjusted ->
                    AppLog.w(
                        "BassPlaybackEngine",
                        "Adjusting BASS_FX peaking EQ band=${parameter.bandIndex} " +
                            "center=${parameter.centerFrequencyHz} to $adjusted sampleRate=$sampleRate",
                    )
                }
            } else {
                parameter.centerFrequencyHz
            }
            val peakEqParameters = BASS_FX.BASS_BFX_PEAKEQ().apply {
                lBand = parameter.bandIndex
                fBandwidth = parameter.bandwidth
                fQ = 0f
                fCenter = center
                fGain = parameter.gainDb
                lChannel = BASS_FX.BASS_BFX_CHANNALL
            }
            val ok = setSoundFxParameters(handle, peakEqParameters)
            if (!ok) {
                AppLog.w(
                    "BassPlaybackEngine",
                    "Unable to configure BASS_FX peaking EQ band=${parameter.bandIndex} " +
                        "center=$center gain=${parameter.gainDb}",
                )
            }
            ok
        }
        if (configured == 0) {
            soundFx.discard(streamHandle, handle)
            return null
        }
        AppLog.d(
            "BassPlaybackEngine",
            "Configured BASS_FX peaking EQ bands=$configured sampleRate=$sampleRate",
        )
        return handle
    }

    /**
     * A single DX8 band keeps its center as given. Unlike the BASS_FX path there is no adjustment
     * against the sample rate.
     */
    private fun createDx8ParamEq(
        streamHandle: Int,
        parameter: BassPeakEqParameter,
        priority: Int,
    ): Int? {
        val handle = soundFx.acquire(streamHandle, BASS.BASS_FX_DX8_PARAMEQ, priority)
        if (handle == 0) {
            AppLog.w(
                "BassPlaybackEngine",
                "Unable to create fallback BASS PARAMEQ FX: center=${parameter.centerFrequencyHz}",
            )
            return null
        }
        val eqParameters = BASS.BASS_DX8_PARAMEQ().apply {
            fCenter = parameter.centerFrequencyHz
            fBandwidth = parameter.bandwidth
            fGain = parameter.gainDb
        }
        return if (setSoundFxParameters(handle, eqParameters)) {
            handle
        } else {
            AppLog.w(
                "BassPlaybackEngine",
                "Unable to configure fallback BASS PARAMEQ FX: center=${parameter.centerFrequencyHz} " +
                    "gain=${parameter.gainDb}",
            )
            soundFx.discard(streamHandle, handle)
            null
        }
    }

    private fun clearSoundFx(streamHandle: Int) {
        soundFx.clear(streamHandle)
    }

    /**
     * A disabled profile removes any existing DSP. An existing DSP only gets the new target, so
     * the processor and its state stay in place across profile changes.
     */
    private fun configureStationLevelDsp(
        streamHandle: Int,
        profile: BassSoundProfile,
    ) {
        if (!profile.isStationLevelingEnabled) {
            clearStationLevelDsp(streamHandle)
            return
        }
        stationLevelDspByStream[streamHandle]?.let { registration ->
            registration.processor.setTarget(profile.stationLevelTarget)
            return
        }
        // Channels whose info cannot be read, channels below 8000 Hz and channels that are not
        // mono or stereo get no leveling. Only a warning is logged.
        val info = BASS.BASS_CHANNELINFO()
        if (!BASS.BASS_ChannelGetInfo(streamHandle, info) || info.freq < 8_000 || info.chans !in 1..2) {
            AppLog.w("BassPlaybackEngine", "Unsupported channel format for station leveling")
            return
        }
        val processor = BassStationLoudnessDsp(
            sampleRate = info.freq,
            channelCount = info.chans,
            target = profile.stationLevelTarget,
        )
        // The processor changes the native sample buffer in place. A null buffer is ignored.
        val callback = BASS.DSPPROC { _, _, buffer, length, _ ->
            buffer?.let { processor.process(it, length) }
        }
        // Priority 0 is below every FX priority used in applySoundProfile, so leveling runs after
        // the whole effect chain.
        val priority = 0
        val handle = BASS.BASS_ChannelSetDSPEx(
            streamHandle,
            callback,
            null,
            priority,
            2,
        )
        if (handle == 0) {
            AppLog.w("BassPlaybackEngine", "Unable to create station loudness DSP")
            return
        }
        // Recorded only on success, so a failed attempt is retried on the next applySoundProfile.
        stationLevelDspByStream[streamHandle] = StationLevelDspRegistration(handle, callback, processor)
    }

    /**
     * The entry is removed before the native call, and the call's result is not checked, so the
     * map is cleared even if BASS had already dropped the DSP.
     */
    private fun clearStationLevelDsp(streamHandle: Int) {
        val registration = stationLevelDspByStream.remove(streamHandle) ?: return
        BASS.BASS_ChannelRemoveDSP(streamHandle, registration.handle)
    }

    /**
     * Throws IllegalStateException for any parameter type not listed. Otherwise it gives the
     * registry the band index and the field values with a lambda that makes the native call, and
     * returns the registry's answer.
     */
    private fun setSoundFxParameters(
        fxHandle: Int,
        parameters: Any,
    ): Boolean {
        // Only PEAKEQ has several bands on one handle, so every other effect uses band 0.
        val bandIndex = when (parameters) {
            is BASS_FX.BASS_BFX_PEAKEQ -> parameters.lBand
            else -> 0
        }
        // The field order follows each struct's declaration. For volume the list leaves out
        // fCurrent.
        val values = when (parameters) {
            is BASS.BASS_FX_VOLUME_PARAM -> listOf(parameters.fTarget, parameters.fTime, parameters.lCurve)
            is BASS_FX.BASS_BFX_COMPRESSOR2 -> listOf(
                parameters.fGain,
                parameters.fThreshold,
                parameters.fRatio,
                parameters.fAttack,
                parameters.fRelease,
                parameters.lChannel,
            )
            is BASS_FX.BASS_BFX_FREEVERB -> listOf(
                parameters.fDryMix,
                parameters.fWetMix,
                parameters.fRoomSize,
                parameters.fDamp,
                parameters.fWidth,
                parameters.lMode,
                parameters.lChannel,
            )
            is BASS_FX.BASS_BFX_DAMP -> listOf(
                parameters.fTarget,
                parameters.fQuiet,
                parameters.fRate,
                parameters.fGain,
                parameters.fDelay,
                parameters.lChannel,
            )
            is BASS_FX.BASS_BFX_BQF -> listOf(
                parameters.lFilter,
                parameters.fCenter,
                parameters.fGain,
                parameters.fBandwidth,
                parameters.fQ,
                parameters.fS,
                parameters.lChannel,
            )
            is BASS_FX.BASS_BFX_PEAKEQ -> listOf(
                parameters.fBandwidth,
                parameters.fQ,
                parameters.fCenter,
                parameters.fGain,
                parameters.lChannel,
            )
            is BASS.BASS_DX8_PARAMEQ -> listOf(parameters.fCenter, parameters.fBandwidth, parameters.fGain)
            else -> error("Unsupported sound effect parameters: ${parameters::class.java.name}")
        }
        return soundFx.update(fxHandle, bandIndex, values) { BASS.BASS_FXSetParameters(fxHandle, parameters) }
    }

    /**
     * Holding the callback here keeps the DSPPROC reachable for as long as the DSP is attached.
     */
    private data class StationLevelDspRegistration(
        val handle: Int,
        val callback: BASS.DSPPROC,
        val processor: BassStationLoudnessDsp,
    )

    /**
     * Must run right after the native call it describes, because it reads the thread's latest BASS
     * error code.
     */
    private fun Boolean.toOperationResult(): BassNativeOperationResult =
        when {
            this -> BassNativeOperationResult.Success
            else -> BassNativeOperationResult(
                isSuccess = false,
                errorCode = BASS.BASS_ErrorGetCode(),
            )
        }
}
