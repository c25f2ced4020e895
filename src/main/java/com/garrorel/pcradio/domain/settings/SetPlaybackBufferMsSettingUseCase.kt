/*
 * Passes the millisecond buffer value to the repository as is, with no range check.
 */
package com.garrorel.pcradio.domain.settings

class SetPlaybackBufferMsSettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(bufferMs: Int) {
        repository.setPlaybackBufferMs(bufferMs)
    }
}
