/*
 * Suspends while collecting the player view model's notification-permission-denied signals, and
 * calls refresh on the permissions view model for each one.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.viewmodel.PermissionsViewModel

internal suspend fun collectNotificationPermissionDenied(radioPlayerViewModel: RadioPlayerViewModel, permissionsViewModel: PermissionsViewModel) {
    radioPlayerViewModel.notificationPermissionDenied.collect(
        collector = PermissionsRefreshCollector(permissionsViewModel = permissionsViewModel),
    )
}
