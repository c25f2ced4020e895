/*
 * Increments the repository's station switch count on each call.
 */
package com.garrorel.pcradio.domain.review

class RecordInAppReviewStationSwitchUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke() {
        repository.incrementStationSwitchCount()
    }
}
