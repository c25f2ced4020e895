/*
 * Records in the repository that the user has performed a favorite action.
 */
package com.garrorel.pcradio.domain.review

class RecordInAppReviewFavoriteActionUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    suspend operator fun invoke() {
        repository.setHasFavoriteAction()
    }
}
