package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.PCRadioApp

internal suspend fun carModeEntryEffect(
    currentRoute: String?,
    app: PCRadioApp
) {
    // Only car-mode routes record an entry. Any other route does nothing.
    if (currentRoute.isCarModeRoute()) {
        app.recordCarModeEntered()
    }
}

/** Car mode and its selection screens are the routes named "car_...". */
internal fun String?.isCarModeRoute(): Boolean = this?.startsWith("car_") == true
