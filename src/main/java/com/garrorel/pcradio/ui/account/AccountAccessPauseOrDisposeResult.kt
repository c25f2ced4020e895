/*
 * A pause-or-dispose result that keeps the resume/pause effect scope but does nothing on pause or
 * dispose.
 */
package com.garrorel.pcradio.ui.account

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

internal class AccountAccessPauseOrDisposeResult(
    val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() = Unit
}
