/*
 * Saves the time, in milliseconds, when the review prompt was last shown.
 */
package com.garrorel.pcradio.domain.review

class MarkInAppReviewPromptShownUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke(shownAtMs: Long) {
        repository.setLastPromptShownAtMs(shownAtMs)
    }
}
