/*
 * One-off events from sound processing; the only case asks for premium.
 */
package com.garrorel.pcradio.viewmodel

sealed interface SoundProcessingEvent {
    data object PremiumRequired : SoundProcessingEvent
}
