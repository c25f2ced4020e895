/*
 * Keeps the playback navigation contexts in step with stored settings; invoke does not return
 * until the settings flow completes.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.data.player.PlaybackNavigationContextRepositoryImpl

class NavigationSettingsSyncAction(
    private val app: PCRadioApp,
    private val contexts: PlaybackNavigationContextRepositoryImpl
) {
    suspend operator fun invoke() {
        app.settingsRepository.observeStationNavigationSourceSettings()
            .collect(NavigationSettingsCollector(contexts))
    }
}
