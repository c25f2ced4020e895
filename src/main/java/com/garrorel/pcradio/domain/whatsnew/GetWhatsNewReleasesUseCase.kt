/*
 * Loads release notes, turning any exception the repository throws into a failed Result.
 */
package com.garrorel.pcradio.domain.whatsnew

class GetWhatsNewReleasesUseCase(
    private val whatsNewRepository: WhatsNewRepository,
) {
    suspend fun getReleases(): Result<List<WhatsNewRelease>> {
        return runCatching { whatsNewRepository.getReleases() }
    }
}
