/*
 * Keeps one running loudness estimate across calls. Each invoke squares the block and folds it
 * into meanSquare when it passes the gate, then recomputes the gain and multiplies the block by
 * it. The state persists until reset, so one stream's blocks must pass through one instance, in
 * order.
 */
package com.garrorel.pcradio.domain.soundprocessing

import kotlin.math.log10
import kotlin.math.pow

/**
 * Levels interleaved float PCM in place toward a loudness target. Loudness is the running mean
 * square of the input (BS.1770 form, without K-weighting), smoothed over a few seconds; blocks
 * below the -70 LUFS absolute gate leave the estimate and the gain unchanged.
 */
class NormalizeRadioLoudnessUseCase(
    private val sampleRate: Int,
    private val channels: Int,
) {
    /**
     * NaN until the first block passes the gate, and NaN again after reset.
     */
    var inputLoudnessLufs: Float = Float.NaN
        private set
    /**
     * Stays within plus or minus 12 dB, and gated blocks reuse it.
     */
    var appliedGainDb: Float = 0f
        private set
    /**
     * 0.0 means no block has passed the gate yet.
     */
    private var meanSquare = 0.0

    operator fun invoke(samples: FloatArray, count: Int, targetLufs: Float) {
        // A count past the array is cut to its size. A zero or negative count leaves the samples
        // untouched.
        val usable = count.coerceAtMost(samples.size)
        if (usable <= 0) return
        var sum = 0.0
        for (index in 0 until usable) sum += samples[index].toDouble() * samples[index]
        // Scaling by channels sums the per-channel mean squares. For example, stereo at a steady
        // 0.1 amplitude gives 0.02, about -17.7 LUFS.
        val blockMeanSquare = sum / usable * channels
        if (loudness(blockMeanSquare) > GATE_LUFS) {
            // Averaging over about SMOOTHING_SECONDS of audio keeps the gain from pumping.
            val weight = (usable.toDouble() / channels / (sampleRate * SMOOTHING_SECONDS)).coerceAtMost(1.0)
            // The first ungated block seeds the average. After that, 1024 stereo samples at 48000
            // Hz move it by 512/144000, about 0.0036.
            meanSquare = if (meanSquare == 0.0) blockMeanSquare else meanSquare + (blockMeanSquare - meanSquare) * weight
            inputLoudnessLufs = loudness(meanSquare)
            // A -17.7 LUFS input with a -14 target gives 3.7 dB. A -40 input would ask for 26 dB
            // and is clamped to 12.
            appliedGainDb = (targetLufs - inputLoudnessLufs).coerceIn(-MAX_GAIN_DB, MAX_GAIN_DB)
        }
        // Converts decibels to amplitude: 3.7 dB multiplies by about 1.53, and 12 dB by about
        // 3.98.
        val gain = 10f.pow(appliedGainDb / 20f)
        for (index in 0 until usable) samples[index] *= gain
    }

    fun reset() {
        meanSquare = 0.0
        inputLoudnessLufs = Float.NaN
        appliedGainDb = 0f
    }

    /**
     * A zero mean square gives negative infinity, so silence always falls under the gate.
     */
    private fun loudness(meanSquare: Double): Float =
        if (meanSquare <= 0.0) Float.NEGATIVE_INFINITY else (-0.691 + 10 * log10(meanSquare)).toFloat()

    private companion object {
        const val GATE_LUFS = -70f
        const val MAX_GAIN_DB = 12f
        const val SMOOTHING_SECONDS = 3.0
    }
}
