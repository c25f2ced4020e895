/*
 * Returns the repository's review prompt state Flow as is, adding no transformation.
 */
package com.garrorel.pcradio.domain.review

import kotlinx.coroutines.flow.Flow

class ObserveInAppReviewPromptStateUseCase(
    private val repository: InAppReviewPromptRepository,
) {
    operator fun invoke(): Flow<InAppReviewPromptState> {
        return repository.observeState()
    }
}
