/*
 * Persists the time, in milliseconds, until which the review prompt is deferred.
 */
package com.garrorel.pcradio.domain.review

class DeferInAppReviewPromptUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke(untilMs: Long) {
        repository.setDeferredUntilMs(untilMs)
    }
}
