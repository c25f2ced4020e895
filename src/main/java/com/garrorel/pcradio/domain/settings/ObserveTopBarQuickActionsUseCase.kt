/*
 * Relays the repository's TopBarQuickActions Flow to callers, leaving every emission as the
 * repository produced it.
 */
package com.garrorel.pcradio.domain.settings

import kotlinx.coroutines.flow.Flow

class ObserveTopBarQuickActionsUseCase(
    private val repository: SettingsRepository
) {
    operator fun invoke(): Flow<TopBarQuickActions> = repository.observeTopBarQuickActions()
}
