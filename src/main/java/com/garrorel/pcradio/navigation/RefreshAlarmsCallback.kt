/*
 * Function object that tells the given AlarmViewModel to refresh its alarms each time it is
 * invoked.
 */
package com.garrorel.pcradio.navigation

import com.garrorel.pcradio.viewmodel.AlarmViewModel

internal class RefreshAlarmsCallback(
    private val viewModel: AlarmViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshAlarms()
    }
}
