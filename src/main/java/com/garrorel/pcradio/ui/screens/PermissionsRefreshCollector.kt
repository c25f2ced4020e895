/*
 * Flow collector that calls refresh on the permissions view model once for every Unit signal it
 * receives.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.PermissionsViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionsRefreshCollector(private val permissionsViewModel: PermissionsViewModel) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        permissionsViewModel.refresh()
    }
}
