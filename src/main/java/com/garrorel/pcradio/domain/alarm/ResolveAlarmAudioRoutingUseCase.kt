/*
 * Picks the alarm audio route from the speaker preference and the set of outputs present.
 */
package com.garrorel.pcradio.domain.alarm

class ResolveAlarmAudioRoutingUseCase {
    operator fun invoke(
        preferSpeaker: Boolean,
        outputTypes: Set<AlarmAudioOutputType>
    ): AlarmAudioRoutingDecision {
        val hasSpeaker = outputTypes.contains(AlarmAudioOutputType.BuiltInSpeaker)
        val hasWirelessOrWired = outputTypes.any {
            it == AlarmAudioOutputType.Bluetooth || it == AlarmAudioOutputType.WiredHeadset
        }
        return when {
            // Speaker preferred with a speaker plus a Bluetooth or wired headset: play on the
            // speaker, mirror to it, and silence the primary output.
            preferSpeaker && hasSpeaker && hasWirelessOrWired -> AlarmAudioRoutingDecision(
                primaryRoute = AlarmPrimaryAudioRoute.BuiltInSpeaker,
                mirrorToBuiltInSpeaker = true,
                silencePrimaryOutput = true
            )

            // Reached only without that combination, so there is no mirroring: use the speaker if
            // present, else the system default.
            preferSpeaker -> AlarmAudioRoutingDecision(
                primaryRoute = if (hasSpeaker) {
                    AlarmPrimaryAudioRoute.BuiltInSpeaker
                } else {
                    AlarmPrimaryAudioRoute.SystemDefault
                },
                mirrorToBuiltInSpeaker = false
            )

            else -> AlarmAudioRoutingDecision(
                primaryRoute = AlarmPrimaryAudioRoute.SystemDefault,
                mirrorToBuiltInSpeaker = hasSpeaker && hasWirelessOrWired
            )
        }
    }
}
