/*
 * Holds one immutable set of player sound settings: ten equalizer bands, a preamp, and an on/off
 * flag with an integer strength for each effect. It also derives a single linear volume multiplier
 * from the preamp and loudness settings.
 */
package com.garrorel.pcradio.player.bass

import kotlin.math.pow

data class BassSoundProfile(
    val isEqualizerEnabled: Boolean = false,
    val bands: List<BassEqBand> = defaultBands(),
    val preampDb: Float = 0f,
    val isBassBoostEnabled: Boolean = false,
    val bassBoostStrength: Int = 500,
    val isLoudnessEnabled: Boolean = false,
    val loudnessGainMb: Int = 600,
    val isCompressorEnabled: Boolean = false,
    val compressorStrength: Int = 500,
    val isReverbEnabled: Boolean = false,
    val reverbStrength: Int = 500,
    val isAutoLevelEnabled: Boolean = false,
    val autoLevelStrength: Int = 500,
    val isStationLevelingEnabled: Boolean = false,
    val stationLevelTarget: Int = 600,
    val isWarmthEnabled: Boolean = false,
    val warmthStrength: Int = 500,
    val isBrightnessEnabled: Boolean = false,
    val brightnessStrength: Int = 500,
) {
    val volumeGain: Float
        get() {
            val loudnessDb = if (isLoudnessEnabled) {
                // Loudness is in millibels, so 600 means 6 dB; it is clamped to 0..2000 (at most
                // 20 dB).
                loudnessGainMb.coerceIn(0, 2000) / 100f
            } else {
                0f
            }
            // The dB values are summed before conversion; e.g. preamp 0 with loudness 600 gives 6
            // dB, about 1.995x.
            return dbToLinear((preampDb.coerceIn(-10f, 10f)) + loudnessDb)
        }

    companion object {
        // Must be initialized before Flat, whose default bands are built from it.
        val DefaultFrequenciesHz = listOf(32, 64, 125, 250, 500, 1_000, 2_000, 4_000, 8_000, 16_000)

        val Flat = BassSoundProfile()

        /**
         * Converts an amplitude level, so 0 dB gives 1 and -6 dB gives about 0.5.
         */
        fun dbToLinear(db: Float): Float = 10f.pow(db / 20f)

        fun defaultBands(gainsDb: List<Float> = emptyList()): List<BassEqBand> =
            DefaultFrequenciesHz.mapIndexed { index, frequency ->
                BassEqBand(
                    centerFrequencyHz = frequency.toFloat(),
                    gainDb = (gainsDb.getOrElse(index) { 0f }).coerceIn(-20f, 20f),
                )
            }
    }
}
