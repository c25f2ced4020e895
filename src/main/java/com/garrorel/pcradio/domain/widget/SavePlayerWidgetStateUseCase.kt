/*
 * Writes the given widget state through the repository, suspending until the save call returns.
 */
package com.garrorel.pcradio.domain.widget

class SavePlayerWidgetStateUseCase(
    private val playerWidgetStateRepository: PlayerWidgetStateRepository
) {
    suspend operator fun invoke(state: PlayerWidgetState) {
        playerWidgetStateRepository.saveState(state)
    }
}
