/*
 * Calls the view model's suspending capturePlaybackContext and returns its result typed as Any?.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.UserStationsViewModel

internal class PlaybackContextCapture(private val model: UserStationsViewModel) {
    suspend operator fun invoke(): Any? {
        return model.capturePlaybackContext()
    }
}
