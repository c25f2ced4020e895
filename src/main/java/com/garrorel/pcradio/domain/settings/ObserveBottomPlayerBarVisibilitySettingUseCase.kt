/*
 * Passes through whatever the repository's bottom player bar observer returns, adding no logic.
 */
package com.garrorel.pcradio.domain.settings

class ObserveBottomPlayerBarVisibilitySettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeBottomPlayerBottomBar()
}
