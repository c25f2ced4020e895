/*
 * Passes through the repository's bottom player favorite button setting stream as is.
 */
package com.garrorel.pcradio.domain.settings

class ObserveBottomPlayerFavoriteButtonSettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeBottomPlayerFavoriteButton()
}
