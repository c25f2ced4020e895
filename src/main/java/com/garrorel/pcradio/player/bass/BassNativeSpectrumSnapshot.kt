/*
 * Bundles FFT magnitude values with the FFT size and sample rate needed to interpret them.
 */
package com.garrorel.pcradio.player.bass

data class BassNativeSpectrumSnapshot(
    val fftMagnitudes: FloatArray,
    val fftSize: Int,
    val sampleRateHz: Int
)
