/*
 * On each emission, refreshes the notification and battery-optimization prompt tracking and passes
 * the emitted flag to the review and first-session favorite listening trackers.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationTrackingCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.updateNotificationPromptTracking()
        viewModel.updateBatteryOptimizationPromptTracking()
        viewModel.updateInAppReviewListeningTracking(value)
        viewModel.updateFirstSessionFavoriteListeningTracking(value)
    }
}
