/*
 * Maps the platform voice-typing flag onto the shared singleton: true gives Available.INSTANCE and
 * false gives Unavailable.INSTANCE.
 */
package com.garrorel.pcradio.domain.voice;

public final class ResolveVoiceSearchAvailabilityUseCase {
    public final VoiceSearchAvailability invoke(boolean isPlatformVoiceTypingAvailable) {
        return isPlatformVoiceTypingAvailable ? VoiceSearchAvailability.Available.INSTANCE : VoiceSearchAvailability.Unavailable.INSTANCE;
    }
}
