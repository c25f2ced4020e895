/*
 * Two routing choices for alarm audio: the built-in speaker or the system default.
 */
package com.garrorel.pcradio.domain.alarm

enum class AlarmPrimaryAudioRoute {
    BuiltInSpeaker,
    SystemDefault
}
