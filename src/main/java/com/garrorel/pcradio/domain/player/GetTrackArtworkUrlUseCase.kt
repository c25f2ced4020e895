/*
 * Fetches a track's artwork URL and, on success, resizes it to the requested pixel size; a failed
 * Result passes through unchanged.
 */
package com.garrorel.pcradio.domain.player

class GetTrackArtworkUrlUseCase(
    private val trackArtworkRepository: TrackArtworkRepository,
    private val resolveArtworkUrlSizeUseCase: ResolveArtworkUrlSizeUseCase
) {
    suspend operator fun invoke(
        trackKey: String,
        artworkSizePx: Int
    ): Result<String?> {
        return trackArtworkRepository.fetchArtworkUrl(trackKey)
            .map { artworkUrl ->
                resolveArtworkUrlSizeUseCase.invoke(artworkUrl, artworkSizePx)
            }
    }
}
