/*
 * Result of choosing alarm audio output: the primary route, whether to mirror to the built-in
 * speaker, and whether to silence the primary output.
 */
package com.garrorel.pcradio.domain.alarm

data class AlarmAudioRoutingDecision(
    val primaryRoute: AlarmPrimaryAudioRoute,
    val mirrorToBuiltInSpeaker: Boolean,
    val silencePrimaryOutput: Boolean = false
)
