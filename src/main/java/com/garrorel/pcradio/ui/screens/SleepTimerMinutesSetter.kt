/*
 * Adapts SleepTimerViewModel.setMinutes into an (Int) -> Unit function value for passing as a
 * callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.SleepTimerViewModel

private class SleepTimerMinutesSetter(
    private val viewModel: SleepTimerViewModel
) : (Int) -> Unit {
    override fun invoke(minutes: Int) {
        viewModel.setMinutes(minutes)
    }
}
