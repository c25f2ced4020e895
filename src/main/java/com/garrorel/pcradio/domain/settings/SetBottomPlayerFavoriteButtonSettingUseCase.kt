/*
 * Persists the bottom player favorite button flag via a suspending repository setter.
 */
package com.garrorel.pcradio.domain.settings

class SetBottomPlayerFavoriteButtonSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setBottomPlayerFavoriteButton(enabled)
    }
}
