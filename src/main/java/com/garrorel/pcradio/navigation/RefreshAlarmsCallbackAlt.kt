/*
 * Function object that calls refreshAlarms on the given AlarmViewModel each time it is invoked.
 */
package com.garrorel.pcradio.navigation

import com.garrorel.pcradio.viewmodel.AlarmViewModel

internal class RefreshAlarmsCallbackAlt(
    private val viewModel: AlarmViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshAlarms()
    }
}
