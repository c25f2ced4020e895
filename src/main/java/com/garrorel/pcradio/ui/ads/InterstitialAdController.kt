/*
 * Declares interstitial ad hooks called around station changes, playback and navigation. Each
 * tryShow method receives an onContinue callback for the action it precedes and returns a Boolean.
 */
package com.garrorel.pcradio.ui.ads

interface InterstitialAdController {
    fun disable()

    fun onManualStationSwitch()

    fun recordPlayback60Seconds()

    fun recordStationPlayStart()

    fun suppressNextShow(reason: String)

    fun tryShowBeforeCarModeOpen(
        sourceRoute: String?,
        onContinue: () -> Unit,
        carModeStartPlaybackOnOpen: Boolean,
    ): Boolean

    fun tryShowBeforeFullscreenPlayerOpen(onContinue: () -> Unit): Boolean

    fun tryShowBeforeRouteChange(
        sourceRoute: String?,
        targetRoute: String?,
        onContinue: () -> Unit,
    ): Boolean
}
