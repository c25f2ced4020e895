/*
 * Turns a sound profile into concrete DSP settings. Equalizer gains and bass boost are merged into
 * per-band peaking-EQ parameters. The other effects map each 0..1000 strength linearly onto a
 * fixed numeric range.
 */
@file:JvmName("BassSoundProfileKt")

package com.garrorel.pcradio.player.bass

fun BassSoundProfile.peakEqParameters(): List<BassPeakEqParameter> {
    // When both the equalizer and bass boost are off, callers get no bands at all.
    if (!isEqualizerEnabled && !isBassBoostEnabled) return emptyList()

    val bassBoostDb = if (isBassBoostEnabled) {
        // Strength 500 gives a 4 dB boost; the maximum is 8 dB.
        bassBoostStrength.coerceIn(0, 1_000) / 1_000f * 8f
    } else {
        0f
    }
    val sourceBands = bands.ifEmpty { BassSoundProfile.defaultBands() }
    return sourceBands.mapIndexed { index, band ->
        val bassBoostContribution = when (index) {
            0 -> bassBoostDb
            1 -> bassBoostDb * 0.5f
            else -> 0f
        }
        // When the equalizer is off, only the boost applies; the sum is clamped to ±15 dB.
        val gain = ((if (isEqualizerEnabled) band.gainDb else 0f) + bassBoostContribution)
            .coerceIn(-15f, 15f)
        BassPeakEqParameter(
            index,
            band.centerFrequencyHz,
            gain,
        )
    }
}

fun BassSoundProfile.brightnessGainDb(): Float {
    val amount = bassEffectAmount(brightnessStrength)
    return amount * 6f
}

fun BassSoundProfile.warmthGainDb(): Float = bassEffectAmount(warmthStrength) * 6f

/**
 * The gain spans 1..3, and the rate below spans 0.03..0.15.
 */
fun BassSoundProfile.autoLevelGain(): Float {
    val amount = bassEffectAmount(autoLevelStrength)
    return 1f + amount * 2f
}

fun BassSoundProfile.autoLevelRate(): Float {
    val amount = bassEffectAmount(autoLevelStrength)
    return 0.03f + amount * 0.12f
}

/**
 * The room size spans 0.2..0.85, and the wet mix below spans 0.05..0.5.
 */
fun BassSoundProfile.reverbRoomSize(): Float {
    val amount = bassEffectAmount(reverbStrength)
    return 0.2f + amount * 0.65f
}

fun BassSoundProfile.reverbWetMix(): Float {
    val amount = bassEffectAmount(reverbStrength)
    return 0.05f + amount * 0.45f
}

/**
 * Out-of-range strengths saturate at 0 or 1.
 */
fun bassEffectAmount(value: Int): Float = value.coerceIn(0, 1_000) / 1_000f
