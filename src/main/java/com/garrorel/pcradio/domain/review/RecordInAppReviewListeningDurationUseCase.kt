/*
 * Adds positive listening durations to the repository's running total, and drops zero or negative
 * durations.
 */
package com.garrorel.pcradio.domain.review

class RecordInAppReviewListeningDurationUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke(durationMs: Long) {
        if (durationMs <= 0L) return
        repository.addListeningDurationMs(durationMs)
    }
}
