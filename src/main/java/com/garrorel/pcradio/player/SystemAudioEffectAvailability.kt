/*
 * Reports which platform audio effects the device offers. resolvePlatformAudioEffectAvailability
 * queries the system effect descriptors and the dynamics processing type, turning any thrown error
 * into null. It then passes the results to resolveSystemAudioEffectAvailability, which decides
 * purely from its arguments.
 */
package com.garrorel.pcradio.player

import android.media.audiofx.AudioEffect
import android.os.Build

import java.util.UUID

/**
 * Wrapped in runCatching so that a failure to read the constant yields null instead of crashing.
 */
private fun resolveDynamicsProcessingEffectType(): UUID? {
    return runCatching {
        AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING
    }.getOrNull()
}

internal fun resolvePlatformAudioEffectAvailability(
    sdkInt: Int = Build.VERSION.SDK_INT,
): SystemAudioEffectAvailability {
    val effects = runCatching {
        AudioEffect.queryEffects()?.mapNotNull(AudioEffect.Descriptor::type)?.toSet()
    }.getOrNull()
    // Dynamics processing is looked up only on SDK 28 and above.
    val dynamicsEffectType = if (sdkInt >= 28) {
        resolveDynamicsProcessingEffectType()
    } else {
        null
    }
    return resolveSystemAudioEffectAvailability(
        sdkInt = sdkInt,
        availableEffects = effects,
        equalizerType = AudioEffect.EFFECT_TYPE_EQUALIZER,
        bassBoostType = AudioEffect.EFFECT_TYPE_BASS_BOOST,
        loudnessType = AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER,
        dynamicsProcessingEffectType = dynamicsEffectType,
    )
}

internal fun resolveSystemAudioEffectAvailability(
    sdkInt: Int,
    availableEffects: Set<UUID>?,
    equalizerType: UUID,
    bassBoostType: UUID,
    loudnessType: UUID,
    dynamicsProcessingEffectType: UUID?,
): SystemAudioEffectAvailability {
    // Effect list unknown: assume the standard effects are present.
    if (availableEffects == null) {
        return SystemAudioEffectAvailability(
            true,
            true,
            true,
            sdkInt >= 28 && dynamicsProcessingEffectType != null,
        )
    }
    // With a known list, each effect counts only if its type UUID appears in it. Dynamics
    // processing additionally needs SDK 28 or higher and a resolved type.
    return SystemAudioEffectAvailability(
        equalizerType in availableEffects,
        bassBoostType in availableEffects,
        loudnessType in availableEffects,
        sdkInt >= 28 &&
            dynamicsProcessingEffectType != null &&
            dynamicsProcessingEffectType in availableEffects,
    )
}
