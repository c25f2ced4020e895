/*
 * Levels the loudness of 16-bit mono or stereo PCM inside the media3 audio sink. Input shorts are
 * gathered into 100 ms float blocks, and each full block goes through emitBlock, which runs the
 * normalizer and writes shorts back. When leveling is switched on or off, the block crossfades
 * between dry and leveled samples. configureLeveling can replace the requested settings at any
 * time, and they take effect from the next emitted block. While leveling is off and nothing is
 * buffered, input is copied through unchanged.
 */
package com.garrorel.pcradio.player

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import androidx.media3.common.util.UnstableApi
import com.garrorel.pcradio.domain.soundprocessing.NormalizeRadioLoudnessUseCase
import com.garrorel.pcradio.domain.soundprocessing.ResolveRadioLoudnessTargetUseCase
import com.garrorel.pcradio.util.AppLog
import java.nio.Buffer
import java.nio.ByteBuffer
import kotlin.math.roundToInt

@OptIn(UnstableApi::class)
internal class RadioLoudnessAudioProcessor : BaseAudioProcessor() {
    /**
     * Immutable pair that is swapped as one object, so a reader never sees the enabled flag from
     * one call and the target from another.
     */
    data class Settings(
        val enabled: Boolean,
        val target: Float,
    )

    @Volatile private var requested = Settings(false, -18f)
    /**
     * Settings used by the last emitted block. emitBlock compares it with requested to detect the
     * switch from off to on.
     */
    private var applied = requested
    private var normalizer: NormalizeRadioLoudnessUseCase? = null
    /**
     * Interleaved samples of the pending block as floats in -1..1. onFlush sizes it to 100 ms of
     * audio, and onReset empties it.
     */
    private var block = FloatArray(0)
    /**
     * Number of samples already in block. Between calls it stays below block.size, because a full
     * block is emitted at once.
     */
    private var buffered = 0
    private var diagnosticSamples = 0L
    /**
     * 1 when the last block was leveled and 0 when it was dry. A block whose target differs from
     * this value crossfades away from it.
     */
    private var wetMix = 0f
    /**
     * Unleveled copy of the block, taken only while a crossfade is running.
     */
    private var dryBlock = FloatArray(0)

    /**
     * Accepts only 16-bit PCM with 1 or 2 channels at 8 kHz or more. Any other format gets
     * NOT_SET, which leaves the processor inactive so the sink bypasses it.
     */
    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat =
        when {
            inputAudioFormat.encoding == C.ENCODING_PCM_16BIT &&
                inputAudioFormat.channelCount in 1..2 &&
                inputAudioFormat.sampleRate >= 8_000 -> inputAudioFormat
            else -> AudioProcessor.AudioFormat.NOT_SET
        }

    override fun onFlush() {
        if (inputAudioFormat == AudioProcessor.AudioFormat.NOT_SET) return
        // One block is a tenth of a second of frames times the channel count. For example, 44100
        // Hz stereo gives 4410 × 2 = 8820 samples, and 8000 Hz mono gives 800.
        block = FloatArray((inputAudioFormat.sampleRate / 10).coerceAtLeast(1) * inputAudioFormat.channelCount)
        normalizer = NormalizeRadioLoudnessUseCase(inputAudioFormat.sampleRate, inputAudioFormat.channelCount)
        dryBlock = FloatArray(block.size)
        buffered = 0
        diagnosticSamples = 0L
        // After a flush the current request applies directly, with no crossfade.
        applied = requested
        wetMix = if (applied.enabled) 1f else 0f
    }

    override fun onQueueEndOfStream() {
        // At end of stream a partial block is written out. Each buffered short takes two bytes.
        if (buffered == 0) return
        val output = replaceOutputBuffer(buffered * 2)
        emitBlock(output)
        (output as Buffer).flip()
    }

    override fun onReset() {
        buffered = 0
        block = FloatArray(0)
        dryBlock = FloatArray(0)
        normalizer = null
    }

    override fun queueInput(inputBuffer: java.nio.ByteBuffer) {
        if (!inputBuffer.hasRemaining()) return
        // The direct copy is allowed only while nothing is buffered. Otherwise buffered samples
        // would come out after newer input.
        if (!requested.enabled && wetMix == 0f && buffered == 0) {
            val output = replaceOutputBuffer(inputBuffer.remaining())
            output.put(inputBuffer)
            (output as Buffer).flip()
            return
        }
        // The output is sized for whole blocks only. For example, with a block of 8820, buffered
        // 8000 and 4000 input bytes (2000 shorts), capacity is 10000, so 8820 shorts (17640 bytes)
        // go out and 1180 stay buffered.
        val capacity = buffered + inputBuffer.remaining() / 2
        val maxOutputShorts = capacity / block.size * block.size
        val output = replaceOutputBuffer(maxOutputShorts * 2)
        while (inputBuffer.remaining() >= 2) {
            // Each short is scaled to -1..1 by dividing by 32768, and a block is emitted as soon
            // as it fills.
            block[buffered++] = inputBuffer.short / 32768f
            if (buffered == block.size) emitBlock(output)
        }
        (output as Buffer).flip()
    }

    /**
     * Only stores the new request; the audio thread picks it up at its next block.
     */
    fun configureLeveling(enabled: Boolean, targetLoudnessLufs: Int) {
        requested = Settings(
            enabled = enabled,
            target = ResolveRadioLoudnessTargetUseCase().invoke(targetLoudnessLufs),
        )
    }

    private fun emitBlock(output: java.nio.ByteBuffer) {
        // requested is read once, so the whole block uses one consistent setting.
        val settings = requested
        // The normalizer is reset only at the switch from off to on.
        if (settings.enabled && !applied.enabled) normalizer?.reset()
        applied = settings
        val targetMix = if (settings.enabled) 1f else 0f
        val changing = wetMix != targetMix
        // The dry copy is taken before the normalizer rewrites block in place.
        if (changing) block.copyInto(dryBlock, 0, 0, buffered)
        // The normalizer also runs while fading out (enabled false, wetMix still 1), so there are
        // leveled samples to fade from.
        if (settings.enabled || wetMix > 0f) normalizer?.invoke(block, buffered, settings.target)
        val channels = inputAudioFormat.channelCount
        // When leveling is toggled, crossfade between dry and leveled samples over about 50 ms.
        val transitionSamples = (inputAudioFormat.sampleRate / 20).coerceAtLeast(1)
        for (index in 0 until buffered) {
            val sample = if (changing) {
                // The mix advances per frame, not per sample. At 44100 Hz stereo,
                // transitionSamples is 2205: indices 0 and 1 share frame 0 with a mix of 1/2205.
                // From frame 2204 (index 4408) on, the mix is capped at 1, so the rest of the
                // 8820-sample block is fully at the target.
                val transitionMix = ((index / channels) + 1).toFloat() / transitionSamples
                val mix = (wetMix + (targetMix - wetMix) * transitionMix.coerceAtMost(1f))
                dryBlock[index] + (block[index] - dryBlock[index]) * mix
            } else {
                block[index]
            }
            // Back to 16-bit: 1.0 becomes 32768 and is clamped to 32767, while -1.0 gives -32768.
            output.putShort((sample * 32768f).roundToInt()
                .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
        }
        wetMix = targetMix
        diagnosticSamples += buffered
        // A log line about every 5 seconds of audio while leveling is on. For example, 44100 Hz
        // stereo logs after 44100 × 2 × 5 = 441000 samples.
        if (settings.enabled && diagnosticSamples >= inputAudioFormat.sampleRate * channels * 5L) {
            diagnosticSamples = 0L
            AppLog.d("RadioLoudness", "targetLUFS=${settings.target} inputLUFS=${normalizer?.inputLoudnessLufs} gainDb=${normalizer?.appliedGainDb}")
        }
        buffered = 0
    }
}
