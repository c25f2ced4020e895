/*
 * Hands the full-screen visualizer flag to the caller-supplied use case by invoking it.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetFullScreenPlayerVisualizerSettingUseCase

suspend fun setFullScreenPlayerVisualizerVisible(
    useCase: SetFullScreenPlayerVisualizerSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
