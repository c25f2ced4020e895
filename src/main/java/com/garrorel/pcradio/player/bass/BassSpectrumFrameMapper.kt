/*
 * Reduces an FFT magnitude array to a fixed number of display bars. The bars are spaced
 * logarithmically from 32 Hz up to 16 kHz, or to just under Nyquist if that is lower. Each bar
 * takes the peak of the bins it covers, applies a square root and a scale, and is clamped to 0..1.
 */
package com.garrorel.pcradio.player.bass

import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sqrt

object BassSpectrumFrameMapper {
    // Maps a frequency to an FFT bin index, clamped to [1, maxBin].
    fun frequencyToBin(frequencyHz: Float, fftSize: Int, sampleRate: Int, maxBin: Int): Int =
        (frequencyHz * fftSize / sampleRate).toInt().coerceIn(1, maxBin)

    fun map(fftMagnitudes: FloatArray, fftSize: Int, sampleRate: Int, barCount: Int): FloatArray {
        if (fftMagnitudes.size < 2 || fftSize <= 0 || sampleRate <= 0 || barCount <= 0) {
            // Invalid input yields all-zero bars; a negative bar count yields an empty array.
            return FloatArray(barCount.coerceAtLeast(0))
        }

        val minHz = 32f
        // Caps the range at 98% of Nyquist; e.g. a 22050 Hz rate gives 10804.5 Hz.
        val maxHz = minOf(16_000f, sampleRate / 2f * 0.98f)
        if (maxHz <= minHz) return FloatArray(barCount)

        val minLog = ln(minHz)
        val maxLog = ln(maxHz)
        val bars = FloatArray(barCount)

        repeat(barCount) { bar ->
            val fromFraction = bar.toFloat() / barCount
            val toFraction = (bar + 1).toFloat() / barCount
            // Interpolating in log space gives each bar the same frequency ratio.
            val fromFrequency = exp(minLog + (maxLog - minLog) * fromFraction)
            val toFrequency = exp(minLog + (maxLog - minLog) * toFraction)
            val startBin = frequencyToBin(fromFrequency, fftSize, sampleRate, fftMagnitudes.lastIndex)
            // Low bars can be narrower than one bin, so endBin is never below startBin and every
            // bar reads at least one bin.
            val endBin = frequencyToBin(toFrequency, fftSize, sampleRate, fftMagnitudes.lastIndex)
                .coerceAtLeast(startBin)
            val amplitude = (startBin..endBin).maxOf { index ->
                val value = fftMagnitudes[index]
                // NaN, infinite and negative magnitudes count as silence.
                if (value.isFinite() && value > 0f) value else 0f
            }
            // The square root lifts quiet levels; e.g. 0.04 gives 0.2 and then 0.6, and anything
            // above about 0.111 saturates.
            bars[bar] = (sqrt(amplitude) * 3f).coerceIn(0f, 1f)
        }

        return bars
    }
}
