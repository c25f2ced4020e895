/*
 * Holds the visualizer visibility chosen at construction and passes it unchanged to the use case
 * on every invoke, so the value cannot change.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetBottomPlayerVisualizerSettingUseCase

class SetBottomPlayerVisualizerVisibleAction(
    private val useCase: SetBottomPlayerVisualizerSettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
