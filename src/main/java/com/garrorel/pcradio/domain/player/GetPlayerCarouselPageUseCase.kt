/*
 * Loads one carousel page by delegating straight to the repository, forwarding the carousel id and
 * cursor unchanged.
 */
package com.garrorel.pcradio.domain.player

class GetPlayerCarouselPageUseCase(
    private val repository: PlayerCarouselRepository
) {
    suspend operator fun invoke(
        carouselId: String?,
        cursor: String?,
        pageSize: Int
    ): PlayerCarouselPage {
        return repository.loadPage(
            query = carouselId,
            cursor = cursor,
            pageNumber = pageSize
        )
    }
}
