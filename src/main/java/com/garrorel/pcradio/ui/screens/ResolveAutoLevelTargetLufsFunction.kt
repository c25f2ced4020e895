/*
 * Adapts the view model's resolveAutoLevelTargetLufs into a plain (Int) -> Int function, passing
 * mode through unchanged.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.RadioPlayerViewModel

private class ResolveAutoLevelTargetLufsFunction(private val receiver: RadioPlayerViewModel) : (Int) -> Int {
    override fun invoke(mode: Int): Int =
        receiver.resolveAutoLevelTargetLufs(mode)
}
