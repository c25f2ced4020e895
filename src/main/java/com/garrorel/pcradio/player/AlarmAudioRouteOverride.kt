/*
 * Enumerates the alarm audio route overrides that player code can hold, None among them.
 */
package com.garrorel.pcradio.player

internal enum class AlarmAudioRouteOverride { None, CommunicationDeviceSpeaker, LegacySpeakerphone }
