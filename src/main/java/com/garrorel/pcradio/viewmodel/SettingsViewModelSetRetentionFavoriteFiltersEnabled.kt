/*
 * Forwards the favorite-filters retention flag to the supplied use case through its invoke
 * operator.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetRetentionFavoriteFiltersSettingUseCase

suspend fun setRetentionFavoriteFiltersEnabled(
    useCase: SetRetentionFavoriteFiltersSettingUseCase,
    enabled: Boolean
) {
    useCase(enabled)
}
