package com.garrorel.pcradio.player

import android.os.Build
import androidx.media3.common.C
import com.garrorel.pcradio.domain.alarm.AlarmAudioRoutingDecision
import com.garrorel.pcradio.domain.alarm.AlarmPrimaryAudioRoute

/**
 * Voice-communication usage only when the built-in speaker is primary, mirrored and the primary
 * output is silenced.
 */
internal fun resolveAlarmAudioFocusUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

/**
 * Must stay in step with resolveAlarmAudioFocusUsage so focus and playback use the same usage.
 */
internal fun resolveAlarmPlaybackAudioUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

internal fun resolveAlarmAudioRouteOverride(
    decision: AlarmAudioRoutingDecision,
    sdkInt: Int,
): AlarmAudioRouteOverride = when {
    decision.primaryRoute != AlarmPrimaryAudioRoute.BuiltInSpeaker -> AlarmAudioRouteOverride.None
    // Android 12 and later use a communication-device override; earlier releases fall back to
    // speakerphone.
    sdkInt >= Build.VERSION_CODES.S -> AlarmAudioRouteOverride.CommunicationDeviceSpeaker
    else -> AlarmAudioRouteOverride.LegacySpeakerphone
}

internal fun shouldUseCommunicationAlarmSpeakerPlayback(
    decision: AlarmAudioRoutingDecision,
): Boolean =
    decision.primaryRoute == AlarmPrimaryAudioRoute.BuiltInSpeaker &&
        decision.mirrorToBuiltInSpeaker &&
        decision.silencePrimaryOutput

internal fun shouldAcceptIcyMetadataForCurrentItem(
    metadataEnabled: Boolean,
    isCurrentItem: Boolean,
): Boolean = metadataEnabled && isCurrentItem

/**
 * Returns the given level clamped to the equalizer's supported range.
 */
internal fun buildEqualizerBandLevelSequence(
    level: Int,
    minLevelMb: Short,
    maxLevelMb: Short,
): ShortArray {
    // The returned array always holds exactly one level.
    fun clamp(value: Int): Short = value.coerceIn(minLevelMb.toInt(), maxLevelMb.toInt()).toShort()
    return shortArrayOf(clamp(level))
}
