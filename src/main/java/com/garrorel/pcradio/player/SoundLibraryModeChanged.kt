/*
 * Hands the new sound library mode straight to the service's setting handler.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.settings.SoundLibraryMode

internal fun RadioPlayerService.soundLibraryModeChanged(mode: SoundLibraryMode) {
    handleSoundLibraryModeSettingChanged(mode)
}
