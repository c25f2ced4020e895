/*
 * Normalizes interleaved 32-bit float PCM loudness in place. Samples are copied into a scratch
 * array in chunks of up to about 100 ms, and the normalizer runs on each chunk with the current
 * target. setTarget may run from another thread, and the next chunk then reads the new target.
 */
package com.garrorel.pcradio.player.bass

import com.garrorel.pcradio.domain.soundprocessing.NormalizeRadioLoudnessUseCase
import com.garrorel.pcradio.domain.soundprocessing.ResolveRadioLoudnessTargetUseCase
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BassStationLoudnessDsp(
    sampleRate: Int,
    channelCount: Int,
    target: Int,
) {
    private val channels = channelCount
    private val normalizer = NormalizeRadioLoudnessUseCase(sampleRate, channels)
    /**
     * Holds sampleRate/10 frames (at least one) for each channel; e.g. 44100 Hz stereo gives 8820
     * floats.
     */
    private val samples = FloatArray((sampleRate / 10).coerceAtLeast(1) * channels)

    @Volatile
    private var targetLufs: Float = ResolveRadioLoudnessTargetUseCase()(target)

    fun process(buffer: ByteBuffer, byteCount: Int) {
        val floatCount = byteCount.coerceAtMost(buffer.capacity()) / FLOAT_BYTES
        // Drops a trailing partial frame; e.g. 7 floats in stereo become 6.
        val usableCount = floatCount / channels * channels
        if (usableCount == 0) return
        // Absolute get/put calls leave the position alone, but this call changes the caller's
        // buffer byte order.
        buffer.order(ByteOrder.nativeOrder())
        var offset = 0
        while (offset < usableCount) {
            // The scratch size is a multiple of the channel count, so every chunk holds whole
            // frames.
            val chunkCount = minOf(samples.size, usableCount - offset)
            repeat(chunkCount) { index ->
                samples[index] = buffer.getFloat((offset + index) * FLOAT_BYTES)
            }
            normalizer(samples, chunkCount, targetLufs)
            repeat(chunkCount) { index ->
                buffer.putFloat((offset + index) * FLOAT_BYTES, samples[index])
            }
            offset += chunkCount
        }
    }

    fun setTarget(target: Int) {
        targetLufs = ResolveRadioLoudnessTargetUseCase()(target)
    }

    private companion object {
        const val FLOAT_BYTES = 4
    }
}
