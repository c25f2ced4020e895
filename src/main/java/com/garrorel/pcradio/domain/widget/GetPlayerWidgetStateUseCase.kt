/*
 * Returns the repository's stored widget state unchanged, which may be null.
 */
package com.garrorel.pcradio.domain.widget

class GetPlayerWidgetStateUseCase(
    private val playerWidgetStateRepository: PlayerWidgetStateRepository
) {
    suspend operator fun invoke(): PlayerWidgetState? {
        return playerWidgetStateRepository.getState()
    }
}
