/*
 * Says whether voice search can be offered, using one of two singleton objects.
 */
package com.garrorel.pcradio.domain.voice

/**
 * Two stateless variants that callers tell apart by type, not by fields.
 */
sealed interface VoiceSearchAvailability {
    data object Available : VoiceSearchAvailability

    data object Unavailable : VoiceSearchAvailability
}
