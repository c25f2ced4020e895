package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.ResolveStationStreamsUseCase

object StationPlayerStateFactory {
    /**
     * One shared resolver serves every create call.
     */
    private val resolveStationStreamsUseCase = ResolveStationStreamsUseCase()

    fun create(
        id: Int,
        name: String,
        logoUrl: String,
        primaryUrl: String?,
        secondaryUrl: String?,
        fallbackUrl: String?,
        codecId: Int? = null,
        bitrateKbps: Int? = null,
        languageId: Int? = null,
        currentTrackTitle: String = "",
        countryId: Int? = null,
    ): StationPlayerState? {
        val streams = resolveStationStreamsUseCase(
            primaryUrl = primaryUrl,
            secondaryUrl = secondaryUrl,
            fallbackUrl = fallbackUrl,
            codecId = codecId,
            bitrateKbps = bitrateKbps,
            languageId = languageId,
        )
        // The lowest-index resolved stream supplies url, trimmed. An empty stream list gives a
        // blank url, which fails the check below.
        val primaryUrl = streams.minByOrNull { it.index }?.url?.trim().orEmpty()
        // Returns null for a non-positive id, a blank url or a blank name, so callers must handle
        // null.
        return if (id <= 0 || primaryUrl.isBlank() || name.isBlank()) {
            null
        } else {
            StationPlayerState(
                id = id,
                url = primaryUrl,
                logoUrl = logoUrl,
                name = name,
                currentTrackTitle = currentTrackTitle,
                countryId = countryId,
                streams = streams,
            )
        }
    }
}
