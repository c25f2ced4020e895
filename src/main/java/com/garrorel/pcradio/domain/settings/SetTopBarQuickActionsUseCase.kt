/*
 * Hands the chosen set of top bar quick actions straight to the settings repository.
 */
package com.garrorel.pcradio.domain.settings

class SetTopBarQuickActionsUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(quickActions: Set<TopBarQuickAction>) {
        repository.setTopBarQuickActions(quickActions)
    }
}
