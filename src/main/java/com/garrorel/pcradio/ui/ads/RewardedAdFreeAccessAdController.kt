/*
 * Callers suspend in showRewardedAd until it returns a result; disable switches the controller
 * off.
 */
package com.garrorel.pcradio.ui.ads

import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult

/**
 * UI-layer contract for showing a rewarded ad.
 */
interface RewardedAdFreeAccessAdController {
    suspend fun showRewardedAd(): RewardedAdFreeAccessResult

    fun disable()
}
