/*
 * Kinds of output device that alarm sound can be routed to.
 */
package com.garrorel.pcradio.domain.alarm

enum class AlarmAudioOutputType {
    BuiltInSpeaker,
    Bluetooth,
    WiredHeadset
}
