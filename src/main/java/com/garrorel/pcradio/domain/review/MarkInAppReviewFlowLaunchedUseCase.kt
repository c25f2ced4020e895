/*
 * Records in the repository that the review flow has been launched.
 */
package com.garrorel.pcradio.domain.review

class MarkInAppReviewFlowLaunchedUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke() {
        repository.setReviewFlowLaunched()
    }
}
