/*
 * Passes a positive install time to the repository's set-if-missing call, and drops zero or
 * negative values.
 */
package com.garrorel.pcradio.domain.review

class SetInAppReviewInstallTimeIfMissingUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke(installTimeMs: Long) {
        if (installTimeMs <= 0L) return
        repository.setInstallTimeMsIfMissing(installTimeMs)
    }
}
