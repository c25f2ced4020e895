/*
 * Passes through the repository's full screen player visualizer setting stream as is.
 */
package com.garrorel.pcradio.domain.settings

class ObserveFullScreenPlayerVisualizerSettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeFullScreenPlayerVisualizer()
}
